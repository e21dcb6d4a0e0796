/*
 * Runs one shared-health raid boss that several Cobblemon battles fight at once, one battle per
 * player. Each battle is registered through addBattle, which links it in static lookup maps, locks
 * the boss entity in place, marks every Pokemon involved as no-drop and pushes the shared health
 * into that battle. Damage reported through syncHealth lowers the one health pool and mirrors it
 * to every open battle; reaching zero, forceClose or completeFromBattleWin all funnel into
 * endBoss, which runs once. Delayed tasks on background executors re-send startup state and
 * re-point the entity's battle id, and each checks the volatile finished flag first.
 */
package ultra.wormholes.battle;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.dispatch.DispatchResultKt;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

import ultra.wormholes.UltraWormholes;
import ultra.wormholes.event.WormholeEventManager;
import ultra.wormholes.util.IUltraBossAccessor;

/**
 * Stateful Ultra Boss runtime.
 *
 * One synthetic boss manager controls one shared health bar and can back
 * multiple Cobblemon battles, one per participating player.
 */
public class UltraBossInstance {

    /**
     * All three grace windows are 10 seconds; endBoss waits for the larger of the two cleanup
     * delays before pruning the global id sets.
     */
    private static final long BOSS_BATTLE_CLEANUP_DELAY_MS = 10_000L;
    private static final long NO_DROP_CLEAR_DELAY_MS = 10_000L;
    private static final long PLAYER_BOSS_CONTEXT_GRACE_MS = 10_000L;
    /**
     * Startup state is retried at 100, 300 and 750 ms because the battle may not accept the
     * Showdown command right after creation; the once-only guard in applyStartupVolatile keeps the
     * retries from stacking.
     */
    private static final long[] STARTUP_STATE_DELAYS_MS = new long[] { 100L, 300L, 750L };
    /**
     * The 0 entry is skipped by the scheduler because the link is synced directly first, leaving
     * delayed passes at 50, 200 and 750 ms.
     */
    private static final long[] BATTLE_LINK_RESYNC_DELAYS_MS = new long[] { 0L, 50L, 200L, 750L };

    /**
     * Registries shared by every instance and read by static queries from outside, so a battle or
     * entity id can be resolved without holding an instance; all are concurrent because delayed
     * tasks and battle threads touch them.
     */
    private static final Map<UUID, UltraBossInstance> ACTIVE_INSTANCES = new ConcurrentHashMap<>();
    private static final Map<UUID, UltraBossInstance> BATTLE_TO_INSTANCE = new ConcurrentHashMap<>();
    private static final Map<UUID, UltraBossInstance> ENTITY_TO_INSTANCE = new ConcurrentHashMap<>();
    private static final Map<UUID, UUID> BATTLE_TO_PLAYER = new ConcurrentHashMap<>();
    private static final Set<UUID> BOSS_BATTLE_IDS = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> ACTIVE_BOSS_ENTITY_IDS = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> NO_DROP_IDS = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> PLAYERS_IN_BOSS_BATTLE = ConcurrentHashMap.newKeySet();
    /**
     * Maps a player to the epoch-millisecond time when their post-battle grace window closes.
     */
    private static final Map<UUID, Long> RECENT_BOSS_BATTLE_PLAYERS = new ConcurrentHashMap<>();

    private final UUID instanceId;
    private final String bossName;
    private final String speciesId;
    private final class_2487 bossSnapshot;
    private final float baseEntityHp;

    private float maxHealth;
    private float currentHealth;
    /**
     * Volatile so the delayed tasks, which run without the instance lock, see the end of the boss
     * at once.
     */
    private volatile boolean finished = false;

    @Nullable
    private volatile PokemonEntity bossEntity;

    @Nullable
    private UUID visualBattleId;

    private final Map<UUID, PokemonBattle> battles = new ConcurrentHashMap<>();
    private final Set<UUID> contributingPlayers = ConcurrentHashMap.newKeySet();
    /**
     * Battle ids whose startup volatile has already been written, so the repeated startup attempts
     * send it only once.
     */
    private final Set<UUID> startupStateAppliedBattleIds = ConcurrentHashMap.newKeySet();
    /**
     * Ids this instance added to the global no-drop set, kept so endBoss removes only its own
     * entries later.
     */
    private final Set<UUID> noDropIds = ConcurrentHashMap.newKeySet();

    /**
     * Called once from endBoss with whether the players won; an exception it throws is logged and
     * swallowed.
     */
    private Consumer<Boolean> onEnd;

