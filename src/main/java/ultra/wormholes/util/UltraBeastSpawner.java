/*
 * Builds Ultra Beast boss Pokémon entities, either from the configured pool or from a saved NBT
 * snapshot, and later finds, unmarks or removes them. spawn picks a species and parses a property
 * string into a Pokémon. It then applies IVs, EVs, moves, held item, boss flag, scale and full
 * health, and only after that wraps the Pokémon in an entity and adds it to the level. Each boss
 * carries two markers, a persistent-data flag and an entity tag, and isPersistedBoss accepts
 * either one. The last chosen name, species and shiny roll are kept in static fields shared by all
 * callers.
 */
package ultra.wormholes.util;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.properties.UncatchableProperty;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

import ultra.wormholes.UltraWormholes;
import ultra.wormholes.config.UltraWormholesConfig;

public class UltraBeastSpawner {

    /** Flag stored in the Pokémon's persistent data. */
    public static final String BOSS_PERSISTENT_FLAG = "ultra_wormholes_boss";
    /** Command tag added to the boss entity. */
    public static final String BOSS_ENTITY_TAG = "ultra_wormholes_boss_entity";

    /**
     * One unseeded generator is shared by the species pick and the shiny roll.
     */
    private static final Random RANDOM = new Random();
    /**
     * Scoreboard team name that every boss joins. It is created once per scoreboard and reused
     * after that.
     */
    private static final String GLOW_TEAM = "ultra_wormhole_boss_glow";

    /**
     * These three fields are overwritten by each spawn call once a species is chosen, so the
     * getters report the most recent attempt. Before any spawn they return these defaults.
     */
    private static String lastSpawnedName       = "Ultra Beast";
    private static String lastSpawnedSpeciesId  = "nihilego";
    private static boolean lastSpawnedShiny     = false;

    @Nullable
    public static PokemonEntity spawn(class_3218 level, class_2338 spawnPos) {
        return spawn(level, spawnPos, null);
    }

