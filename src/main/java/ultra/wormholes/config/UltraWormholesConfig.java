/*
 * Holds the server-side settings for wormhole events and their boss fights as one shared static
 * instance, read from and written back to ultra_wormholes.json. Until load runs, or after a read
 * or parse failure, get returns an instance built from the field initializers. After parsing, load
 * repairs null collections and resets or clamps out-of-range numbers. It also rebuilds the held
 * item, nature, EV, HP multiplier and reward maps so each built-in species has an entry, then save
 * rewrites the file. getRewardProfile and getBossHpMultiplierForSpecies fall back to built-in
 * defaults or the global multiplier when an entry is missing or invalid.
 */
package ultra.wormholes.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import ultra.wormholes.UltraWormholes;

public class UltraWormholesConfig {
	/**
	 * Used both to parse the file and to write it back, so the saved file is indented.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Order in which stats draw from the 510-point budget in sanitizeEvSpread: earlier stats are
	 * served first, so an oversized spread is trimmed from the later stats. It is also the key
	 * order of every sanitized spread.
	 */
	private static final List<String> EV_STAT_ORDER = Arrays.asList(
			"hp",
			"attack",
			"defence",
			"special_attack",
			"special_defence",
			"speed"
	);

	/**
	 * load replaces this object rather than mutating it, so a reference taken from get before a
	 * reload keeps the old values.
	 */
	private static UltraWormholesConfig instance = new UltraWormholesConfig();

	/**
	 * An item id with an inclusive count range; the no-argument constructor lets Gson build
	 * entries from JSON.
	 */
	public static class GuaranteedRewardEntry {
		public String itemId;
		public int minCount;
		public int maxCount;

		public GuaranteedRewardEntry() {
		}

		public GuaranteedRewardEntry(String itemId, int minCount, int maxCount) {
			this.itemId = itemId;
			this.minCount = minCount;
			this.maxCount = maxCount;
		}

		/**
		 * Repairs in place: a blank id becomes stone, then maxCount is raised to at least
		 * minCount, e.g. min 0 and max -3 become 1 and 1, and min 5 with max 2 becomes 5 and 5.
		 */
		public void sanitize() {
			if (itemId == null || itemId.isBlank()) {
				itemId = "minecraft:stone";
			}
			if (minCount < 1) {
				minCount = 1;
			}
			if (maxCount < minCount) {
				maxCount = minCount;
			}
		}
	}

	/**
	 * A reward entry that also carries a probability, kept within 0 to 1.
	 */
	public static class ChanceRewardEntry extends GuaranteedRewardEntry {
		public float chance;

		public ChanceRewardEntry() {
		}

		public ChanceRewardEntry(String itemId, int minCount, int maxCount, float chance) {
			super(itemId, minCount, maxCount);
			this.chance = chance;
		}

		@Override
		public void sanitize() {
			// Counts are repaired by the parent first, then chance is clamped, e.g. 1.5 becomes
			// 1.0 and -0.2 becomes 0.0.
			super.sanitize();
			if (chance < 0.0F) {
				chance = 0.0F;
			}
			if (chance > 1.0F) {
				chance = 1.0F;
			}
		}
	}

	public static class RewardProfile {
		public List<GuaranteedRewardEntry> guaranteedRewards = new ArrayList<>();
		public List<ChanceRewardEntry> chanceRewards = new ArrayList<>();

		/**
		 * A null list is replaced by a copy of the matching default list, so this profile never
		 * shares entry objects with the defaults. A non-null list, even an empty one, is kept and
		 * each entry is repaired in place.
		 */
		public void sanitize(RewardProfile defaults) {
			if (guaranteedRewards == null) {
				guaranteedRewards = copyGuaranteed(defaults.guaranteedRewards);
			} else {
				guaranteedRewards.forEach(GuaranteedRewardEntry::sanitize);
			}

			if (chanceRewards == null) {
				chanceRewards = copyChance(defaults.chanceRewards);
			} else {
				chanceRewards.forEach(ChanceRewardEntry::sanitize);
			}
		}
	}