    public UltraBossInstance(
            String bossName,
            String speciesId,
            class_2487 bossSnapshot,
            float baseEntityHp,
            float hpMultiplier,
            PokemonEntity bossEntity
    ) {
        // Fresh boss: maximum and current health both start at baseEntityHp times the multiplier,
        // with the multiplier floored at 1, e.g. base 200 and multiplier 3 give 600/600, while
        // multiplier 0.5 gives 200/200.
        this(
                bossName,
                speciesId,
                bossSnapshot,
                baseEntityHp,
                baseEntityHp * Math.max(1.0f, hpMultiplier),
                baseEntityHp * Math.max(1.0f, hpMultiplier),
                bossEntity,
                Set.of()
        );
    }

    /**
     * Also serves restores with explicit health and earlier contributors. Maximum is floored at 1
     * and current is clamped into 0..maximum, e.g. maxHealth 600 with currentHealth 900 becomes
     * 600, and -5 becomes 0.
     */
    public UltraBossInstance(
            String bossName,
            String speciesId,
            class_2487 bossSnapshot,
            float baseEntityHp,
            float maxHealth,
            float currentHealth,
            PokemonEntity bossEntity,
            Set<UUID> contributors
    ) {
        this.instanceId = UUID.randomUUID();
        this.bossName = bossName;
        this.speciesId = speciesId;
        // A null snapshot becomes an empty class_2487; otherwise the stored value is the result of
        // method_10553, the same call getBossSnapshot makes on the way out.
        this.bossSnapshot = bossSnapshot == null ? new class_2487() : bossSnapshot.method_10553();
        this.baseEntityHp = baseEntityHp;
        this.maxHealth = Math.max(1.0f, maxHealth);
        this.currentHealth = Math.max(0.0f, Math.min(this.maxHealth, currentHealth));
        // Left null so rebindBossEntity does all of the entity registration; an entity for which
        // method_31481 is true is not bound.
        this.bossEntity = null;
        if (contributors != null) {
            this.contributingPlayers.addAll(contributors);
        }
        if (bossEntity != null && !bossEntity.method_31481()) {
            rebindBossEntity(bossEntity);
        }
        ACTIVE_INSTANCES.put(this.instanceId, this);
    }

    /**
     * Holds a single callback; a later call replaces it, and it only runs if set before the boss
     * ends.
     */
    public void setOnEnd(Consumer<Boolean> callback) {
        this.onEnd = callback;
    }

    /**
     * The battle is linked in the static maps before the visual sync, movement lock and startup
     * state run, since those read the battle map. A null playerUUID still registers the battle,
     * but no player is tracked or credited for it. The player's grace-window entry is dropped
     * because they are in an active battle again.
     */
    public void addBattle(UUID battleId, PokemonBattle battle, UUID playerUUID) {
        BATTLE_TO_INSTANCE.put(battleId, this);
        if (playerUUID != null) {
            BATTLE_TO_PLAYER.put(battleId, playerUUID);
        }
        this.battles.put(battleId, battle);
        BOSS_BATTLE_IDS.add(battleId);
        if (playerUUID != null) {
            PLAYERS_IN_BOSS_BATTLE.add(playerUUID);
            RECENT_BOSS_BATTLE_PLAYERS.remove(playerUUID);
        }
        scheduleVisualBossBattleLinkSync();
        setBossMovementLock(true);
        markBattlePokemonNoDrops(battle);
        scheduleStartupBattleState(battle);
    }

    /**
     * Runs inside the battle's dispatch queue from the delayed startup tasks: the volatile is
     * written at most once per battle, while health is re-sent on every attempt.
     */
    public void applyStartupBattleState(PokemonBattle battle) {
        if (battle == null || battle.getBattleId() == null || this.finished) {
            return;
        }
        applyStartupVolatile(battle);
        resyncBattleHealth(battle);
    }

    private void applyStartupVolatile(PokemonBattle battle) {
        if (battle == null || battle.getBattleId() == null || this.finished) {
            return;
        }

        UUID battleId = battle.getBattleId();
        // Set.add returns false for an id already present, which is what makes the later retries
        // no-ops.
        if (!this.startupStateAppliedBattleIds.add(battleId)) {
            return;
        }

        try {
            // Sends a Showdown eval that adds the 'ultrabossbattle' volatile to the first Pokemon
            // of side index 1, with any script error caught inside the eval.
            battle.writeShowdownAction(new String[] {
                ">eval try { battle.sides[1].pokemon[0].addVolatile('ultrabossbattle'); } catch(e) {}"
            });
        } catch (Exception e) {
            // Clearing the id lets the next delayed attempt try the write again.
            this.startupStateAppliedBattleIds.remove(battleId);
            UltraWormholes.LOGGER.warn("[UltraBossStartup] Failed to apply ultrabossbattle state for battle {}: {}",
                    battleId, e.getMessage());
        }
    }

