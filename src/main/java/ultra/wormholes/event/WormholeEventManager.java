/*
 * Runs the server-side lifecycle of one Ultra Wormhole event at a time: a randomly timed
 * background scheduler or a player-triggered start picks a surface position, spawns a boss through
 * UltraBeastSpawner, wraps it in an UltraBossInstance and broadcasts open effects. Players start
 * individual battles against that single boss, and the event closes on a won battle (after a
 * delay), on timeout or manually. All event state lives in static fields. Delayed tasks run
 * off-thread and hop back with server.execute before touching that state, and a generation counter
 * discards stale scheduler ticks. Active state is written to world saved data so a restart can
 * restore the event, respawn the boss from its NBT snapshot and purge leftover boss or battle
 * entities.
 */
package ultra.wormholes.event;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

import ultra.wormholes.UltraWormholes;
import ultra.wormholes.battle.UltraBossInstance;
import ultra.wormholes.config.UltraWormholesConfig;
import ultra.wormholes.network.UltraBossEntitySyncPayload;
import ultra.wormholes.network.WormholeVisualPayload;
import ultra.wormholes.showdown.ShowdownRegistrar;
import ultra.wormholes.util.UltraBeastSpawner;
import ultra.wormholes.util.UltraWormholeRewardService;
import ultra.wormholes.util.WormholeAnnouncer;

/**
 * Event manager — drives the open/close lifecycle of an Ultra Wormhole event.
 */
public class WormholeEventManager {

    /**
     * Shared by interval picking, target-player choice and spawn-position sampling.
     */
    private static final Random RANDOM = new Random();

    /**
     * Null outside a running server session; almost every entry point and delayed task returns
     * early when it is null.
     */
    @Nullable private static MinecraftServer server;
    /**
     * Kept even after markClosed until closeEvent finishes, so readers go through getActive(),
     * which hides closed events.
     */
    @Nullable private static WormholeEvent activeEvent;
    /**
     * Set together with activeEvent in openEvent and restorePersistedEvent, and rebound in
     * reconcilePersistedBossEntity when the same boss loads as a new entity object.
     */
    @Nullable private static PokemonEntity activeBossEntity;
    @Nullable private static UltraBossInstance activeBossInstance;
    /**
     * Volatile because the delayed-executor tasks read it off the server thread to decide whether
     * to fire.
     */
    private static volatile boolean schedulerRunning = false;
    /**
     * Bumped on server start, stop, config reload and by each scheduleNext. A pending scheduleNext
     * task captures its value and does nothing if it has changed since, so a bump cancels any
     * pending open.
     * Timeouts do not check it.
     */
    private static volatile long schedulerGeneration = 0L;
    /**
     * Each broadcaster stays null until its setter is called, and every use checks for null, so
     * events still run with no client effects registered.
     */
    @Nullable private static BiConsumer<MinecraftServer, Boolean> skyEffectBroadcaster;
    @Nullable private static BiConsumer<MinecraftServer, WormholeVisualPayload> visualEffectBroadcaster;
    @Nullable private static BiConsumer<MinecraftServer, UltraBossEntitySyncPayload> bossEntitySyncBroadcaster;

    /**
     * BATTLE_ENDED is the one reason that skips the despawn-by-UUID fallback in closeEvent,
     * because a finished battle has already dealt with the boss.
     */
    public enum CloseReason { BATTLE_ENDED, TIMEOUT, MANUAL }

    public static void setSkyEffectBroadcaster(BiConsumer<MinecraftServer, Boolean> broadcaster) {
        skyEffectBroadcaster = broadcaster;
    }

    public static void setVisualEffectBroadcaster(
            BiConsumer<MinecraftServer, WormholeVisualPayload> broadcaster) {
        visualEffectBroadcaster = broadcaster;
    }

    public static void setBossEntitySyncBroadcaster(
            BiConsumer<MinecraftServer, UltraBossEntitySyncPayload> broadcaster) {
        bossEntitySyncBroadcaster = broadcaster;
    }

    // ----------------------------------------------------------------
    // Server lifecycle
    // ----------------------------------------------------------------

    public static void onServerStarting(MinecraftServer srv) {
        // Order matters: runtime state is reset and the generation bumped before anything is
        // scheduled, so tasks left over from a previous session see a changed generation and do
        // nothing.
        UltraBossInstance.resetRuntimeOnlyState();
        server          = srv;
        activeEvent     = null;
        activeBossEntity = null;
        activeBossInstance = null;
        schedulerRunning = true;
        schedulerGeneration++;

        ShowdownRegistrar.register();

        // Runs before restoration so leftover battle entities are gone before the boss is looked
        // up by UUID.
        cleanupStaleBattlePokemon("server start");

        // A restored event keeps its boss: orphan cleanup spares entities matching either the
        // restored entity UUID or the beast Pokemon UUID. Without a restore every persisted boss
        // is removed and a fresh timer starts.
        if (!restorePersistedEvent()) {
            cleanupOrphanedBossEntities(null, null, "startup recovery");
            scheduleNextIfEnabled("server startup");
        } else {
            cleanupOrphanedBossEntities(getActiveBossEntityUUID(),
                    activeEvent != null ? activeEvent.getBeastPokemonUUID() : null,
                    "startup recovery");
        }
    }