	public boolean broadcastOnOpen = true;
	public boolean autoStartEvents = true;
	/**
	 * Probability from 0 to 1, clamped on load; 0.002 is one in 500.
	 */
	public float shinyChance = 0.002F;
	public int minEventIntervalSeconds = 3600; // 60 min
	public int maxEventIntervalSeconds = 5400; // 90 min
	public int eventDurationSeconds = 600; // 10 min
	public int spawnRadiusMinBlocks = 20;
	public int spawnRadiusMaxBlocks = 60;
	public int bossLevel = 70;
	public float bossScale = 3.0F;
	// Defaults to 40x.
	public float bossHpMultiplier = 40.0F;
	/**
	 * Per-species overrides of bossHpMultiplier, read through getBossHpMultiplierForSpecies.
	 */
	public Map<String, Float> ultraBeastHpMultipliers = defaultHpMultipliers();
	/**
	 * An explicit null in the file becomes an empty list on load, not this default list.
	 */
	public List<String> ultraBeastPool = new ArrayList<>(Arrays.asList(
			"nihilego",
			"buzzwole",
			"pheromosa",
			"xurkitree",
			"celesteela",
			"kartana",
			"guzzlord",
			"stakataka",
			"blacephalon",
			"poipole",
			"naganadel"
	));
	public Map<String, List<String>> ultraBeastMovesets = defaultMovesets();
	public Map<String, String> ultraBeastHeldItems = defaultHeldItems();
	public Map<String, String> ultraBeastNatures = defaultNatures();
	/**
	 * Keyed by species, then by stat name; load maps stat aliases to canonical names and enforces
	 * the 252 and 510 limits.
	 */
	public Map<String, Map<String, Integer>> ultraBeastEvs = defaultEvs();
	/**
	 * Values below 1 are reset to 30 on load.
	 */
	public int rewardPromptTimeoutSeconds = 30;
	/**
	 * Negative values are reset to 10 on load; zero is kept.
	 */
	public int postDefeatCloseDelaySeconds = 10;
	public Map<String, RewardProfile> ultraBeastRewards = defaultRewardProfiles();

	public static UltraWormholesConfig get() {
		return instance;
	}

	/**
	 * Reads the file if present, repairs it, and rewrites it. If the file is absent, it writes a
	 * fresh default file.
	 */
	public static void load(MinecraftServer server) {
		Path configDir = server.method_3831().resolve("config");
		Path configFile = configDir.resolve("ultra_wormholes.json");

		try {
			Files.createDirectories(configDir);

			if (Files.exists(configFile)) {
				try (Reader reader = Files.newBufferedReader(configFile)) {
					// Gson builds the object through its no-argument constructor, so keys missing
					// from the JSON keep their initializer values. Keys written as explicit null
					// set the field to null, which the checks below repair.
					instance = GSON.fromJson(reader, UltraWormholesConfig.class);
					// Gson yields null when the input holds no JSON value, such as an empty file.
					if (instance == null) {
						instance = new UltraWormholesConfig();
					}

					// Movesets are only null-checked; unlike the other per-species maps they are
					// not rebuilt or normalized.
					if (instance.ultraBeastMovesets == null) {
						instance.ultraBeastMovesets = defaultMovesets();
					}
					if (instance.ultraBeastHeldItems == null) {
						instance.ultraBeastHeldItems = defaultHeldItems();
					}
					if (instance.ultraBeastNatures == null) {
						instance.ultraBeastNatures = defaultNatures();
					}
					if (instance.ultraBeastEvs == null) {
						instance.ultraBeastEvs = defaultEvs();
					}
					if (instance.ultraBeastPool == null) {
						instance.ultraBeastPool = new ArrayList<>();
					}

					instance.shinyChance = Math.max(0.0F, Math.min(1.0F, instance.shinyChance));
					if (instance.rewardPromptTimeoutSeconds < 1) {
						instance.rewardPromptTimeoutSeconds = 30;
					}
					if (instance.postDefeatCloseDelaySeconds < 0) {
						instance.postDefeatCloseDelaySeconds = 10;
					}

					// Zero or negative values fall back to the 3600-second default.
					if (instance.minEventIntervalSeconds < 1) {
						instance.minEventIntervalSeconds = 3600;
					}

					if (instance.eventDurationSeconds < 1) {
						instance.eventDurationSeconds = 600;
					}

					// A multiplier of exactly 20x is raised to 40x; other custom values are kept.
					if (instance.bossHpMultiplier == 20.0F) {
						instance.bossHpMultiplier = 40.0F;
					}

					// Runs after the 20x rule, so values such as 0.5 or a negative number also end
					// up at 40.
					if (instance.bossHpMultiplier < 1.0F) {
						instance.bossHpMultiplier = 40.0F;
					}

					// Runs after the global multiplier is repaired, because invalid per-species
					// values fall back to that repaired value.
					sanitizeHpMultipliers();
					sanitizeHeldItems();
					sanitizeNatures();
					sanitizeEvSpreads();
					sanitizeRewardProfiles();
				}

				// Rewrite file so new fields are persisted with default values.
				save(configFile);
				UltraWormholes.LOGGER.info("Ultra Wormholes config loaded from {}", configFile);
			} else {
				instance = new UltraWormholesConfig();
				// On first run the defaults are written so the file exists for editing.
				save(configFile);
				UltraWormholes.LOGGER.info("Ultra Wormholes config created at {}", configFile);
			}
		} catch (IOException | JsonParseException e) {
			// On an I/O failure or malformed JSON the defaults are used and nothing is written.
			UltraWormholes.LOGGER.error("Failed to load Ultra Wormholes config, using defaults", e);
			instance = new UltraWormholesConfig();
		}
	}