    public void resyncBattleHealth(PokemonBattle battle) {
        if (battle == null || battle.getBattleId() == null || this.finished) {
            return;
        }
        sendHealthPacket(battle);
    }

    /**
     * Pushes the current shared health to every registered battle; does nothing once the boss has
     * finished.
     */
    public void resyncAllBattleHealth() {
        if (this.finished) {
            return;
        }
        for (PokemonBattle battle : this.battles.values()) {
            resyncBattleHealth(battle);
        }
    }

    private void scheduleStartupBattleState(PokemonBattle battle) {
        if (battle == null) {
            return;
        }

        // Sends health immediately so the battle shows the shared pool before any of the delayed
        // attempts run.
        resyncBattleHealth(battle);
        for (long delayMs : STARTUP_STATE_DELAYS_MS) {
            CompletableFuture.delayedExecutor(delayMs, TimeUnit.MILLISECONDS).execute(() -> {
                // Battles that ended or disconnected in the meantime are left out of the retry.
                if (this.finished || !this.battles.containsKey(battle.getBattleId())) {
                    return;
                }

                try {
                    // Queued through dispatch so the command runs in order with the battle's own
                    // events; returning GO lets the queue continue.
                    battle.dispatch(() -> {
                        applyStartupBattleState(battle);
                        return DispatchResultKt.getGO();
                    });
                } catch (Exception e) {
                    UltraWormholes.LOGGER.warn("[UltraBossStartup] Failed to schedule startup state for battle {}: {}",
                            battle.getBattleId(), e.getMessage());
                }
            });
        }
    }

    /**
     * Unlike handleDisconnectedBattle, this keeps the id in BOSS_BATTLE_IDS, so isBossBattle still
     * answers true until cleanupBattle or the endBoss sweep removes it. The player enters the
     * 10-second grace window.
     */
    public void onPlayerBattleEnd(UUID battleId, UUID playerUUID, boolean playerWon) {
        markParticipantPartyNoDrops(playerUUID);
        this.battles.remove(battleId);
        BATTLE_TO_INSTANCE.remove(battleId);
        BATTLE_TO_PLAYER.remove(battleId);
        if (playerUUID != null) {
            PLAYERS_IN_BOSS_BATTLE.remove(playerUUID);
            markRecentBossBattlePlayer(playerUUID);
        }
        scheduleVisualBossBattleLinkSync();
        // The boss stays frozen while any other player's battle is still open.
        if (this.battles.isEmpty()) {
            setBossMovementLock(false);
        }
    }

    /**
     * Track damage from any of the active player battles and mirror the shared
     * health state back to every still-open battle.
     */
    public synchronized void syncHealth(PokemonBattle sourceBattle, float damage) {
        // Zero or negative damage is ignored, and so is any report after the end.
        if (this.finished || damage <= 0.0f) {
            return;
        }

        // Re-applies method_5684(true), as rebindBossEntity does, whenever method_5655 reports
        // false on a live entity.
        if (this.bossEntity != null && !this.bossEntity.method_31481() && !this.bossEntity.method_5655()) {
            this.bossEntity.method_5684(true);
        }

        // Credit goes to the player registered for the source battle; a battle added without a
        // player earns nobody credit.
        markContribution(sourceBattle.getBattleId());
        // Floors at 0, e.g. 50 left and 80 damage gives 0, which then ends the boss below.
        this.currentHealth = Math.max(0.0f, this.currentHealth - damage);
        // Health changed, so the persisted wormhole state is flagged for saving.
        WormholeEventManager.markPersistentStateDirty();

        for (PokemonBattle battle : this.battles.values()) {
            sendHealthPacket(battle);
        }

        // The win is recorded only after every battle has been sent the zero health.
        if (this.currentHealth <= 0.0f) {
            endBoss(true, sourceBattle.getBattleId());
        }
    }