    @Nullable
    public static PokemonEntity spawn(class_3218 level, class_2338 spawnPos, @Nullable String forcedSpeciesId) {
        UltraWormholesConfig cfg = UltraWormholesConfig.get();
        List<String> pool = cfg.ultraBeastPool;
        if (pool == null || pool.isEmpty()) {
            UltraWormholes.LOGGER.error("Ultra Beast pool is empty — cannot spawn.");
            return null;
        }

        // Pool entries are trimmed and lowercased, and blank ones are dropped. For example, "
        // Buzzwole " and "buzzwole" both become "buzzwole", and an entry of "  " is discarded.
        List<String> normalizedPool = pool.stream()
            .map(UltraBeastSpawner::normalizeSpeciesId)
            .filter(id -> id != null && !id.isBlank())
            .toList();
        if (normalizedPool.isEmpty()) {
            UltraWormholes.LOGGER.error("Ultra Beast pool contains no valid species IDs — cannot spawn.");
            return null;
        }

        // A blank forced id normalizes to null, so it falls through to a random pick instead of
        // being rejected.
        String species = normalizeSpeciesId(forcedSpeciesId);
        if (species != null && !normalizedPool.contains(species)) {
            UltraWormholes.LOGGER.error("Requested Ultra Beast '{}' is not in configured ultraBeastPool.", forcedSpeciesId);
            return null;
        }
        if (species == null) {
            species = normalizedPool.get(RANDOM.nextInt(normalizedPool.size()));
        }
        lastSpawnedName = capitalize(species);
        lastSpawnedSpeciesId = species.toLowerCase();

        try {
            // nextFloat returns a value in [0, 1). A shinyChance of 0 therefore never gives a
            // shiny and 1 always does; 0.05 gives about one in twenty.
            boolean isShiny = RANDOM.nextFloat() < cfg.shinyChance;
            lastSpawnedShiny = isShiny;

            // With bossLevel 70, a shiny roll and nature "adamant", the parsed string is
            // "species=buzzwole level=70 shiny=true nature=adamant".
            String propsString = "species=" + species
                + " level=" + cfg.bossLevel
                + (isShiny ? " shiny=true" : "");
            String nature = getConfiguredNature(species, cfg);
            if (nature != null && !nature.isBlank()) {
                propsString += " nature=" + nature;
            }
            PokemonProperties props = PokemonProperties.Companion.parse(propsString, " ", "=");
            Pokemon pokemon = props.create();

            UncatchableProperty.INSTANCE.uncatchable().apply(pokemon);

            // Every permanent stat gets the maximum IV of 31 before the per-species EVs and moves
            // are layered on.
            for (Stat stat : Stats.Companion.getPERMANENT()) {
                pokemon.getIvs().set(stat, 31);
            }
            applyEvs(species, pokemon, cfg);
            applyMoves(species, pokemon, cfg);
            applyHeldItem(species, pokemon, cfg);

            // Mark the source Pokémon before the entity is created
            markBossPokemon(pokemon);
            // Health is filled only after level, IVs, EVs and scale are set, so the current health
            // matches the final maximum.
            pokemon.setScaleModifier(resolveScale(species, cfg.bossScale));
            pokemon.setCurrentHealth(pokemon.getMaxHealth());

            PokemonEntity entity = new PokemonEntity(level, pokemon, CobblemonEntities.POKEMON);
            // Adding 0.5 to x and z centers the boss on the block instead of placing it on the
            // block's corner.
            entity.method_5814(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5);
            entity.method_5971();
            entity.method_5665(class_2561.method_43470(lastSpawnedName));
            entity.method_5880(true);
            markBossEntity(entity);
            entity.method_5684(true);

            level.method_8649(entity);

            // The effect runs for Integer.MAX_VALUE ticks. It is applied after the entity is added
            // to the level, and glow team membership follows it.
            entity.method_6092(new class_1293(class_1294.field_5912, Integer.MAX_VALUE, 0, false, false));
            applyRedGlowTeam(level.method_8503(), entity);

            UltraWormholes.LOGGER.info("Spawned {}{} (level {}) at {}",
                isShiny ? "Shiny " : "", lastSpawnedName, cfg.bossLevel, spawnPos);
            return entity;

        } catch (Exception e) {
            UltraWormholes.LOGGER.error("Failed to spawn Ultra Beast '{}': {}", species, e.getMessage(), e);
            return null;
        }
    }

    /** Guzzlord is scaled to about a third of the boss scale, but never below 1. */
    private static float resolveScale(String species, float bossScale) {
        // With bossScale 6, Guzzlord gets 6 × 0.33 = 1.98. With bossScale 2, the product 0.66 is
        // raised to 1.0.
        if ("guzzlord".equalsIgnoreCase(species)) {
            return Math.max(1.0f, bossScale * 0.33f);
        }
        return bossScale;
    }

    /**
     * Only when the species has a non-empty EV map are all EVs reset to 0. Listed stats are then
     * set, and stats left out, unknown keys and values of zero or less all stay at 0.
     */
    private static void applyEvs(String species, Pokemon pokemon, UltraWormholesConfig cfg) {
        if (cfg.ultraBeastEvs == null) return;
        Map<String, Integer> evs = cfg.ultraBeastEvs.get(species.toLowerCase());
        if (evs == null || evs.isEmpty()) return;

        for (Stat stat : Stats.Companion.getPERMANENT()) {
            pokemon.getEvs().set(stat, 0);
        }
        for (Map.Entry<String, Integer> entry : evs.entrySet()) {
            Stat stat = resolveEvStat(entry.getKey());
            Integer value = entry.getValue();
            if (stat != null && value != null && value > 0) {
                pokemon.getEvs().set(stat, value);
            }
        }
    }

