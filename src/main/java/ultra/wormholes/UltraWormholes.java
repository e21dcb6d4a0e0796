/*
 * Registers the mod's gameplay hooks at startup. It adds a Wild Battle AI provider that gives the
 * BOSS strategy to the active wormhole event's beast, and it adds Cobblemon handlers that cancel
 * ball hits on bosses and stop bosses from losing items. The held-item, loot and faint handlers
 * all call isUltraBossDropProtected, so which Pokémon count as bosses is decided by
 * UltraBossInstance state. The provider is registered by reflection so that it works with several
 * registerProvider overloads.
 */
package ultra.wormholes;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.raguto.wildbattleapi.api.WildAIProvider;
import com.github.raguto.wildbattleapi.api.WildBattleAPI;
import com.github.raguto.wildbattleapi.impl.ai.SmartWildBattleAI;

import java.util.UUID;

import kotlin.Unit;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ultra.wormholes.battle.UltraBossInstance;
import ultra.wormholes.event.WormholeEvent;
import ultra.wormholes.event.WormholeEventManager;

public class UltraWormholes {
    public static final String MOD_ID = "cobblemon_ultra_wormholes";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Hooks register in this order. The last call triggers class initialization of
     * UltraWormholesEntities, and that initialization is what registers WORMHOLE.
     */
    public static void init() {
        registerWildBattleAIProvider();
        registerItemDropPrevention();
        registerCobblemonEvents();
        UltraWormholesEntities.init();
        LOGGER.info("Cobblemon Ultra Wormholes initialized.");
    }

    /**
     * Uses the mod id as the namespace, so id("wormhole") pairs "cobblemon_ultra_wormholes" with
     * "wormhole".
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    private static void registerWildBattleAIProvider() {
        // Returns null when no event is active or the event has no beast UUID. Otherwise it
        // returns a new BOSS-profile AI as soon as any battle Pokémon's UUID equals the beast's. A
        // battle without the beast also yields null.
        WildAIProvider provider = ctx -> {
            WormholeEvent active = WormholeEventManager.getActive();
            if (active == null || active.getBeastPokemonUUID() == null) {
                return null;
            }

            for (BattlePokemon bp : ctx.getPokemonList()) {
                Pokemon pokemon = bp.getEffectedPokemon();
                if (pokemon == null) continue;
                if (active.getBeastPokemonUUID().equals(pokemon.getUuid())) {
                    return new SmartWildBattleAI(SmartWildBattleAI.StrategyProfile.BOSS);
                }
            }

            return null;
        };

        // The id and priority 100 take effect only if the loaded API has an overload that accepts
        // them.
        registerWildBattleProviderCompat(
            MOD_ID + ":ultra_boss_ai",
            100,
            provider
        );
    }

    /**
     * Tries the public overloads in order: (String, int, provider), (String, provider), (int,
     * provider), then (provider). NoSuchMethodException falls through to the next overload. A
     * found overload that fails to invoke throws IllegalStateException immediately. Each fallback
     * logs what it dropped, and startup fails if no overload exists.
     */
    private static void registerWildBattleProviderCompat(
            String providerId,
            int priority,
            WildAIProvider provider
    ) {
        Class<?> apiClass = WildBattleAPI.class;
        Class<?> providerClass = WildAIProvider.class;

        try {
            var registerWithIdAndPriority = apiClass.getMethod(
                "registerProvider",
                String.class,
                int.class,
                providerClass
            );
            // The null receiver calls the overload as a static method.
            registerWithIdAndPriority.invoke(null, providerId, priority, provider);
            return;
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException | java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("Failed to register Ultra Wormholes Wild Battle AI provider.", e);
        }

        try {
            var registerWithId = apiClass.getMethod(
                "registerProvider",
                String.class,
                providerClass
            );
            registerWithId.invoke(null, providerId, provider);
            LOGGER.warn(
                "Registered Ultra Wormholes Wild Battle AI provider without explicit priority because the loaded Wild Battle API is using an older registerProvider signature."
            );
            return;
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException | java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("Failed to register Ultra Wormholes Wild Battle AI provider.", e);
        }

        try {
            var registerWithPriority = apiClass.getMethod(
                "registerProvider",
                int.class,
                providerClass
            );
            registerWithPriority.invoke(null, priority, provider);
            LOGGER.warn(
                "Registered Ultra Wormholes Wild Battle AI provider without a stable id because the loaded Wild Battle API is using an older registerProvider signature."
            );
            return;
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException | java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("Failed to register Ultra Wormholes Wild Battle AI provider.", e);
        }

        try {
            var registerDefault = apiClass.getMethod(
                "registerProvider",
                providerClass
            );
            registerDefault.invoke(null, provider);
            LOGGER.warn(
                "Registered Ultra Wormholes Wild Battle AI provider using the default Wild Battle API signature because the loaded API does not expose id/priority overloads."
            );
            return;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(
                "The loaded Wild Battle API does not expose any supported registerProvider overload.",
                e
            );
        } catch (IllegalAccessException | java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("Failed to register Ultra Wormholes Wild Battle AI provider.", e);
        }
    }