    /**
     * Targets the first active Pokemon on side 2, where the boss sits, and resolves its PNX to the
     * owning actor. The sided update carries two packets: the first holds the displayed absolute
     * health and the second the shared ratio. Failures are logged rather than thrown, so one
     * broken battle does not stop the loop over the others.
     */
    private void sendHealthPacket(PokemonBattle battle) {
        try {
            List<ActiveBattlePokemon> activePokemon = battle.getSide2().getActivePokemon();
            if (activePokemon.isEmpty()) {
                return;
            }

            String pnx = activePokemon.getFirst().getPNX();
            BattleActor actor = battle.getActorAndActiveSlotFromPNX(pnx).getFirst();
            // The ratio falls back to 0 when the maximum is not positive, e.g. 150 of 600 gives
            // 0.25.
            float ratio = this.maxHealth > 0.0f ? (this.currentHealth / this.maxHealth) : 0.0f;
            battle.sendSidedUpdate(
                    actor,
                    new BattleHealthChangePacket(pnx, getDisplayedEntityHealth(), null),
                    new BattleHealthChangePacket(pnx, ratio, null),
                    false
            );
        } catch (Exception e) {
            UltraWormholes.LOGGER.error("[UltraBossInstance] Error sending health packet", e);
        }
    }

    /**
     * Synchronized and guarded by finished, so concurrent callers end the boss exactly once. Party
     * no-drop marking runs before the loop because it reads BATTLE_TO_PLAYER, which the loop then
     * empties.
     */
    private synchronized void endBoss(boolean playersWon, UUID sourceBattleId) {
        if (this.finished) {
            return;
        }

        // Set first so the delayed startup and link tasks bail out while the battles are being
        // torn down.
        this.finished = true;
        ACTIVE_INSTANCES.remove(this.instanceId);
        markRemainingParticipantPartiesNoDrops();

        for (Map.Entry<UUID, PokemonBattle> entry : this.battles.entrySet()) {
            UUID battleId = entry.getKey();
            UUID playerUUID = BATTLE_TO_PLAYER.get(battleId);
            BATTLE_TO_INSTANCE.remove(battleId);
            BATTLE_TO_PLAYER.remove(battleId);
            if (playerUUID != null) {
                PLAYERS_IN_BOSS_BATTLE.remove(playerUUID);
                // Players of battles ended here enter the same grace window as in
                // onPlayerBattleEnd.
                markRecentBossBattlePlayer(playerUUID);
            }

            try {
                entry.getValue().end();
            } catch (Exception e) {
                UltraWormholes.LOGGER.error("[UltraBossInstance] Error ending battle {}", battleId, e);
            }
        }

        this.battles.clear();
        scheduleVisualBossBattleLinkSync();

        // A win keeps the entity in place and frozen; a loss or forced close removes it.
        if (playersWon) {
            prepareBossEntityForCleanup();
        } else {
            discardBossEntity();
        }

        // Takes every boss battle id that no instance still maps, including ids left by other
        // instances, and removes them only after the delay, so isBossBattle keeps answering true
        // for late events on those battles.
        Set<UUID> battleIdsToClear = new HashSet<>(BOSS_BATTLE_IDS);
        battleIdsToClear.removeAll(BATTLE_TO_INSTANCE.keySet());
        Set<UUID> noDropIdsToClear = new HashSet<>(this.noDropIds);
        this.noDropIds.clear();

        // Both constants are 10 000 ms, so the sweep runs 10 seconds later on a background
        // executor thread.
        CompletableFuture.delayedExecutor(Math.max(BOSS_BATTLE_CLEANUP_DELAY_MS, NO_DROP_CLEAR_DELAY_MS), TimeUnit.MILLISECONDS).execute(() -> {
            for (UUID id : battleIdsToClear) {
                BOSS_BATTLE_IDS.remove(id);
            }
            for (UUID id : noDropIdsToClear) {
                NO_DROP_IDS.remove(id);
            }
        });

        UltraWormholes.LOGGER.info("[UltraBossInstance] {} ended. Players won: {}", this.bossName, playersWon);
        if (this.onEnd != null) {
            try {
                this.onEnd.accept(playersWon);
            } catch (Exception e) {
                UltraWormholes.LOGGER.error("[UltraBossInstance] Error in onEnd callback", e);
            }
        }
    }

    /**
     * Ends the boss as a loss, which discards the entity and calls onEnd with false.
     */
    public synchronized void forceClose() {
        if (!this.finished) {
            endBoss(false, null);
        }
    }

    /**
     * Ends the boss as a win even when shared health is still above zero.
     */
    public synchronized void completeFromBattleWin(UUID sourceBattleId) {
        if (!this.finished) {
            endBoss(true, sourceBattleId);
        }
    }