	/**
	 * Builds the JSON by hand rather than serializing the whole instance, so only the listed keys
	 * are written, in this fixed order. Failures are logged, not thrown, so load still reports
	 * success after a failed write.
	 */
	private static void save(Path configFile) {
		// Opening the writer creates the file or truncates the existing one before anything is
		// written.
		try (Writer writer = Files.newBufferedWriter(configFile)) {
			// Only serialize known configurable fields
			JsonObject obj = new JsonObject();
			obj.addProperty("broadcastOnOpen", instance.broadcastOnOpen);
			obj.addProperty("autoStartEvents", instance.autoStartEvents);
			obj.addProperty("shinyChance", instance.shinyChance);
			obj.addProperty("minEventIntervalSeconds", instance.minEventIntervalSeconds);
			obj.addProperty("maxEventIntervalSeconds", instance.maxEventIntervalSeconds);
			obj.addProperty("eventDurationSeconds", instance.eventDurationSeconds);
			obj.addProperty("spawnRadiusMinBlocks", instance.spawnRadiusMinBlocks);
			obj.addProperty("spawnRadiusMaxBlocks", instance.spawnRadiusMaxBlocks);
			obj.addProperty("bossLevel", instance.bossLevel);
			obj.addProperty("bossScale", instance.bossScale);
			obj.addProperty("bossHpMultiplier", instance.bossHpMultiplier);
			obj.add("ultraBeastHpMultipliers", GSON.toJsonTree(instance.ultraBeastHpMultipliers));
			obj.add("ultraBeastPool", GSON.toJsonTree(instance.ultraBeastPool));
			obj.add("ultraBeastMovesets", GSON.toJsonTree(instance.ultraBeastMovesets));
			obj.add("ultraBeastHeldItems", GSON.toJsonTree(instance.ultraBeastHeldItems));
			obj.add("ultraBeastNatures", GSON.toJsonTree(instance.ultraBeastNatures));
			obj.add("ultraBeastEvs", GSON.toJsonTree(instance.ultraBeastEvs));
			obj.addProperty("rewardPromptTimeoutSeconds", instance.rewardPromptTimeoutSeconds);
			obj.addProperty("postDefeatCloseDelaySeconds", instance.postDefeatCloseDelaySeconds);
			obj.add("ultraBeastRewards", GSON.toJsonTree(instance.ultraBeastRewards));
			GSON.toJson(obj, writer);
		} catch (IOException e) {
			UltraWormholes.LOGGER.error("Failed to save Ultra Wormholes config", e);
		}
	}

