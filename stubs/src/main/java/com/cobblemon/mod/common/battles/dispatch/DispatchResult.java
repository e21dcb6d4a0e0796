// Stand-in for Cobblemon's DispatchResult: what a dispatched battle step answers, i.e. how many ticks the queue waits before the next step.
package com.cobblemon.mod.common.battles.dispatch;

public final class DispatchResult {
    private final int ticksToWait;

    DispatchResult(int ticksToWait) {
        this.ticksToWait = Math.max(0, ticksToWait);
    }

    public int getTicksToWait() { return ticksToWait; }
}