    /**
     * Stops the scheduler and bumps the generation first so pending opens and timeouts bail out,
     * then persists while activeEvent and server are still set; clearing them earlier would wipe
     * the saved data instead.
     */
    public static void onServerStopping() {
        schedulerRunning = false;
        schedulerGeneration++;
        persistActiveState();
        UltraBossInstance.resetRuntimeOnlyState();
        activeEvent      = null;
        activeBossEntity = null;
        activeBossInstance = null;
        server           = null;
    }

    /**
     * Ignored while no server session is running.
     */
    public static void onConfigReload() {
        if (!schedulerRunning || server == null) {
            return;
        }

        // Cancels any pending open so the new interval settings take effect; with an event active,
        // the next timer is started later by closeEvent.
        schedulerGeneration++;

        if (activeEvent == null || activeEvent.isClosed()) {
            scheduleNextIfEnabled("config reload");
        }
    }

    /**
     * Hands only the player UUID to UltraBossInstance so it can drop that player from any boss
     * battle it tracks.
     */
    public static void onPlayerDisconnect(net.minecraft.class_3222 player) {
        if (player == null) {
            return;
        }

        UltraBossInstance.handlePlayerDisconnect(player.method_5667());
    }

    // ----------------------------------------------------------------
    // Scheduler
    // ----------------------------------------------------------------

    private static void scheduleNext() {
        // Picks a delay in [min, max) seconds: with min 600 and max 1800 it is 600 plus
        // nextInt(1200), so 600..1799. If max is not above min the bound is clamped to 1 and the
        // delay is always min.
        if (!schedulerRunning || server == null) return;

        // Incrementing here means each new schedule invalidates the one before it, so at most one
        // pending open can ever fire.
        long generation = ++schedulerGeneration;
        UltraWormholesConfig cfg = UltraWormholesConfig.get();
        int delay = cfg.minEventIntervalSeconds
                + RANDOM.nextInt(Math.max(1, cfg.maxEventIntervalSeconds - cfg.minEventIntervalSeconds));
        UltraWormholes.LOGGER.info("Next Ultra Wormhole event scheduled in {} seconds.", delay);
        // The delay runs on a background executor; the open itself is handed back to the server
        // thread because tryOpenEvent reads and writes the static event state.
        CompletableFuture.delayedExecutor(delay, TimeUnit.SECONDS).execute(() -> {
            if (!schedulerRunning || server == null || generation != schedulerGeneration) {
                return;
            }

            try {
                server.execute(WormholeEventManager::tryOpenEvent);
            } catch (Exception ignored) {
                // Server reloaded or stopped between scheduling and firing — skip it.
            }
        });
    }

    /**
     * Central gate for automatic rescheduling; with autoStartEvents off, the only ways to open are
     * tryOpenEvent or triggerNow called directly.
     */
    private static void scheduleNextIfEnabled(String reason) {
        UltraWormholesConfig config = cfg();
        if (config != null && config.autoStartEvents) {
            scheduleNext();
            return;
        }

        UltraWormholes.LOGGER.info("Automatic Ultra Wormhole scheduling is disabled ({}). Waiting for manual /wormhole start.", reason);
    }

    /**
     * Timeouts carry no generation check; instead the identity test against activeEvent ensures a
     * timer from an older event cannot close a newer one, and the check runs on the server thread.
     */
    private static void scheduleTimeout(WormholeEvent event, long delayMs) {
        CompletableFuture.delayedExecutor(delayMs, TimeUnit.MILLISECONDS).execute(() -> {
            if (!schedulerRunning || server == null) {
                return;
            }

            server.execute(() -> {
                if (activeEvent == event && !event.isClosed()) {
                    UltraWormholes.LOGGER.info("Ultra Wormhole timed out — closing.");
                    closeEvent(CloseReason.TIMEOUT);
                }
            });
        });
    }

    /**
     * Negative remaining time is clamped to 0, so an event restored at or past its end closes on
     * the next server tick.
     */
    private static void scheduleTimeout(WormholeEvent event) {
        scheduleTimeout(event, Math.max(0L, event.getRemainingMs()));
    }

    // ----------------------------------------------------------------
    // Open / trigger
    // ----------------------------------------------------------------

    public static void tryOpenEvent() {
        // Target of the scheduler's method reference; opens an event with a randomly chosen Ultra
        // Beast.
        tryOpenEvent(null);
    }

    /**
     * Returns true only when an event was actually opened. Every failure path reschedules when
     * automatic starts are on, so the scheduler keeps cycling after a skipped attempt.
     */
    public static boolean tryOpenEvent(@Nullable String forcedUltraBeastId) {
        if (server == null) return false;

        if (activeEvent != null && !activeEvent.isClosed()) {
            UltraWormholes.LOGGER.info("Wormhole event already active, skipping spawn.");
            scheduleNextIfEnabled("auto-spawn skipped due to active event");
            return false;
        }

        List<net.minecraft.class_3222> players = server.method_3760().method_14571();
        if (players.isEmpty()) {
            UltraWormholes.LOGGER.info("No players online — skipping wormhole event.");
            scheduleNextIfEnabled("auto-spawn skipped due to no players");
            return false;
        }

        // A random online player is the anchor; the event opens in that player's level near their
        // position.
        net.minecraft.class_3222 target = players.get(RANDOM.nextInt(players.size()));
        net.minecraft.class_3218 level  = (net.minecraft.class_3218) target.method_37908();

        net.minecraft.class_2338 spawnPos = findSpawnPos(level, target.method_24515());
        if (spawnPos == null) {
            UltraWormholes.LOGGER.warn("Could not find valid spawn position near {} — skipping event.",
                    target.method_5477().getString());
            scheduleNextIfEnabled("auto-spawn skipped due to invalid position");
            return false;
        }

        if (!openEvent(level, spawnPos, forcedUltraBeastId)) {
            scheduleNextIfEnabled("auto-spawn failed during event open");
            return false;
        }

        return true;
    }