	/**
	 * Looks up by the lowercased id without trimming. A missing entry for a built-in species is
	 * filled with a fresh default profile and stored, so later calls return that same object. An
	 * unknown or blank id returns null.
	 */
	public RewardProfile getRewardProfile(String speciesId) {
		if (speciesId == null || speciesId.isBlank()) {
			return null;
		}

		// The map is rebuilt from defaults if it was ever set to null.
		if (ultraBeastRewards == null) {
			ultraBeastRewards = defaultRewardProfiles();
		}

		RewardProfile profile = ultraBeastRewards.get(speciesId.toLowerCase());
		if (profile == null) {
			RewardProfile defaults = defaultRewardProfiles().get(speciesId.toLowerCase());
			if (defaults != null) {
				ultraBeastRewards.put(speciesId.toLowerCase(), defaults);
				profile = defaults;
			}
		}

		return profile;
	}

	/**
	 * Returns the species override when it is at least 1, otherwise the global multiplier raised
	 * to at least 1. With the defaults, kartana gives 50, and an unknown species gives 40.
	 */
	public float getBossHpMultiplierForSpecies(String speciesId) {
		float fallback = Math.max(1.0F, bossHpMultiplier);
		String normalized = normalizeSpeciesId(speciesId);
		if (normalized == null) {
			return fallback;
		}
		if (ultraBeastHpMultipliers == null) {
			return fallback;
		}

		Float configured = ultraBeastHpMultipliers.get(normalized);
		// An override below 1, or a null value stored for the species, is ignored in favor of the
		// fallback.
		if (configured == null || configured < 1.0F) {
			return fallback;
		}

		return configured;
	}

	/**
	 * Each call builds a new map, but the move lists come from Arrays.asList and are fixed-size,
	 * so adding or removing moves would throw UnsupportedOperationException.
	 */
	private static Map<String, List<String>> defaultMovesets() {
		Map<String, List<String>> m = new LinkedHashMap<>();
		m.put("nihilego", Arrays.asList("power gem", "foul play", "thunder wave", "dazzling gleam"));
		m.put("buzzwole", Arrays.asList("lunge", "hammer arm", "stone edge", "focus energy"));
		m.put("pheromosa", Arrays.asList("high jump kick", "triple axel", "torment", "poison jab"));
		m.put("xurkitree", Arrays.asList("thunderbolt", "dazzling gleam", "solar beam", "sunny day"));
		m.put("celesteela", Arrays.asList("earthquake", "acrobatics", "heavy slam", "autotomize"));
		m.put("kartana", Arrays.asList("leaf blade", "sacred sword", "psycho cut", "swords dance"));
		m.put("guzzlord", Arrays.asList("lash out", "heat crash", "heavy slam", "stockpile"));
		m.put("stakataka", Arrays.asList("gyro ball", "body press", "magnet rise", "sandstorm"));
		m.put("blacephalon", Arrays.asList("dark pulse", "solar beam", "mind blown", "calm mind"));
		m.put("poipole", Arrays.asList("toxic", "signal beam", "nasty plot", "venoshock"));
		m.put("naganadel", Arrays.asList("signal beam", "dark pulse", "nasty plot", "flamethrower"));
		return m;
	}

	private static Map<String, String> defaultHeldItems() {
		Map<String, String> items = new LinkedHashMap<>();
		items.put("nihilego", "cobblemon:air_balloon");
		items.put("buzzwole", "cobblemon:zoom_lens");
		items.put("pheromosa", "cobblemon:wide_lens");
		items.put("xurkitree", "cobblemon:heat_rock");
		items.put("celesteela", "cobblemon:flying_gem");
		items.put("kartana", "cobblemon:razor_claw");
		items.put("guzzlord", "cobblemon:lagging_tail");
		items.put("stakataka", "cobblemon:iron_ball");
		items.put("blacephalon", "cobblemon:life_orb");
		items.put("poipole", "cobblemon:eviolite");
		items.put("naganadel", "cobblemon:life_orb");
		return items;
	}