    /**
     * Leaves the entity in place but applies the same method_5684, method_5971, method_5977 and
     * zero method_18800 calls used for locking; if any of them throws, the entity is discarded.
     */
    private void prepareBossEntityForCleanup() {
        if (this.bossEntity == null || this.bossEntity.method_31481()) {
            return;
        }

        try {
            this.bossEntity.method_5684(true);
            this.bossEntity.method_5971();
            this.bossEntity.method_5977(true);
            this.bossEntity.method_18800(0.0, 0.0, 0.0);
        } catch (Exception e) {
            UltraWormholes.LOGGER.warn("[UltraBossInstance] Failed to freeze boss entity for cleanup", e);
            discardBossEntity();
        }
    }

    /**
     * The entity is unbound from the registries before method_31472 is called, and only if
     * method_31481 is false.
     */
    public synchronized void discardBossEntity() {
        PokemonEntity currentBossEntity = this.bossEntity;
        if (currentBossEntity == null) {
            return;
        }

        unbindBossEntity(currentBossEntity);
        this.bossEntity = null;

        if (!currentBossEntity.method_31481()) {
            currentBossEntity.method_31472();
        }
        this.visualBattleId = null;
    }

    /**
     * Replaces the tracked entity: the old one is unbound only if it is a different object, and
     * the new one is registered by entity id, tagged through the accessor with this instance id
     * and marked no-drop by both its entity id and its Pokemon id.
     */
    public synchronized void rebindBossEntity(@Nullable PokemonEntity entity) {
        if (entity == null || entity.method_31481()) {
            return;
        }

        PokemonEntity currentBossEntity = this.bossEntity;
        if (currentBossEntity != null && currentBossEntity != entity) {
            unbindBossEntity(currentBossEntity);
        }

        this.bossEntity = entity;
        ACTIVE_BOSS_ENTITY_IDS.add(entity.method_5667());
        ENTITY_TO_INSTANCE.put(entity.method_5667(), this);
        if (entity instanceof IUltraBossAccessor accessor) {
            accessor.ultraWormholes$setBossInstanceId(this.instanceId);
        }
        markNoDropId(entity.method_5667());
        if (entity.getPokemon() != null) {
            markNoDropId(entity.getPokemon().getUuid());
        }
        entity.method_5684(true);
        entity.method_5971();
        // Locking follows whether battles exist, so a rebind during a fight keeps the boss frozen
        // and one between fights leaves it free.
        setBossMovementLock(!this.battles.isEmpty());
        scheduleVisualBossBattleLinkSync();
    }

    /**
     * Clears the registry entries and the accessor tag, but leaves the entity itself in the world.
     */
    private void unbindBossEntity(PokemonEntity entity) {
        ACTIVE_BOSS_ENTITY_IDS.remove(entity.method_5667());
        ENTITY_TO_INSTANCE.remove(entity.method_5667());
        if (entity instanceof IUltraBossAccessor accessor) {
            accessor.ultraWormholes$setBossInstanceId(null);
        }
    }

    /**
     * Each instance is force-closed before the registries are cleared, so battles end, entities
     * are discarded and onEnd(false) fires. The list copy is needed because endBoss removes
     * entries from ACTIVE_INSTANCES during the loop.
     */
    public static void cleanupAll() {
        for (UltraBossInstance instance : new ArrayList<>(ACTIVE_INSTANCES.values())) {
            instance.forceClose();
        }
        ACTIVE_INSTANCES.clear();
        BATTLE_TO_INSTANCE.clear();
        ENTITY_TO_INSTANCE.clear();
        BATTLE_TO_PLAYER.clear();
        BOSS_BATTLE_IDS.clear();
        ACTIVE_BOSS_ENTITY_IDS.clear();
        NO_DROP_IDS.clear();
        PLAYERS_IN_BOSS_BATTLE.clear();
        RECENT_BOSS_BATTLE_PLAYERS.clear();
    }

    /**
     * Only clears the static registries; unlike cleanupAll it ends no battle, touches no entity
     * and fires no callback.
     */
    public static void resetRuntimeOnlyState() {
        ACTIVE_INSTANCES.clear();
        BATTLE_TO_INSTANCE.clear();
        ENTITY_TO_INSTANCE.clear();
        BATTLE_TO_PLAYER.clear();
        BOSS_BATTLE_IDS.clear();
        ACTIVE_BOSS_ENTITY_IDS.clear();
        NO_DROP_IDS.clear();
        PLAYERS_IN_BOSS_BATTLE.clear();
        RECENT_BOSS_BATTLE_PLAYERS.clear();
    }

    /**
     * Removes only the two battle-keyed lookups, leaving BATTLE_TO_PLAYER and the instance's own
     * battle map unchanged.
     */
    public static void cleanupBattle(UUID battleId) {
        BOSS_BATTLE_IDS.remove(battleId);
        BATTLE_TO_INSTANCE.remove(battleId);
    }