    private static void applyMoves(String species, Pokemon pokemon, UltraWormholesConfig cfg) {
        if (cfg.ultraBeastMovesets == null) return;
        List<String> moves = cfg.ultraBeastMovesets.get(species.toLowerCase());
        if (moves == null || moves.isEmpty()) return;

        // The existing moveset is cleared only when a non-empty list is configured. If every
        // listed move is unknown, the boss ends up with no moves.
        pokemon.getMoveSet().clear();
        for (String moveName : moves) {
            // Names are lowercased and stripped of every non-alphanumeric character, so "Thunder
            // Punch" and "thunder-punch" both look up "thunderpunch".
            String moveId = moveName.toLowerCase().replaceAll("[^a-z0-9]", "");
            MoveTemplate template = Moves.getByName(moveId);
            if (template != null) {
                pokemon.getMoveSet().add(template.create());
            } else {
                UltraWormholes.LOGGER.warn("[UltraBoss] Unknown move '{}' (id: '{}') for '{}'", moveName, moveId, species);
            }
        }
    }

    private static void applyHeldItem(String species, Pokemon pokemon, UltraWormholesConfig cfg) {
        if (cfg.ultraBeastHeldItems == null) return;
        String itemId = cfg.ultraBeastHeldItems.get(species.toLowerCase());
        if (itemId == null || itemId.isBlank()) return;

        // An id that does not parse yields null and a warning, while a well-formed id missing from
        // the item registry gets a separate "Unknown" warning.
        class_2960 resourceLocation = class_2960.method_12829(itemId);
        if (resourceLocation == null) {
            UltraWormholes.LOGGER.warn("[UltraBoss] Invalid held item '{}' for '{}'", itemId, species);
            return;
        }

        class_1792 item = class_7923.field_41178.method_17966(resourceLocation).orElse(null);
        if (item == null) {
            UltraWormholes.LOGGER.warn("[UltraBoss] Unknown held item '{}' for '{}'", itemId, species);
            return;
        }

        pokemon.swapHeldItem(new class_1799(item), false, false);
    }

    @Nullable
    private static String getConfiguredNature(String species, UltraWormholesConfig cfg) {
        if (cfg.ultraBeastNatures == null) return null;

        String nature = cfg.ultraBeastNatures.get(species.toLowerCase());
        if (nature == null || nature.isBlank()) return null;
        return nature.trim();
    }

    @Nullable
    private static Stat resolveEvStat(String key) {
        if (key == null) return null;
        return switch (key) {
            case "hp" -> Stats.HP;
            case "attack" -> Stats.ATTACK;
            case "defence" -> Stats.DEFENCE;
            case "special_attack" -> Stats.SPECIAL_ATTACK;
            case "special_defence" -> Stats.SPECIAL_DEFENCE;
            case "speed" -> Stats.SPEED;
            default -> null;
        };
    }

    /**
     * Failures are logged as warnings and not rethrown, so a scoreboard problem never makes spawn
     * or restore fail.
     */
    private static void applyRedGlowTeam(MinecraftServer server, PokemonEntity entity) {
        if (server == null) return;
        try {
            class_2995 scoreboard = server.method_3845();
            class_268 team = scoreboard.method_1153(GLOW_TEAM);
            // The team and its color are set up only the first time. Later bosses join the
            // existing team.
            if (team == null) {
                team = scoreboard.method_1171(GLOW_TEAM);
                team.method_1141(class_124.field_1061);
            }
            scoreboard.method_1172(entity.method_5820(), team);
        } catch (Exception e) {
            UltraWormholes.LOGGER.warn("[UltraBoss] Failed to apply glow team: {}", e.getMessage());
        }
    }

    /** Reapplies boss markers, glowing and the glow team to an existing boss entity. */
    public static void restoreBossPresentation(MinecraftServer server, PokemonEntity entity) {
        if (entity == null) return;
        markBossPokemon(entity.getPokemon());
        markBossEntity(entity);
        entity.method_5684(true);
        entity.method_5971();
        entity.method_5880(true);
        entity.method_6092(new class_1293(class_1294.field_5912, Integer.MAX_VALUE, 0, false, false));
        applyRedGlowTeam(server, entity);
    }