    public static void triggerNow(net.minecraft.class_3222 player) {
        triggerNow(player, null);
    }

    /**
     * Unlike tryOpenEvent, failures report to the player and do not reschedule, and a missing
     * spawn position is replaced by a fixed offset instead of aborting.
     */
    public static boolean triggerNow(net.minecraft.class_3222 player, @Nullable String forcedUltraBeastId) {
        if (activeEvent != null && !activeEvent.isClosed()) {
            player.method_43496(net.minecraft.class_2561.method_43470("An Ultra Wormhole is already active!"));
            return false;
        }

        net.minecraft.class_3218 level = (net.minecraft.class_3218) player.method_37908();
        net.minecraft.class_2338 spawnPos = findSpawnPos(level, player.method_24515());
        // Fallback when all 20 sampling attempts in findSpawnPos fail.
        if (spawnPos == null) spawnPos = player.method_24515().method_10069(10, 0, 0);

        if (!openEvent(level, spawnPos, forcedUltraBeastId)) {
            player.method_43496(net.minecraft.class_2561.method_43470(
                    "Failed to open Ultra Wormhole event. Check configured Ultra Beast IDs."));
            return false;
        }

        return true;
    }

    private static boolean openEvent(net.minecraft.class_3218 level, net.minecraft.class_2338 spawnPos) {
        return openEvent(level, spawnPos, null);
    }

    /**
     * activeEvent is set before spawning and reset to null if the spawn fails, so a failed open
     * leaves no half-open event behind.
     */
    private static boolean openEvent(net.minecraft.class_3218 level, net.minecraft.class_2338 spawnPos,
                                     @Nullable String forcedUltraBeastId) {
        UltraWormholesConfig cfg = UltraWormholesConfig.get();

        WormholeEvent event = new WormholeEvent(spawnPos, level.method_27983(), cfg.eventDurationSeconds);
        activeEvent = event;

        // The +25 height offset is also used by closeEvent and getActiveVisualPayload; all three
        // must agree so clients open and close the same visual position.
        net.minecraft.class_2338 skyPos = new net.minecraft.class_2338(
                spawnPos.method_10263(),
                spawnPos.method_10264() + 25,
                spawnPos.method_10260()
        );

        // Spawn the battle-ready boss entity.
        net.minecraft.class_2338 beastSpawnPos = spawnPos.method_10084();
        // The boss stands one block above the event position, the same offset
        // restorePersistedEvent uses when respawning from a snapshot.
        PokemonEntity beastEntity = UltraBeastSpawner.spawn(level, beastSpawnPos, forcedUltraBeastId);
        if (beastEntity == null) {
            activeEvent = null;
            UltraWormholes.LOGGER.error(
                    "[UltraWormholes] Failed to open event because boss spawn failed (forced species: {}).",
                    forcedUltraBeastId
            );
            return false;
        }
        java.util.UUID beastUUID = beastEntity.getPokemon().getUuid();
        event.setBeastPokemonUUID(beastUUID);
        activeBossEntity = beastEntity;

        float baseHp = beastEntity.getPokemon().getMaxHealth();
        // Species id, name and shiny flag come from the spawner's last-spawn state, so they must
        // be read right after this spawn with no other spawn in between.
        String speciesId = UltraBeastSpawner.getLastSpawnedSpeciesId();
        float speciesHpMultiplier = cfg.getBossHpMultiplierForSpecies(speciesId);

        // An NBT copy of the freshly spawned boss Pokemon; it is handed to the instance and later
        // saved so a restart can respawn the boss from it.
        net.minecraft.class_2487 rewardSnapshot = beastEntity.getPokemon().saveToNBT(
                level.method_30349(),
                new net.minecraft.class_2487()
        );

        UltraBossInstance instance = new UltraBossInstance(
                UltraBeastSpawner.getLastSpawnedName(),
                speciesId,
                rewardSnapshot,
                baseHp,
                speciesHpMultiplier,
            beastEntity
        );

        // The end callback must be attached before the instance becomes reachable through
        // activeBossInstance and battles can start.
        attachBossEndCallback(instance);
        activeBossInstance = instance;

        // Each broadcast and announcement checks server for null because openEvent is also reached
        // from triggerNow, which does not check it.
        if (bossEntitySyncBroadcaster != null && server != null) {
            bossEntitySyncBroadcaster.accept(server, new UltraBossEntitySyncPayload(beastEntity.method_5667(), true));
        }

        // Global announcement
        if (cfg.broadcastOnOpen && server != null) {
            WormholeAnnouncer.broadcastOpen(
                    server,
                    spawnPos,
                    UltraBeastSpawner.getLastSpawnedName(),
                    UltraBeastSpawner.wasLastSpawnedShiny(),
                    level.method_27983()
            );
        }

        // Sky and visual effects for clients
        if (skyEffectBroadcaster != null && server != null) {
            skyEffectBroadcaster.accept(server, true);
        }

        if (visualEffectBroadcaster != null && server != null) {
            visualEffectBroadcaster.accept(
                    server,
                    new WormholeVisualPayload(true, level.method_27983().method_29177(), skyPos)
            );
        }

        // Dramatic opening visuals
        spawnOpeningEffects(level, spawnPos, cfg.eventDurationSeconds);

        // Timeout and persistence run last so the saved data captures the finished event together
        // with its boss instance.
        scheduleTimeout(event);
        persistActiveState();
        UltraWormholes.LOGGER.info("Ultra Wormhole opened at {} in {} (duration: {}s)",
                spawnPos, level.method_27983().method_29177(), cfg.eventDurationSeconds);
        return true;
    }

