// Stand-in for Cobblemon's main object: config, storage, the Showdown thread, and initialize() hooking items, entity and server lifecycle.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.dialogue.DialogueManager;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.runner.ShowdownThread;
import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService;

import java.util.UUID;

import kotlin.Unit;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    public static CobblemonConfig config = new CobblemonConfig();

    private final PokemonStoreManager storage = new PokemonStoreManager();
    private final ShowdownThread showdownThread = new ShowdownThread(new GraalShowdownService());
    private volatile MinecraftServer server;
    private boolean initialized;

    private Cobblemon() {
    }

    /**
     * Registers the items and the entity type and hooks the server: on start Showdown opens its connection; every
     * tick battles run and flee-check, dialogues time out; on stop battles end. Later calls do nothing.
     */
    public synchronized void initialize() {
        if (initialized) return;
        initialized = true;
        CobblemonItems.register();
        CobblemonEntities.register();
        MinecraftServer.LISTENERS.add(new MinecraftServer.Listener() {
            @Override
            public void starting(MinecraftServer started) {
                server = started;
                showdownThread.queue(service -> {
                    service.openConnection();
                    return Unit.INSTANCE;
                });
            }

            @Override
            public void tick(MinecraftServer ticking) {
                BattleRegistry.INSTANCE.tick(ticking);
                DialogueManager.tick();
            }

            @Override
            public void left(MinecraftServer current, class_3222 player) {
                DialogueManager.stopDialogue(player);
            }

            @Override
            public void stopping(MinecraftServer stopping) {
                for (PokemonBattle battle : BattleRegistry.INSTANCE.getBattles()) battle.end();
                server = null;
            }
        });
    }

    public PokemonStoreManager getStorage() { return storage; }
    public ShowdownThread getShowdownThread() { return showdownThread; }
    /** The running server, or null when none is. */
    public MinecraftServer getServer() { return server; }

    /** The online player with this UUID, or null. */
    public class_3222 getPlayer(UUID uuid) {
        MinecraftServer current = server;
        return current == null ? null : current.method_3760().method_14602(uuid);
    }

    /** Cobblemon's config values the mod reads. */
    public static final class CobblemonConfig {
        private float battleWildMaxDistance = 12f;
        private float defaultFleeDistance = 32f;

        public float getBattleWildMaxDistance() { return battleWildMaxDistance; }
        public float getDefaultFleeDistance() { return defaultFleeDistance; }
    }
}