    @Nullable
    public static PokemonEntity spawnFromSnapshot(class_3218 level, class_2338 spawnPos, class_2487 snapshot) {
        if (level == null || snapshot == null || snapshot.method_33133()) return null;
        try {
            Pokemon pokemon = Pokemon.Companion.loadFromNBT(level.method_30349(), snapshot.method_10553());
            // Uncatchability and the boss flag are applied again whatever the snapshot carries, so
            // a snapshot with the flag stripped still spawns as a boss.
            UncatchableProperty.INSTANCE.uncatchable().apply(pokemon);
            markBossPokemon(pokemon);

            PokemonEntity entity = new PokemonEntity(level, pokemon, CobblemonEntities.POKEMON);
            entity.method_5814(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5);
            entity.method_5971();
            // The name comes from the restored Pokémon's display name, not from capitalizing a
            // species id as spawn does.
            entity.method_5665(pokemon.getDisplayName(false));
            entity.method_5880(true);
            markBossEntity(entity);
            entity.method_5684(true);
            level.method_8649(entity);
            restoreBossPresentation(level.method_8503(), entity);
            return entity;
        } catch (Exception e) {
            UltraWormholes.LOGGER.error("Failed to respawn Ultra Beast from saved snapshot", e);
            return null;
        }
    }

    /**
     * Scans every level and stops after removing the first entity whose Pokémon UUID matches. If
     * nothing matches, it returns without logging, and a null UUID never matches.
     */
    public static void despawnByPokemonUUID(MinecraftServer server, UUID pokemonUUID) {
        for (class_3218 level : server.method_3738()) {
            for (class_1297 entity : level.method_27909()) {
                if (entity instanceof PokemonEntity pe
                    && pe.getPokemon().getUuid().equals(pokemonUUID)) {
                    pe.method_31472();
                    UltraWormholes.LOGGER.info("Despawned Ultra Beast (timeout/manual close).");
                    return;
                }
            }
        }
    }

    public static String getLastSpawnedName() { return lastSpawnedName; }
    public static String getLastSpawnedSpeciesId() { return lastSpawnedSpeciesId; }
    public static boolean wasLastSpawnedShiny() { return lastSpawnedShiny; }

    /** True if the entity carries the boss tag or its Pokémon carries the boss flag. */
    public static boolean isPersistedBoss(PokemonEntity entity) {
        if (entity == null) return false;
        // The entity tag is checked first. The Pokémon flag covers entities that have lost the tag
        // but still carry the flagged Pokémon.
        if (entity.method_5752().contains(BOSS_ENTITY_TAG)) return true;
        return entity.getPokemon() != null
            && entity.getPokemon().getPersistentData().method_10577(BOSS_PERSISTENT_FLAG);
    }

    /** Removes the boss flag from a Pokémon's NBT copy. */
    public static void stripBossFlag(class_2487 pokemonNbt) {
        if (pokemonNbt == null) return;
        class_2487 persistentData = pokemonNbt.method_10562("PersistentData");
        // If the compound is missing or empty there is nothing to remove. Otherwise the flag is
        // removed and the compound is written back under the same key.
        if (persistentData.method_33133()) return;
        persistentData.method_10551(BOSS_PERSISTENT_FLAG);
        pokemonNbt.method_10566("PersistentData", persistentData);
    }

    /**
     * Clears only the persistent-data flag on a live Pokémon. Any entity tag and glow team
     * membership stay as they are.
     */
    public static void clearBossPokemonTag(Pokemon pokemon) {
        if (pokemon != null) {
            pokemon.getPersistentData().method_10551(BOSS_PERSISTENT_FLAG);
        }
    }

    private static void markBossPokemon(Pokemon pokemon) {
        if (pokemon != null) {
            pokemon.getPersistentData().method_10556(BOSS_PERSISTENT_FLAG, true);
        }
    }

    private static void markBossEntity(PokemonEntity entity) {
        if (entity != null) {
            entity.method_5780(BOSS_ENTITY_TAG);
        }
    }

    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        // Uppercases only the first character, so "nihilego" becomes "Nihilego" and the rest of
        // the id is unchanged.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    @Nullable
    private static String normalizeSpeciesId(@Nullable String speciesId) {
        if (speciesId == null) return null;
        // Locale.ROOT keeps lowercasing independent of the server's default locale. A string that
        // is blank after trimming returns null.
        String normalized = speciesId.trim().toLowerCase(Locale.ROOT);
        return normalized.isBlank() ? null : normalized;
    }
}