    // ----------------------------------------------------------------
    // Close
    // ----------------------------------------------------------------

    public static void closeEvent(CloseReason reason) {
        // markClosed runs first, so any nested or repeated call during the close steps returns
        // here instead of closing twice.
        if (activeEvent == null || activeEvent.isClosed()) return;

        activeEvent.markClosed();
        UltraBossInstance instance = activeBossInstance;
        UUID activeBossEntityUUID = activeBossEntity != null ? activeBossEntity.method_5667() : null;

        // The fields are cleared before forceClose, so a delayed end callback sees
        // activeBossInstance no longer matching its instance and will not close again.
        activeBossEntity = null;
        activeBossInstance = null;

        if (server != null) {
            if (activeBossEntityUUID != null && bossEntitySyncBroadcaster != null) {
                bossEntitySyncBroadcaster.accept(server, new UltraBossEntitySyncPayload(activeBossEntityUUID, false));
            }

            // Three cases: a battle still running is force-closed, a finished instance just
            // discards its entity, and with no instance at all the boss is despawned by its
            // Pokemon UUID unless the battle already ended.
            if (instance != null && !instance.isFinished()) {
                instance.forceClose();
            } else if (instance != null) {
                instance.discardBossEntity();
            } else if (reason != CloseReason.BATTLE_ENDED) {
                UUID beastPokemonUUID = activeEvent.getBeastPokemonUUID();
                if (beastPokemonUUID != null) {
                    UltraBeastSpawner.despawnByPokemonUUID(server, beastPokemonUUID);
                }
            }

            // broadcastOnOpen gates the close announcement as well as the open one.
            if (cfg().broadcastOnOpen) {
                WormholeAnnouncer.broadcastClose(server, reason);
            }

            if (skyEffectBroadcaster != null) {
                skyEffectBroadcaster.accept(server, false);
            }

            if (visualEffectBroadcaster != null) {
                // Recomputes the same +25 visual position that openEvent sent, from the stored
                // event position.
                net.minecraft.class_2338 skyPos = activeEvent.getPos().method_10086(25);
                visualEffectBroadcaster.accept(
                        server,
                        new WormholeVisualPayload(false, activeEvent.getDimension().method_29177(), skyPos)
                );
            }
        }
        UltraWormholes.LOGGER.info("Ultra Wormhole closed (reason: {}).", reason);
        // After this, getActive returns null, so persistActiveState clears the saved data; orphan
        // cleanup with two null UUIDs removes every persisted boss entity still in any level.
        activeEvent = null;
        cleanupOrphanedBossEntities(null, null, "event close");
        persistActiveState();
        scheduleNextIfEnabled("event closed");
    }

    // ----------------------------------------------------------------
    // Boss battle
    // ----------------------------------------------------------------