    public static UltraBossInstance getForBattle(UUID battleId) {
        return BATTLE_TO_INSTANCE.get(battleId);
    }

    public static boolean isBossBattle(UUID battleId) {
        return BOSS_BATTLE_IDS.contains(battleId);
    }

    public static boolean isActiveBossEntity(UUID entityId) {
        return entityId != null && ACTIVE_BOSS_ENTITY_IDS.contains(entityId);
    }

    /**
     * True when the accessor flags the entity as a boss or its id is in the active set, so it can
     * still answer after the registry has been cleared.
     */
    public static boolean isUltraBossEntity(PokemonEntity entity) {
        if (entity == null) {
            return false;
        }
        if (entity instanceof IUltraBossAccessor accessor && accessor.ultraWormholes$isBossEntity()) {
            return true;
        }
        return isActiveBossEntity(entity.method_5667());
    }

    public static boolean isNoDropTracked(UUID pokemonOrEntityId) {
        return pokemonOrEntityId != null && NO_DROP_IDS.contains(pokemonOrEntityId);
    }

    public static void setBossEntityActiveState(UUID entityId, boolean active) {
        if (entityId == null) {
            return;
        }
        if (active) {
            ACTIVE_BOSS_ENTITY_IDS.add(entityId);
        } else {
            ACTIVE_BOSS_ENTITY_IDS.remove(entityId);
        }
    }

    public static UltraBossInstance getForBossEntity(UUID entityId) {
        return entityId == null ? null : ENTITY_TO_INSTANCE.get(entityId);
    }

    /**
     * An entity counts as challengeable only while it is bound to an unfinished instance.
     */
    public static boolean isBossEntityChallengeable(UUID entityId) {
        UltraBossInstance instance = getForBossEntity(entityId);
        return instance != null && !instance.isFinished();
    }

    public static boolean isBossEntityInActiveBattle(PokemonEntity entity) {
        if (entity == null) {
            return false;
        }

        UltraBossInstance instance = ENTITY_TO_INSTANCE.get(entity.method_5667());
        // When the entity is not in ENTITY_TO_INSTANCE, the instance id stored through the
        // accessor is looked up among the still-active instances instead.
        if (instance == null && entity instanceof IUltraBossAccessor accessor && accessor.ultraWormholes$getBossInstanceId() != null) {
            instance = ACTIVE_INSTANCES.get(accessor.ultraWormholes$getBossInstanceId());
        }
        return instance != null && !instance.isFinished() && instance.hasActiveBattles();
    }

    /**
     * Locks when the boss has live battles, or, as a fallback, when a wild Pokemon entity still
     * carries a battle id that is in BOSS_BATTLE_IDS.
     */
    public static boolean shouldLockBossBattleMovement(PokemonEntity entity) {
        if (isBossEntityInActiveBattle(entity)) {
            return true;
        }

        if (entity == null || entity.getPokemon() == null) {
            return false;
        }

        // Guard against any entity that still thinks it is a battle Pokemon, even
        // if the boss manager has already cleared its active battle bookkeeping.
        UUID battleId = entity.getBattleId();
        return battleId != null && isBossBattle(battleId) && entity.getPokemon().isWild();
    }

    /**
     * The player leaves the active set and gets the grace window before their battles are
     * searched.
     */
    public static void handlePlayerDisconnect(UUID playerUUID) {
        if (playerUUID == null) {
            return;
        }

        PLAYERS_IN_BOSS_BATTLE.remove(playerUUID);
        markRecentBossBattlePlayer(playerUUID);

        // Iterates over a copy because handleDisconnectedBattle removes entries from
        // BATTLE_TO_PLAYER during the loop.
        for (Map.Entry<UUID, UUID> entry : new HashMap<>(BATTLE_TO_PLAYER).entrySet()) {
            if (!playerUUID.equals(entry.getValue())) {
                continue;
            }

            UUID battleId = entry.getKey();
            UltraBossInstance instance = BATTLE_TO_INSTANCE.get(battleId);
            if (instance != null) {
                instance.handleDisconnectedBattle(battleId, playerUUID);
            } else {
                BATTLE_TO_PLAYER.remove(battleId);
                BATTLE_TO_INSTANCE.remove(battleId);
                BOSS_BATTLE_IDS.remove(battleId);
            }
        }
    }

    public static boolean isPlayerInBossBattle(UUID playerUUID) {
        return playerUUID != null && PLAYERS_IN_BOSS_BATTLE.contains(playerUUID);
    }