	private static Map<String, String> defaultNatures() {
		Map<String, String> natures = new LinkedHashMap<>();
		natures.put("nihilego", "timid");
		natures.put("buzzwole", "adamant");
		natures.put("pheromosa", "adamant");
		natures.put("xurkitree", "timid");
		natures.put("celesteela", "jolly");
		natures.put("kartana", "jolly");
		natures.put("guzzlord", "adamant");
		natures.put("stakataka", "impish");
		natures.put("blacephalon", "timid");
		natures.put("poipole", "bold");
		natures.put("naganadel", "timid");
		return natures;
	}

	private static Map<String, Float> defaultHpMultipliers() {
		Map<String, Float> multipliers = new LinkedHashMap<>();
		multipliers.put("nihilego", 40.0F);
		multipliers.put("buzzwole", 40.0F);
		multipliers.put("pheromosa", 50.0F);
		multipliers.put("xurkitree", 40.0F);
		multipliers.put("celesteela", 40.0F);
		multipliers.put("kartana", 50.0F);
		multipliers.put("guzzlord", 40.0F);
		multipliers.put("stakataka", 40.0F);
		multipliers.put("blacephalon", 50.0F);
		multipliers.put("poipole", 40.0F);
		multipliers.put("naganadel", 40.0F);
		return multipliers;
	}

	/**
	 * Every default spread totals exactly 510, e.g. nihilego has 252 + 6 + 252, and pheromosa has
	 * 252 + 129 + 129.
	 */
	private static Map<String, Map<String, Integer>> defaultEvs() {
		Map<String, Map<String, Integer>> evs = new LinkedHashMap<>();
		evs.put("nihilego", createEvSpread(0, 0, 252, 6, 0, 252));
		evs.put("buzzwole", createEvSpread(6, 252, 0, 0, 252, 0));
		evs.put("pheromosa", createEvSpread(0, 252, 129, 0, 129, 0));
		evs.put("xurkitree", createEvSpread(6, 0, 0, 252, 0, 252));
		evs.put("celesteela", createEvSpread(0, 252, 0, 0, 6, 252));
		evs.put("kartana", createEvSpread(6, 252, 0, 0, 0, 252));
		evs.put("guzzlord", createEvSpread(0, 6, 252, 0, 252, 0));
		evs.put("stakataka", createEvSpread(252, 0, 252, 0, 6, 0));
		evs.put("blacephalon", createEvSpread(6, 0, 0, 252, 0, 252));
		evs.put("poipole", createEvSpread(252, 0, 129, 0, 129, 0));
		evs.put("naganadel", createEvSpread(6, 0, 0, 252, 0, 252));
		return evs;
	}

	/**
	 * Zero stats are left out, so nihilego's spread holds only defence 252, special_attack 6 and
	 * speed 252.
	 */
	private static Map<String, Integer> createEvSpread(
			int hp,
			int attack,
			int defence,
			int specialAttack,
			int specialDefence,
			int speed
	) {
		Map<String, Integer> spread = new LinkedHashMap<>();
		putEvIfPositive(spread, "hp", hp);
		putEvIfPositive(spread, "attack", attack);
		putEvIfPositive(spread, "defence", defence);
		putEvIfPositive(spread, "special_attack", specialAttack);
		putEvIfPositive(spread, "special_defence", specialDefence);
		putEvIfPositive(spread, "speed", speed);
		return spread;
	}

	private static void putEvIfPositive(Map<String, Integer> spread, String stat, int value) {
		if (value > 0) {
			spread.put(stat, value);
		}
	}