    public static void startBossBattleForPlayer(net.minecraft.class_3222 player, @Nullable java.util.UUID selectedPokemonId) {
        // Each guard returns silently: no server, no open event, a finished or missing boss, a
        // boss entity for which method_31481 is true, or a player already in a Cobblemon battle or
        // a boss battle.
        if (server == null) {
            return;
        }

        WormholeEvent active = getActive();
        if (active == null) {
            return;
        }

        UltraBossInstance instance = activeBossInstance;
        if (instance == null || instance.isFinished()) {
            return;
        }

        PokemonEntity bossEntity = activeBossEntity;
        if (bossEntity == null || bossEntity.method_31481()) {
            return;
        }

        if (com.cobblemon.mod.common.battles.BattleRegistry.getBattleByParticipatingPlayer(player) != null) {
            return;
        }
        if (UltraBossInstance.isPlayerInBossBattle(player.method_5667())) {
            return;
        }

        com.cobblemon.mod.common.api.storage.party.PlayerPartyStore party =
                com.cobblemon.mod.common.Cobblemon.INSTANCE.getStorage().getParty(player);

        // Fainted Pokemon are filtered out after building the team, so a party with only fainted
        // members counts as having no usable Pokemon.
        java.util.List<com.cobblemon.mod.common.battles.pokemon.BattlePokemon> battleTeam =
            new ArrayList<>(party.toBattleTeam(false, false, selectedPokemonId).stream()
                    .filter(battlePokemon -> !battlePokemon.getEffectedPokemon().isFainted())
                    .toList());
        if (battleTeam.isEmpty()) {
            player.method_43496(net.minecraft.class_2561.method_43470("You have no usable Pokemon!"));
            return;
        }

        // Refuses to start while any team entity reports busy, again without a message to the
        // player.
        boolean anyEntityBusy = battleTeam.stream().anyMatch(bp ->
                bp.getEntity() != null && bp.getEntity().isBusy());
        if (anyEntityBusy) {
            return;
        }

        com.cobblemon.mod.common.battles.actor.PlayerBattleActor playerActor =
                new com.cobblemon.mod.common.battles.actor.PlayerBattleActor(player.method_5667(), battleTeam);
        playerActor.setBattleTheme(bossEntity.getBattleTheme());

        Pokemon bossPokemon = bossEntity.getPokemon();
        // The boss Pokemon is passed as both arguments and the entity callback is a no-op
        // returning Kotlin's Unit.
        com.cobblemon.mod.common.battles.pokemon.BattlePokemon bossBattlePokemon =
                new com.cobblemon.mod.common.battles.pokemon.BattlePokemon(
                        bossPokemon, bossPokemon, (PokemonEntity entity) -> kotlin.Unit.INSTANCE);

        // Uses five times Cobblemon's default flee distance; with a default of 32 the value would
        // be 160.
        float fleeDistance = com.cobblemon.mod.common.Cobblemon.config.getDefaultFleeDistance() * 5.0f;
        com.cobblemon.mod.common.battles.actor.PokemonBattleActor wildActor =
                new com.cobblemon.mod.common.battles.actor.PokemonBattleActor(
                        bossPokemon.getUuid(),
                        bossBattlePokemon,
                        fleeDistance,
                        new com.github.raguto.wildbattleapi.impl.ai.SmartWildBattleAI(
                          com.github.raguto.wildbattleapi.impl.ai.SmartWildBattleAI.StrategyProfile.BOSS
                        ));

        // startBattle is looked up by its signature and invoked on BattleRegistry.INSTANCE when it
        // is not static, so the call works whether it compiles to a static or an instance method.
        try {
                java.lang.reflect.Method startBattleMethod = com.cobblemon.mod.common.battles.BattleRegistry.class.getMethod(
                    "startBattle",
                    com.cobblemon.mod.common.battles.BattleFormat.class,
                    com.cobblemon.mod.common.battles.BattleSide.class,
                    com.cobblemon.mod.common.battles.BattleSide.class,
                    boolean.class);

                boolean isStatic = java.lang.reflect.Modifier.isStatic(startBattleMethod.getModifiers());
                Object receiver = isStatic ? null : com.cobblemon.mod.common.battles.BattleRegistry.INSTANCE;

                com.cobblemon.mod.common.battles.BattleStartResult startResult =
                    (com.cobblemon.mod.common.battles.BattleStartResult) startBattleMethod.invoke(
                    receiver,
                    com.cobblemon.mod.common.battles.BattleFormat.Companion.getGEN_9_SINGLES(),
                    new com.cobblemon.mod.common.battles.BattleSide(playerActor),
                    new com.cobblemon.mod.common.battles.BattleSide(wildActor),
                    true);

                if (startResult instanceof com.cobblemon.mod.common.battles.SuccessfulBattleStart success) {
                    java.util.UUID battleId = success.getBattle().getBattleId();
                    // The boss entity's battle id is cleared so the one boss entity is not tied to
                    // a single battle; the instance tracks each battle id and player through
                    // addBattle, letting several players fight it.
                    if (bossEntity.getBattleId() != null) {
                        bossEntity.setBattleId(null);
                    }
                    instance.addBattle(battleId, success.getBattle(), player.method_5667());
                } else if (!(startResult instanceof com.cobblemon.mod.common.battles.ErroredBattleStart)) {
                    UltraWormholes.LOGGER.error("[UltraBoss] Failed to start boss battle for {}",
                        player.method_5477().getString());
                }
            } catch (Exception e) {
                UltraWormholes.LOGGER.error("[UltraBoss] Exception starting boss battle for {}",
                    player.method_5477().getString(), e);
            }
    }

    // ----------------------------------------------------------------
    // Dramatic opening visuals
    // ----------------------------------------------------------------

    private static void spawnOpeningEffects(net.minecraft.class_3218 level,
                                            net.minecraft.class_2338 pos,
                                            int eventDurationSeconds) {
        // Half-block offsets put x and z at the centre of the chosen block column.
        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264();
        double z = pos.method_10260() + 0.5;

        net.minecraft.class_1538 bolt = net.minecraft.class_1299.field_6112.method_5883(level);
        if (bolt != null) {
            bolt.method_24203(x, y, z);
            bolt.method_29498(true);
            level.method_8649(bolt);
        }

        // Portal opening sound at the wormhole position
        level.method_43128(null, x, y, z,
                net.minecraft.class_3417.field_14716, net.minecraft.class_3419.field_15256, 5.0f, 0.5f);
    }

    // ----------------------------------------------------------------
    // Spawn position finder
    // ----------------------------------------------------------------

