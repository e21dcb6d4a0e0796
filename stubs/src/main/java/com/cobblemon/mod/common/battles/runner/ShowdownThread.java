// Stand-in for Cobblemon's Showdown thread: runs queued tasks, in order, on its own thread with the Showdown service.
package com.cobblemon.mod.common.battles.runner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowdownThread {
    private static final Logger LOGGER = LoggerFactory.getLogger("Cobblemon Showdown");

    private final ShowdownService service;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Cobblemon Showdown");
        thread.setDaemon(true);
        return thread;
    });

    public ShowdownThread(ShowdownService service) {
        this.service = service;
    }

    public ShowdownService getShowdownService() { return service; }

    /** Runs the task on the Showdown thread after those queued before it; a failing task is logged. */
    public void queue(Function1<ShowdownService, Unit> task) {
        executor.execute(() -> {
            try {
                task.invoke(service);
            } catch (RuntimeException e) {
                LOGGER.error("Showdown task failed", e);
            }
        });
    }

    /** Waits until every task queued so far has run; false if that took longer than the timeout. */
    public boolean awaitQueued(long timeoutMillis) {
        try {
            executor.submit(() -> { }).get(timeoutMillis, TimeUnit.MILLISECONDS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