    private static void registerCobblemonEvents() {
        // Cancels the hit whenever the struck entity's UUID is an active boss entity and leaves
        // every other hit unchanged.
        CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(Priority.HIGH, event -> {
            if (UltraBossInstance.isActiveBossEntity(event.getPokemon().method_5667())) {
                event.cancel();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Prevent Ultra Wormhole bosses from dropping held items.
     */
    private static void registerItemDropPrevention() {
        // Block taking held items off Ultra Wormhole bosses.
        CobblemonEvents.HELD_ITEM_PRE.subscribe(Priority.HIGHEST, event -> {
            // Exceptions are logged and swallowed, so the event goes ahead uncancelled.
            try {
                Pokemon pokemon = event.getPokemon();
                PokemonEntity entity = pokemon.getEntity();
                if (!isUltraBossDropProtected(entity, pokemon.getUuid(), entity != null ? entity.method_5667() : null)) {
                    return Unit.INSTANCE;
                }

                // Cancels only when getReceiving reports method_7960 and getReturning does not.
                // Swaps that give the boss an item pass.
                if (event.getReceiving().method_7960() && !event.getReturning().method_7960()) {
                    event.cancel();
                }
            } catch (Exception e) {
                LOGGER.error("[UltraWormholes] Error handling held item protection", e);
            }
            return Unit.INSTANCE;
        });

        // Prevent loot drops from Ultra Wormhole boss entities.
        CobblemonEvents.LOOT_DROPPED.subscribe(Priority.HIGHEST, event -> {
            try {
                var living = event.getEntity();
                if (!(living instanceof PokemonEntity entity)) return Unit.INSTANCE;

                // pokemonId stays null for an entity without a Pokémon, so only the entity-based
                // checks can match.
                UUID pokemonId = entity.getPokemon() != null ? entity.getPokemon().getUuid() : null;
                if (isUltraBossDropProtected(entity, pokemonId, entity.method_5667())) {
                    // Cancel all loot drops so held items never spill.
                    event.cancel();
                }
            } catch (Exception e) {
                LOGGER.error("[UltraWormholes] Error handling loot drop protection", e);
            }
            return Unit.INSTANCE;
        });

        // Clear the held item of fainted, unowned Ultra Wormhole bosses.
        CobblemonEvents.POKEMON_FAINTED.subscribe(Priority.HIGHEST, event -> {
            try {
                Pokemon pokemon = event.getPokemon();
                PokemonEntity entity = pokemon.getEntity();
                UUID entityId = entity != null ? entity.method_5667() : null;
                if (!isUltraBossDropProtected(entity, pokemon.getUuid(), entityId)) {
                    return Unit.INSTANCE;
                }

                // Only entities whose method_6139 is null are cleared. A protected Pokémon with an
                // owner keeps its item.
                if (entity != null && entity.method_6139() == null) {
                    clearHeldItemDirectly(pokemon);
                }
            } catch (Exception e) {
                LOGGER.error("[UltraWormholes] Error handling faint drop protection", e);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * True if any check holds: the entity is an active boss, the entity or Pokémon UUID is no-drop
     * tracked, the battle is a boss battle, or the owner is in a boss-battle context. With a null
     * entity, the battle check is skipped and the owner check gets null.
     */
    private static boolean isUltraBossDropProtected(PokemonEntity entity, UUID pokemonId, UUID entityId) {
        UUID battleId = entity != null ? entity.getBattleId() : null;
        UUID ownerId = entity != null ? entity.method_6139() : null;
        return UltraBossInstance.isActiveBossEntity(entityId)
                || UltraBossInstance.isNoDropTracked(entityId)
                || UltraBossInstance.isNoDropTracked(pokemonId)
                || (battleId != null && UltraBossInstance.isBossBattle(battleId))
                || UltraBossInstance.isPlayerInBossBattleContext(ownerId);
    }

    /**
     * Writes class_1799.field_8037 into the runtime class's declared heldItem field.
     * getDeclaredField does not search superclasses. If the field is missing there or the write
     * throws, the method falls back to swapHeldItem with both flags false.
     */
    private static void clearHeldItemDirectly(Pokemon pokemon) {
        if (pokemon == null || pokemon.heldItem().method_7960()) return;
        try {
            var heldItemField = pokemon.getClass().getDeclaredField("heldItem");
            heldItemField.setAccessible(true);
            heldItemField.set(pokemon, class_1799.field_8037);
        } catch (Exception reflectError) {
            pokemon.swapHeldItem(class_1799.field_8037, false, false);
        }
    }
}