    @Nullable
    private static net.minecraft.class_2338 findSpawnPos(net.minecraft.class_3218 level,
                                                          net.minecraft.class_2338 origin) {
        UltraWormholesConfig cfg = UltraWormholesConfig.get();
        int minR = cfg.spawnRadiusMinBlocks;
        int maxR = cfg.spawnRadiusMaxBlocks;

        // Up to 20 random polar samples: the angle is uniform over a full turn and the distance
        // lies in [minR, maxR), collapsing to exactly minR when maxR is not above minR. With minR
        // 20, maxR 50 and angle 0 the offset is (dist, 0) for some dist in 20..49.
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = RANDOM.nextDouble() * 2 * Math.PI;
            int dist = minR + RANDOM.nextInt(Math.max(1, maxR - minR));
            // Casting to int truncates toward zero, so points at diagonal angles land slightly
            // closer than dist.
            int dx = (int) (Math.cos(angle) * dist);
            int dz = (int) (Math.sin(angle) * dist);
            int candidateX = origin.method_10263() + dx;
            int candidateZ = origin.method_10260() + dz;

            int y = level.method_8624(
                    net.minecraft.class_2902.class_2903.field_13203,
                    candidateX, candidateZ);

            // A column whose height query does not exceed method_31607() is rejected and another
            // sample is tried.
            if (y > level.method_31607()) {
                return new net.minecraft.class_2338(candidateX, y, candidateZ);
            }
        }
        // Null after 20 rejected samples; tryOpenEvent then skips the event while triggerNow uses
        // its fixed offset.
        return null;
    }

    // ----------------------------------------------------------------
    // State accessors
    // ----------------------------------------------------------------

    @Nullable
    public static WormholeEvent getActive() {
        // Closed-but-not-yet-cleared events count as no event for every caller.
        return (activeEvent != null && !activeEvent.isClosed()) ? activeEvent : null;
    }

    public static boolean hasActiveEvent() {
        return getActive() != null;
    }

    @Nullable
    public static WormholeVisualPayload getActiveVisualPayload() {
        WormholeEvent active = getActive();
        if (active == null) {
            return null;
        }

        // Lets a client joining mid-event receive the same open visual that openEvent broadcast.
        return new WormholeVisualPayload(
                true,
                active.getDimension().method_29177(),
                active.getPos().method_10086(25)
        );
    }

    @Nullable
    public static UltraBossInstance getActiveBossInstance() {
        return activeBossInstance;
    }

    @Nullable
    public static UUID getActiveBossEntityUUID() {
        // Null once the entity reports method_31481, so a stale reference is not passed on as the
        // live boss.
        return activeBossEntity != null && !activeBossEntity.method_31481() ? activeBossEntity.method_5667() : null;
    }

    public static void markPersistentStateDirty() {
        persistActiveState();
    }

    /**
     * Normalises pool entries by trimming and lowercasing with Locale.ROOT, drops null and blank
     * entries, then dedupes and sorts: [" Nihilego", "nihilego", "", "Buzzwole"] becomes
     * ["buzzwole", "nihilego"]. A missing config or pool yields an empty list.
     */
    public static List<String> getConfiguredUltraBeastIds() {
        UltraWormholesConfig cfg = UltraWormholesConfig.get();
        if (cfg == null || cfg.ultraBeastPool == null) {
            return List.of();
        }

        return cfg.ultraBeastPool.stream()
                .map(WormholeEventManager::normalizeUltraBeastId)
                .filter(Objects::nonNull)
                .distinct()
                .sorted()
                .toList();
    }

    private static UltraWormholesConfig cfg() {
        return UltraWormholesConfig.get();
    }

    @Nullable
    private static String normalizeUltraBeastId(@Nullable String speciesId) {
        if (speciesId == null) {
            return null;
        }

        String normalized = speciesId.trim().toLowerCase(Locale.ROOT);
        return normalized.isBlank() ? null : normalized;
    }

    /**
     * Only a win triggers anything: contributors are rewarded at once, then the close waits
     * postDefeatCloseDelaySeconds, clamped to at least 0.
     */
    private static void attachBossEndCallback(UltraBossInstance instance) {
        instance.setOnEnd(won -> {
            if (!won || server == null) {
                return;
            }

            // Pin to the current server instance so delayed task can safely guard against lifecycle changes.
            MinecraftServer currentServer = server;
            UltraWormholeRewardService.rewardContributors(currentServer, instance);

            int delaySeconds = Math.max(0, UltraWormholesConfig.get().postDefeatCloseDelaySeconds);
            CompletableFuture.delayedExecutor(delaySeconds, TimeUnit.SECONDS)
                    .execute(() -> {
                        // Skips the close if the server instance changed (stopped or restarted)
                        // during the delay, or if the defeated boss's event is no longer active.
                        if (server != currentServer) {
                            return;
                        }

                        currentServer.execute(() -> {
                            // Closes only if this instance is still the active one, so a manual
                            // close or a new event during the delay is left alone.
                            if (activeBossInstance == instance) closeEvent(CloseReason.BATTLE_ENDED);
                        });
                    });
        });
    }

    /**
     * Returns true only when an event and its boss are live again; every other outcome clears the
     * saved data so the same stale record is not retried on the next start.
     */
    private static boolean restorePersistedEvent() {
        if (server == null) {
            return false;
        }

        UltraWormholeSavedData data = getSavedData();
        if (!data.hasActiveEvent()) {
            return false;
        }

        UUID beastPokemonUUID = data.getBeastPokemonUUID();
        UUID bossEntityUUID = data.getBossEntityUUID();
        // A record with neither UUID cannot be matched to any entity, so it is discarded.
        if (beastPokemonUUID == null && bossEntityUUID == null) {
            data.clear();
            return false;
        }

        WormholeEvent restoredEvent = new WormholeEvent(data.getPos(), data.getDimension(), data.getExpiresAtMs());
        restoredEvent.setBeastPokemonUUID(beastPokemonUUID);

        // Prefers an existing entity (entity UUID first, then Pokemon UUID) and only respawns from
        // the saved snapshot, one block above the event position, when none is found.
        PokemonEntity bossEntity = findBossEntity(server, bossEntityUUID, beastPokemonUUID);
        if (bossEntity == null) {
            net.minecraft.class_3218 level = server.method_3847(restoredEvent.getDimension());
            if (level != null) {
                bossEntity = UltraBeastSpawner.spawnFromSnapshot(level,
                        restoredEvent.getPos().method_10084(),
                        data.getBossSnapshot());
            }
        }

        if (bossEntity == null) {
            data.clear();
            return false;
        }

        // Expiry is checked after the entity is located so an expired event's boss is also removed
        // rather than left in the world.
        if (restoredEvent.isExpired()) {
            bossEntity.method_31472();
            data.clear();
            return false;
        }

        activeEvent = restoredEvent;
        activeBossEntity = bossEntity;

        UltraBeastSpawner.restoreBossPresentation(server, bossEntity);

        // Base and max HP are clamped to at least 1, so bad saved values cannot give a zero
        // maximum.
        activeBossInstance = new UltraBossInstance(
                data.getBossName(),
                data.getSpeciesId(),
                data.getBossSnapshot(),
                Math.max(1.0f, data.getBaseEntityHp()),
            Math.max(1.0f, data.getMaxHealth()),
            data.getCurrentHealth(),
            bossEntity,
            data.getContributingPlayers()
        );

        // Syncs the entity's health to the instance's displayed value, rounded and kept at least 1
        // so the restored boss is never at zero health; with 1234.6 displayed it becomes 1235.
        bossEntity.getPokemon().setCurrentHealth(Math.max(1, Math.round(activeBossInstance.getDisplayedEntityHealth())));
        attachBossEndCallback(activeBossInstance);
        scheduleTimeout(restoredEvent);
        persistActiveState();

        UltraWormholes.LOGGER.info("Restored active Ultra Wormhole at {} in {} with {}s remaining.",
                restoredEvent.getPos(),
                restoredEvent.getDimension().method_29177(),
                restoredEvent.getRemainingMs() / 1000L);
        return true;
    }

    /**
     * Writes the active event and boss instance into the saved data, or clears it when no open
     * event exists; a no-op when the server or server.method_30002() is null.
     */
    private static void persistActiveState() {
        if (server == null || server.method_30002() == null) {
            return;
        }

        UltraWormholeSavedData data = getSavedData();
        WormholeEvent active = getActive();
        if (active == null) {
            data.clear();
            return;
        }

        data.capture(active, activeBossInstance);
    }

    /**
     * Throws when the server or server.method_30002() is null; persistActiveState guards for this,
     * while restorePersistedEvent only checks the server.
     */
    private static UltraWormholeSavedData getSavedData() {
        if (server == null || server.method_30002() == null) {
            throw new IllegalStateException("Cannot access Ultra Wormhole saved data before the overworld is available.");
        }

        return server.method_30002().method_17983().method_17924(
                UltraWormholeSavedData.FACTORY,
                UltraWormholeSavedData.DATA_ID
        );
    }

    /**
     * Removes every entity UltraBeastSpawner marks as a persisted boss in every level, except one
     * matching either expected UUID; with both null it removes them all. Matches are collected
     * first and removed after each level's scan, so the entity iteration is not changed while it
     * runs.
     */
    private static void cleanupOrphanedBossEntities(@Nullable UUID expectedEntityUUID,
                                                    @Nullable UUID expectedPokemonUUID,
                                                    String context) {
        if (server == null) {
            return;
        }

        int removedCount = 0;
        for (net.minecraft.class_3218 level : server.method_3738()) {
            List<PokemonEntity> toRemove = new ArrayList<>();
            for (net.minecraft.class_1297 entity : level.method_27909()) {
                if (!(entity instanceof PokemonEntity pokemonEntity) || !UltraBeastSpawner.isPersistedBoss(pokemonEntity)) {
                    continue;
                }

                boolean matchesExpectedEntity = expectedEntityUUID != null && expectedEntityUUID.equals(pokemonEntity.method_5667());
                boolean matchesExpectedPokemon = expectedPokemonUUID != null
                        && pokemonEntity.getPokemon() != null
                        && expectedPokemonUUID.equals(pokemonEntity.getPokemon().getUuid());
                if (matchesExpectedEntity || matchesExpectedPokemon) {
                    continue;
                }

                toRemove.add(pokemonEntity);
            }

            for (PokemonEntity pokemonEntity : toRemove) {
                pokemonEntity.method_31472();
                removedCount++;
            }
        }

        if (removedCount > 0) {
            UltraWormholes.LOGGER.warn("[UltraWormholes] Removed {} orphaned Ultra Wormhole boss entities during {}.",
                    removedCount,
                    context);
        }
    }

    /**
     * Called at server start; removes every Pokemon entity that has a battle id or is a battle
     * clone, collecting before removal as in the orphan cleanup.
     */
    private static void cleanupStaleBattlePokemon(String context) {
        if (server == null) {
            return;
        }

        int removedCount = 0;
        int removedBattleIdCount = 0;
        int removedCloneCount = 0;

        for (net.minecraft.class_3218 level : server.method_3738()) {
            List<net.minecraft.class_1297> toRemove = new ArrayList<>();
            for (net.minecraft.class_1297 entity : level.method_27909()) {
                if (!(entity instanceof PokemonEntity pokemonEntity)) {
                    continue;
                }

                boolean hasBattleId = pokemonEntity.getBattleId() != null;
                boolean isBattleClone = pokemonEntity.isBattleClone();
                if (!hasBattleId && !isBattleClone) {
                    continue;
                }

                toRemove.add(pokemonEntity);
                // An entity that is both battle-linked and a clone is removed once but counted in
                // both sub-totals, so those two counts can add up to more than removedCount.
                if (hasBattleId) {
                    removedBattleIdCount++;
                }
                if (isBattleClone) {
                    removedCloneCount++;
                }
            }

            for (net.minecraft.class_1297 entity : toRemove) {
                entity.method_31472();
                removedCount++;
            }
        }

        if (removedCount > 0) {
            UltraWormholes.LOGGER.warn(
                    "[UltraWormholes] Removed {} stale battle-linked Pokemon entities on {} (battleLinked={}, battleClones={})",
                    removedCount,
                    context,
                    removedBattleIdCount,
                    removedCloneCount);
        }
    }

    /**
     * Checks a persisted boss entity against the active event and discards it unless it is in the
     * event's level and carries the expected Pokemon UUID. Entities with field_9236 set, with
     * method_31481 true, or not marked as persisted bosses are ignored, as are entities from a
     * different server instance.
     */
    public static void reconcilePersistedBossEntity(PokemonEntity entity) {
        if (entity == null || entity.method_37908().field_9236 || entity.method_31481() || !UltraBeastSpawner.isPersistedBoss(entity)) {
            return;
        }

        MinecraftServer currentServer = entity.method_37908().method_8503();
        if (server == null || currentServer == null || server != currentServer) {
            return;
        }

        WormholeEvent active = getActive();
        if (active == null) {
            discardPersistedBossEntity(entity, "no active wormhole event");
            return;
        }

        net.minecraft.class_3218 expectedLevel = server.method_3847(active.getDimension());
        if (expectedLevel == null || entity.method_37908() != expectedLevel) {
            discardPersistedBossEntity(entity, "active event is in a different dimension");
            return;
        }

        UUID expectedPokemonUUID = active.getBeastPokemonUUID();
        UUID entityPokemonUUID = entity.getPokemon() != null ? entity.getPokemon().getUuid() : null;
        if (expectedPokemonUUID == null || entityPokemonUUID == null || !expectedPokemonUUID.equals(entityPokemonUUID)) {
            discardPersistedBossEntity(entity, "boss Pokemon UUID no longer matches the active event");
            return;
        }

        // If the manager already holds a live boss with a different entity UUID, this entity is a
        // second copy of the same Pokemon and is discarded.
        UUID expectedEntityUUID = getActiveBossEntityUUID();
        if (expectedEntityUUID != null && !expectedEntityUUID.equals(entity.method_5667())) {
            discardPersistedBossEntity(entity, "duplicate boss entity loaded after the active boss was rebound");
            return;
        }

        // The same boss can reappear as a new entity object, so both the manager field and the
        // instance are pointed at it before presentation is restored and the state persisted.
        boolean reboundManagerEntity = activeBossEntity != entity;
        boolean reboundInstanceEntity = activeBossInstance != null && activeBossInstance.getBossEntity() != entity;

        if (reboundManagerEntity) {
            activeBossEntity = entity;
        }
        if (reboundInstanceEntity) {
            activeBossInstance.rebindBossEntity(entity);
        }

        // Presentation is also reapplied when method_5655 is false, even without a rebind.
        if (reboundManagerEntity || reboundInstanceEntity || !entity.method_5655()) {
            UltraBeastSpawner.restoreBossPresentation(server, entity);
        }

        // Persisting only on a rebind keeps repeated loads of the already-bound entity from
        // rewriting saved data.
        if (reboundManagerEntity || reboundInstanceEntity) {
            persistActiveState();
            UltraWormholes.LOGGER.info("[UltraWormholes] Rebound active Ultra Wormhole boss entity {} in {}.",
                    entity.method_5667(),
                    entity.method_37908().method_27983().method_29177());
        }
    }

    /**
     * Skips null entities and those for which method_31481 is already true.
     */
    private static void discardPersistedBossEntity(PokemonEntity entity, String reason) {
        if (entity == null || entity.method_31481()) {
            return;
        }

        UltraWormholes.LOGGER.warn("[UltraWormholes] Discarding persisted Ultra Wormhole boss entity {} in {}: {}.",
            entity.method_5667(),
            entity.method_37908().method_27983().method_29177(),
            reason);
        entity.method_31472();
    }

    @Nullable
    private static PokemonEntity findBossEntity(MinecraftServer server, @Nullable UUID entityUUID, @Nullable UUID pokemonUUID) {
        for (net.minecraft.class_3218 level : server.method_3738()) {
            for (net.minecraft.class_1297 entity : level.method_27909()) {
                if (entityUUID != null
                        && entity instanceof PokemonEntity pokemonEntity
                        && entityUUID.equals(pokemonEntity.method_5667())) {
                    return pokemonEntity;
                }
            }
        }

        for (net.minecraft.class_3218 level : server.method_3738()) {
            for (net.minecraft.class_1297 entity : level.method_27909()) {
                if (pokemonUUID != null
                        && entity instanceof PokemonEntity pokemonEntity
                        && pokemonUUID.equals(pokemonEntity.getPokemon().getUuid())) {
                    return pokemonEntity;
                }
            }
        }

        return null;
    }
}