	/**
	 * The first pass covers each default species, keeping the user value whenever the exact key is
	 * present, even a null that becomes an empty string. The second pass adds remaining user keys
	 * after trimming and lowercasing them, skipping any that collide with a key already added.
	 * Defaults come first in the result, then the extras.
	 */
	private static void sanitizeHeldItems() {
		Map<String, String> defaults = defaultHeldItems();
		Map<String, String> existing = instance.ultraBeastHeldItems == null
				? new LinkedHashMap<>()
				: instance.ultraBeastHeldItems;
		Map<String, String> sanitized = new LinkedHashMap<>();

		for (Map.Entry<String, String> entry : defaults.entrySet()) {
			String speciesId = entry.getKey();
			String value = existing.containsKey(speciesId)
					? existing.get(speciesId)
					: entry.getValue();
			sanitized.put(speciesId, sanitizeHeldItemValue(value));
		}

		for (Map.Entry<String, String> entry : existing.entrySet()) {
			String speciesId = normalizeSpeciesId(entry.getKey());
			if (speciesId == null) {
				continue;
			}
			if (!sanitized.containsKey(speciesId)) {
				sanitized.put(speciesId, sanitizeHeldItemValue(entry.getValue()));
			}
		}

		instance.ultraBeastHeldItems = sanitized;
	}

	/**
	 * Same two-pass merge as held items; present values below 1, or null, become the global
	 * multiplier raised to at least 1. For example, kartana set to 0.5 with a global 40 becomes
	 * 40.
	 */
	private static void sanitizeHpMultipliers() {
		Map<String, Float> defaults = defaultHpMultipliers();
		Map<String, Float> existing = instance.ultraBeastHpMultipliers == null
				? new LinkedHashMap<>()
				: instance.ultraBeastHpMultipliers;
		Map<String, Float> sanitized = new LinkedHashMap<>();

		for (Map.Entry<String, Float> entry : defaults.entrySet()) {
			String speciesId = entry.getKey();
			float value = existing.containsKey(speciesId)
					? sanitizeHpMultiplierValue(existing.get(speciesId))
					: entry.getValue();
			sanitized.put(speciesId, value);
		}

		for (Map.Entry<String, Float> entry : existing.entrySet()) {
			String speciesId = normalizeSpeciesId(entry.getKey());
			if (speciesId == null) {
				continue;
			}
			if (!sanitized.containsKey(speciesId)) {
				sanitized.put(speciesId, sanitizeHpMultiplierValue(entry.getValue()));
			}
		}

		instance.ultraBeastHpMultipliers = sanitized;
	}

	/**
	 * Same two-pass merge as held items, with values trimmed and lowercased and null turned into
	 * an empty string.
	 */
	private static void sanitizeNatures() {
		Map<String, String> defaults = defaultNatures();
		Map<String, String> existing = instance.ultraBeastNatures == null
				? new LinkedHashMap<>()
				: instance.ultraBeastNatures;
		Map<String, String> sanitized = new LinkedHashMap<>();

		for (Map.Entry<String, String> entry : defaults.entrySet()) {
			String speciesId = entry.getKey();
			String value = existing.containsKey(speciesId)
					? existing.get(speciesId)
					: entry.getValue();
			sanitized.put(speciesId, sanitizeNatureValue(value));
		}

		for (Map.Entry<String, String> entry : existing.entrySet()) {
			String speciesId = normalizeSpeciesId(entry.getKey());
			if (speciesId == null) {
				continue;
			}
			if (!sanitized.containsKey(speciesId)) {
				sanitized.put(speciesId, sanitizeNatureValue(entry.getValue()));
			}
		}

		instance.ultraBeastNatures = sanitized;
	}

	/**
	 * Same two-pass merge as held items, with every spread passed through sanitizeEvSpread,
	 * including default ones.
	 */
	private static void sanitizeEvSpreads() {
		Map<String, Map<String, Integer>> defaults = defaultEvs();
		Map<String, Map<String, Integer>> existing = instance.ultraBeastEvs == null
				? new LinkedHashMap<>()
				: instance.ultraBeastEvs;
		Map<String, Map<String, Integer>> sanitized = new LinkedHashMap<>();

		for (Map.Entry<String, Map<String, Integer>> entry : defaults.entrySet()) {
			String speciesId = entry.getKey();
			Map<String, Integer> spread = existing.containsKey(speciesId)
					? existing.get(speciesId)
					: entry.getValue();
			sanitized.put(speciesId, sanitizeEvSpread(speciesId, spread));
		}

		for (Map.Entry<String, Map<String, Integer>> entry : existing.entrySet()) {
			String speciesId = normalizeSpeciesId(entry.getKey());
			if (speciesId == null) {
				continue;
			}
			if (!sanitized.containsKey(speciesId)) {
				sanitized.put(speciesId, sanitizeEvSpread(speciesId, entry.getValue()));
			}
		}

		instance.ultraBeastEvs = sanitized;
	}