    /**
     * True while the player is in a boss battle or within 10 seconds after leaving one, e.g. a
     * battle ending at t=1000 ms keeps them in context until 11 000 ms.
     */
    public static boolean isPlayerInBossBattleContext(UUID playerUUID) {
        if (playerUUID == null) {
            return false;
        }
        if (PLAYERS_IN_BOSS_BATTLE.contains(playerUUID)) {
            return true;
        }

        Long expiresAt = RECENT_BOSS_BATTLE_PLAYERS.get(playerUUID);
        if (expiresAt == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (expiresAt < now) {
            // The two-argument remove deletes only this expired value, so a fresh window written
            // concurrently survives.
            RECENT_BOSS_BATTLE_PLAYERS.remove(playerUUID, expiresAt);
            return false;
        }
        return true;
    }

    private static void markRecentBossBattlePlayer(UUID playerUUID) {
        if (playerUUID == null) {
            return;
        }
        RECENT_BOSS_BATTLE_PLAYERS.put(playerUUID, System.currentTimeMillis() + PLAYER_BOSS_CONTEXT_GRACE_MS);
    }

    private void markContribution(UUID battleId) {
        UUID playerUUID = BATTLE_TO_PLAYER.get(battleId);
        if (playerUUID != null) {
            this.contributingPlayers.add(playerUUID);
        }
    }

    /**
     * Unlike onPlayerBattleEnd, this also removes the id from BOSS_BATTLE_IDS and the startup set,
     * and ends the battle itself; the party is marked no-drop before the battle map entry is
     * removed.
     */
    private synchronized void handleDisconnectedBattle(UUID battleId, UUID playerUUID) {
        markParticipantPartyNoDrops(playerUUID);
        PokemonBattle battle = this.battles.remove(battleId);
        BATTLE_TO_INSTANCE.remove(battleId);
        BATTLE_TO_PLAYER.remove(battleId);
        BOSS_BATTLE_IDS.remove(battleId);
        this.startupStateAppliedBattleIds.remove(battleId);

        if (battle != null) {
            try {
                battle.end();
            } catch (Exception e) {
                UltraWormholes.LOGGER.warn("[UltraBossInstance] Failed to end disconnected player battle {} cleanly", battleId, e);
            }
        }

        scheduleVisualBossBattleLinkSync();

        if (this.battles.isEmpty()) {
            setBossMovementLock(false);
        }
    }

    /**
     * Covers every actor, the boss side included, marking each Pokemon's id and, when it has an
     * entity, the entity id as well.
     */
    private void markBattlePokemonNoDrops(PokemonBattle battle) {
        if (battle == null) {
            return;
        }

        for (BattleActor actor : battle.getActors()) {
            for (BattlePokemon battlePokemon : actor.getPokemonList()) {
                Pokemon pokemon = battlePokemon.getEffectedPokemon();
                if (pokemon == null) {
                    continue;
                }
                markNoDropId(pokemon.getUuid());
                if (pokemon.getEntity() != null) {
                    markNoDropId(pokemon.getEntity().method_5667());
                }
            }
        }
    }

    private void markRemainingParticipantPartiesNoDrops() {
        for (UUID battleId : this.battles.keySet()) {
            markParticipantPartyNoDrops(BATTLE_TO_PLAYER.get(battleId));
        }
    }

    /**
     * Needs a server, which is only reachable through the boss entity, and an online player;
     * otherwise nothing is marked. A failure while reading the party is logged, not rethrown.
     */
    private void markParticipantPartyNoDrops(UUID playerUUID) {
        if (playerUUID == null) {
            return;
        }

        MinecraftServer server = resolveServer();
        if (server == null) {
            return;
        }

        class_3222 player = server.method_3760().method_14602(playerUUID);
        if (player == null) {
            return;
        }

        try {
            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
            for (int slot = 0; slot < party.size(); slot++) {
                Pokemon pokemon = party.get(slot);
                if (pokemon != null) {
                    markNoDropId(pokemon.getUuid());
                    if (pokemon.getEntity() != null) {
                        markNoDropId(pokemon.getEntity().method_5667());
                    }
                }
            }
        } catch (Exception e) {
            UltraWormholes.LOGGER.warn("[UltraBossInstance] Failed to mark participant party no-drop for {}: {}", playerUUID, e.getMessage());
        }
    }

    /**
     * Returns null when there is no boss entity or its method_37908 result is null, which disables
     * party marking and the delayed link syncs.
     */
    private MinecraftServer resolveServer() {
        if (this.bossEntity != null && this.bossEntity.method_37908() != null) {
            return this.bossEntity.method_37908().method_8503();
        }
        return null;
    }

    /**
     * Syncs at once, then re-syncs at the delays on the server thread through server.execute. A
     * delayed pass is skipped once the boss has finished or the server resolved from the entity
     * has changed, which includes the entity being gone.
     */
    private void scheduleVisualBossBattleLinkSync() {
        syncVisualBossBattleLink();

        MinecraftServer server = resolveServer();
        if (server == null) {
            return;
        }

        for (long delayMs : BATTLE_LINK_RESYNC_DELAYS_MS) {
            if (delayMs <= 0L) {
                continue;
            }

            CompletableFuture.delayedExecutor(delayMs, TimeUnit.MILLISECONDS).execute(() -> {
                if (this.finished || server != resolveServer()) {
                    return;
                }
                server.execute(this::syncVisualBossBattleLink);
            });
        }
    }

    /**
     * Points the boss entity at one of the open battles, or at null when none remain; with several
     * battles the choice follows the concurrent map's iteration order, which is unspecified.
     */
    private void syncVisualBossBattleLink() {
        if (this.bossEntity == null || this.bossEntity.method_31481()) {
            this.visualBattleId = null;
            return;
        }

        UUID nextBattleId = null;
        for (UUID id : this.battles.keySet()) {
            nextBattleId = id;
            break;
        }

        if (Objects.equals(this.visualBattleId, nextBattleId)) {
            return;
        }

        this.visualBattleId = nextBattleId;
        this.bossEntity.setBattleId(nextBattleId);
    }

    /**
     * Passes the flag to method_5977; locking also calls method_6340 on the navigation and zeroes
     * method_18800. Errors are logged, so a locking failure never interrupts battle registration
     * or teardown.
     */
    private void setBossMovementLock(boolean locked) {
        PokemonEntity currentBossEntity = this.bossEntity;
        if (currentBossEntity == null || currentBossEntity.method_31481()) {
            return;
        }

        try {
            currentBossEntity.method_5977(locked);
            if (locked) {
                currentBossEntity.getNavigation().method_6340();
                currentBossEntity.method_18800(0.0, 0.0, 0.0);
            }
        } catch (Exception e) {
            UltraWormholes.LOGGER.warn("[UltraBossInstance] Failed to {} movement lock for boss {}",
                    locked ? "enable" : "disable", currentBossEntity.method_5667(), e);
        }
    }

    /**
     * Writes to both sets: the global one answers isNoDropTracked, and the instance one lists what
     * endBoss will later remove.
     */
    private void markNoDropId(UUID id) {
        if (id == null) {
            return;
        }
        this.noDropIds.add(id);
        NO_DROP_IDS.add(id);
    }

    public boolean isFinished() {
        return this.finished;
    }

    public float getCurrentHealth() {
        return this.currentHealth;
    }

    public float getMaxHealth() {
        return this.maxHealth;
    }

    public float getBaseEntityHp() {
        return this.baseEntityHp;
    }

    /**
     * The constructor floors maxHealth at 1, so the zero branch only guards the division.
     */
    public float getCurrentHealthRatio() {
        return this.maxHealth > 0.0f ? (this.currentHealth / this.maxHealth) : 0.0f;
    }

    /**
     * Scales the shared ratio onto the base HP: while alive it never shows below 1, e.g. base 200
     * with 1 of 600 left gives 0.33, shown as 1; once finished or at zero it may show 0.
     */
    public float getDisplayedEntityHealth() {
        float displayed = this.baseEntityHp * getCurrentHealthRatio();
        if (this.currentHealth > 0.0f && !this.finished) {
            return Math.max(1.0f, Math.min(this.baseEntityHp, displayed));
        }
        return Math.max(0.0f, Math.min(this.baseEntityHp, displayed));
    }

    public PokemonEntity getBossEntity() {
        return this.bossEntity;
    }

    public String getBossName() {
        return this.bossName;
    }

    public String getSpeciesId() {
        return this.speciesId;
    }

    /**
     * Each call returns the result of method_10553 on the stored snapshot.
     */
    public class_2487 getBossSnapshot() {
        return this.bossSnapshot.method_10553();
    }

    /**
     * Set.copyOf returns an unmodifiable snapshot, so later contributions do not appear in a set
     * already returned.
     */
    public Set<UUID> getContributingPlayers() {
        return Set.copyOf(this.contributingPlayers);
    }

    public boolean hasActiveBattles() {
        return !this.battles.isEmpty();
    }
}