	/**
	 * Maps stat aliases to canonical names, clamps each value to 0–252, then spends a 510-point
	 * budget in EV_STAT_ORDER. A null source gives an empty spread, and when two aliases map to
	 * the same stat, the later one in the source wins.
	 */
	private static Map<String, Integer> sanitizeEvSpread(String speciesId, Map<String, Integer> source) {
		Map<String, Integer> byStat = new LinkedHashMap<>();
		if (source != null) {
			for (Map.Entry<String, Integer> entry : source.entrySet()) {
				String statKey = normalizeEvStatKey(entry.getKey());
				if (statKey == null) {
					UltraWormholes.LOGGER.warn("Ignoring unknown EV stat '{}' for Ultra Beast '{}'", entry.getKey(), speciesId);
					continue;
				}

				// Null counts as 0. The clamp happens before the warning check below, so 300
				// silently becomes 252.
				int clamped = Math.max(0, Math.min(252, entry.getValue() == null ? 0 : entry.getValue()));
				byStat.put(statKey, clamped);
			}
		}

		int total = 0;
		Map<String, Integer> sanitized = new LinkedHashMap<>();
		for (String statKey : EV_STAT_ORDER) {
			int value = byStat.getOrDefault(statKey, 0);
			// For example, hp 252, attack 252 and defence 252 give 252, then 252 for a total of
			// 504, then only 6 for defence.
			int allowed = Math.min(value, 510 - total);
			if (allowed > 0) {
				sanitized.put(statKey, allowed);
				total += allowed;
			}

			// Warns only when the budget cut a value; stats that were zero or absent stay out of
			// the result without a warning.
			if (allowed != value) {
				UltraWormholes.LOGGER.warn(
						"Clamped EVs for Ultra Beast '{}' stat '{}' from {} to {} to respect Cobblemon limits",
						speciesId,
						statKey,
						value,
						allowed
				);
			}
		}

		return sanitized;
	}

	/**
	 * Returns null for null or blank ids, which callers skip or treat as no override.
	 */
	private static String normalizeSpeciesId(String speciesId) {
		if (speciesId == null || speciesId.isBlank()) {
			return null;
		}

		return speciesId.trim().toLowerCase();
	}

	private static String sanitizeHeldItemValue(String value) {
		return value == null ? "" : value.trim();
	}

	private static String sanitizeNatureValue(String value) {
		return value == null ? "" : value.trim().toLowerCase();
	}

	/**
	 * Reads the global multiplier from the current instance, so it depends on load having repaired
	 * that value first.
	 */
	private static float sanitizeHpMultiplierValue(Float value) {
		if (value == null || value < 1.0F) {
			return Math.max(1.0F, instance.bossHpMultiplier);
		}
		return value;
	}

	/**
	 * Matching ignores case and surrounding spaces. Note that "spd" maps to special_defence, not
	 * speed. Unrecognized keys return null, and the caller drops them with a warning.
	 */
	private static String normalizeEvStatKey(String key) {
		if (key == null || key.isBlank()) {
			return null;
		}

		String normalized = key.trim().toLowerCase();
		switch (normalized) {
			case "hp":
				return "hp";
			case "atk":
			case "attack":
				return "attack";
			case "def":
			case "defense":
			case "defence":
				return "defence";
			case "spa":
			case "spatk":
			case "special_attack":
			case "specialattack":
			case "sp_attack":
				return "special_attack";
			case "spd":
			case "spdef":
			case "special_defense":
			case "specialdefense":
			case "sp_defense":
			case "special_defence":
			case "specialdefence":
			case "sp_defence":
				return "special_defence";
			case "spe":
			case "speed":
				return "speed";
			default:
				return null;
		}
	}

	/**
	 * Only built-in species are checked: missing ones get a default profile, and existing ones are
	 * repaired against the default. Entries for other species are left exactly as read.
	 */
	private static void sanitizeRewardProfiles() {
		Map<String, RewardProfile> defaults = defaultRewardProfiles();
		if (instance.ultraBeastRewards == null) {
			instance.ultraBeastRewards = defaults;
			return;
		}

		for (var entry : defaults.entrySet()) {
			RewardProfile existing = instance.ultraBeastRewards.get(entry.getKey());
			if (existing == null) {
				instance.ultraBeastRewards.put(entry.getKey(), entry.getValue());
				continue;
			}

			existing.sanitize(entry.getValue());
		}
	}

	/**
	 * Each species gets the same template, differing only in its first guaranteed gem.
	 */
	private static Map<String, RewardProfile> defaultRewardProfiles() {
		Map<String, RewardProfile> rewards = new LinkedHashMap<>();
		rewards.put("nihilego", createRewardProfile("cobblemon:rock_gem"));
		rewards.put("buzzwole", createRewardProfile("cobblemon:bug_gem"));
		rewards.put("pheromosa", createRewardProfile("cobblemon:bug_gem"));
		rewards.put("xurkitree", createRewardProfile("cobblemon:electric_gem"));
		rewards.put("celesteela", createRewardProfile("cobblemon:steel_gem"));
		rewards.put("kartana", createRewardProfile("cobblemon:grass_gem"));
		rewards.put("guzzlord", createRewardProfile("cobblemon:dark_gem"));
		rewards.put("stakataka", createRewardProfile("cobblemon:rock_gem"));
		rewards.put("blacephalon", createRewardProfile("cobblemon:fire_gem"));
		rewards.put("poipole", createRewardProfile("cobblemon:poison_gem"));
		rewards.put("naganadel", createRewardProfile("cobblemon:poison_gem"));
		return rewards;
	}

	/**
	 * Two guaranteed rewards (the gem and 2–4 candies) plus three chance rewards at 12%, 20% and
	 * 50%. Each chance is rolled elsewhere, if at all.
	 */
	private static RewardProfile createRewardProfile(String primaryGemItemId) {
		RewardProfile profile = new RewardProfile();
		profile.guaranteedRewards.add(new GuaranteedRewardEntry(primaryGemItemId, 1, 1));
		profile.guaranteedRewards.add(new GuaranteedRewardEntry("cobblemon:exp_candy_l", 2, 4));
		profile.chanceRewards.add(new ChanceRewardEntry("minecraft:echo_shard", 1, 2, 0.12F));
		profile.chanceRewards.add(new ChanceRewardEntry("minecraft:diamond", 2, 4, 0.20F));
		profile.chanceRewards.add(new ChanceRewardEntry("minecraft:gold_ingot", 12, 16, 0.50F));
		return profile;
	}

	/**
	 * Creates new entry objects, so repairing the copy never changes the source list.
	 */
	private static List<GuaranteedRewardEntry> copyGuaranteed(List<GuaranteedRewardEntry> source) {
		List<GuaranteedRewardEntry> copy = new ArrayList<>();
		for (GuaranteedRewardEntry entry : source) {
			copy.add(new GuaranteedRewardEntry(entry.itemId, entry.minCount, entry.maxCount));
		}
		return copy;
	}

	/**
	 * Creates new entry objects, so repairing the copy never changes the source list; the chance
	 * values are carried over unchanged.
	 */
	private static List<ChanceRewardEntry> copyChance(List<ChanceRewardEntry> source) {
		List<ChanceRewardEntry> copy = new ArrayList<>();
		for (ChanceRewardEntry entry : source) {
			copy.add(new ChanceRewardEntry(entry.itemId, entry.minCount, entry.maxCount, entry.chance));
		}
		return copy;
	}
}
