/*
 * Keeps the one active wormhole event and its boss state as world saved data, so they survive a
 * server restart. capture copies values from a live WormholeEvent and an optional
 * UltraBossInstance and marks the data dirty; clear restores the defaults and also marks it dirty.
 * method_75 writes the fields to NBT and load reads them back, and in both only the active flag is
 * stored while no event is active. The getters hand out copies of the snapshot and the contributor
 * set, not the stored objects.
 */
package ultra.wormholes.event;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2960;
import net.minecraft.class_4284;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

import ultra.wormholes.battle.UltraBossInstance;

public class UltraWormholeSavedData extends class_18 {

    public static final String DATA_ID = "cobblemon_ultra_wormholes_event";
    /**
     * A fresh instance comes from the no-argument constructor, and stored data goes through load.
     */
    public static final class_18.class_8645<UltraWormholeSavedData> FACTORY =
            new class_18.class_8645<>(
                    UltraWormholeSavedData::new,
                    UltraWormholeSavedData::load,
                    class_4284.field_19212
            );

    /**
     * Every other field is meaningful only while this is true; otherwise they hold the defaults
     * that clear also sets.
     */
    private boolean active;
    private class_2338 pos = class_2338.field_10980;
    private class_5321<class_1937> dimension = class_1937.field_25179;
    private long expiresAtMs;
    @Nullable private UUID bossEntityUUID;
    @Nullable private UUID beastPokemonUUID;
    private String bossName = "";
    private String speciesId = "";
    private class_2487 bossSnapshot = new class_2487();
    private float baseEntityHp;
    private float maxHealth;
    private float currentHealth;
    /**
     * A LinkedHashSet ignores duplicate UUIDs and keeps the order in which they were added.
     */
    private final Set<UUID> contributingPlayers = new LinkedHashSet<>();

    public static UltraWormholeSavedData load(class_2487 tag, class_7225.class_7874 registries) {
        UltraWormholeSavedData data = new UltraWormholeSavedData();
        data.active = tag.method_10577("active");
        // Inactive data returns right away with default values, which mirrors the writer storing
        // only the flag.
        if (!data.active) return data;

        data.pos = new class_2338(tag.method_10550("x"), tag.method_10550("y"), tag.method_10550("z"));
        data.dimension = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(tag.method_10558("dimension")));
        data.expiresAtMs = tag.method_10537("expiresAtMs");
        // The UUIDs are optional, so a missing key leaves the field null instead of failing.
        if (tag.method_25928("bossEntityUUID")) {
            data.bossEntityUUID = tag.method_25926("bossEntityUUID");
        }
        if (tag.method_25928("beastPokemonUUID")) {
            data.beastPokemonUUID = tag.method_25926("beastPokemonUUID");
        }
        data.bossName = tag.method_10558("bossName");
        data.speciesId = tag.method_10558("speciesId");
        // Type 10 is a compound tag. If the key is absent or of another type, the empty default
        // snapshot is kept.
        if (tag.method_10573("bossSnapshot", 10)) {
            data.bossSnapshot = tag.method_10562("bossSnapshot").method_10553();
        }
        data.baseEntityHp = tag.method_10583("baseEntityHp");
        data.maxHealth = tag.method_10583("maxHealth");
        data.currentHealth = tag.method_10583("currentHealth");

        // Type 8 asks for string entries. A missing key gives an empty list, so the loop does
        // nothing.
        class_2499 contributors = tag.method_10554("contributors", 8);
        for (int i = 0; i < contributors.size(); i++) {
            // A malformed UUID string is skipped, so one bad entry does not prevent loading.
            try {
                data.contributingPlayers.add(UUID.fromString(contributors.method_10608(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }

        return data;
    }

    /**
     * Event fields are always overwritten. With a null instance the boss UUID becomes null, but
     * the name, species, snapshot, health values and contributors keep their previous values.
     */
    public void capture(WormholeEvent event, @Nullable UltraBossInstance instance) {
        this.active = true;
        this.pos = event.getPos();
        this.dimension = event.getDimension();
        this.expiresAtMs = event.getExpiresAtMs();
        this.bossEntityUUID = instance != null && instance.getBossEntity() != null
                ? instance.getBossEntity().method_5667()
                : null;
        this.beastPokemonUUID = event.getBeastPokemonUUID();

        if (instance != null) {
            this.bossName = instance.getBossName();
            this.speciesId = instance.getSpeciesId();
            this.bossSnapshot = instance.getBossSnapshot();
            this.baseEntityHp = instance.getBaseEntityHp();
            this.maxHealth = instance.getMaxHealth();
            this.currentHealth = instance.getCurrentHealth();
            this.contributingPlayers.clear();
            this.contributingPlayers.addAll(instance.getContributingPlayers());
        }
        // Marking the data dirty is what gets it written on the next save. Without it the change
        // stays in memory only.
        this.method_80();
    }

    /**
     * Restores the same defaults as the field initializers and marks the data dirty, so the
     * cleared state replaces the stored one.
     */
    public void clear() {
        this.active = false;
        this.pos = class_2338.field_10980;
        this.dimension = class_1937.field_25179;
        this.expiresAtMs = 0L;
        this.bossEntityUUID = null;
        this.beastPokemonUUID = null;
        this.bossName = "";
        this.speciesId = "";
        this.bossSnapshot = new class_2487();
        this.baseEntityHp = 0.0f;
        this.maxHealth = 0.0f;
        this.currentHealth = 0.0f;
        this.contributingPlayers.clear();
        this.method_80();
    }

    public boolean hasActiveEvent() { return active; }
    public class_2338 getPos() { return pos; }
    public class_5321<class_1937> getDimension() { return dimension; }
    public long getExpiresAtMs() { return expiresAtMs; }
    @Nullable public UUID getBossEntityUUID() { return bossEntityUUID; }
    @Nullable public UUID getBeastPokemonUUID() { return beastPokemonUUID; }
    public String getBossName() { return bossName; }
    public String getSpeciesId() { return speciesId; }
    /**
     * Returns a copy, so callers cannot change the stored snapshot.
     */
    public class_2487 getBossSnapshot() { return bossSnapshot.method_10553(); }
    public float getBaseEntityHp() { return baseEntityHp; }
    public float getMaxHealth() { return maxHealth; }
    public float getCurrentHealth() { return currentHealth; }
    /**
     * Returns an unmodifiable copy, and its iteration order is not guaranteed to match the
     * insertion order kept internally.
     */
    public Set<UUID> getContributingPlayers() { return Set.copyOf(contributingPlayers); }

    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        tag.method_10556("active", active);
        // While inactive only the flag is written, which matches the early return in load.
        if (!active) return tag;

        tag.method_10569("x", pos.method_10263());
        tag.method_10569("y", pos.method_10264());
        tag.method_10569("z", pos.method_10260());
        tag.method_10582("dimension", dimension.method_29177().toString());
        tag.method_10544("expiresAtMs", expiresAtMs);
        if (bossEntityUUID != null) tag.method_25927("bossEntityUUID", bossEntityUUID);
        if (beastPokemonUUID != null) tag.method_25927("beastPokemonUUID", beastPokemonUUID);
        tag.method_10582("bossName", bossName);
        tag.method_10582("speciesId", speciesId);
        // Writes a copy, so the tag does not share the live compound.
        tag.method_10566("bossSnapshot", bossSnapshot.method_10553());
        tag.method_10548("baseEntityHp", baseEntityHp);
        tag.method_10548("maxHealth", maxHealth);
        tag.method_10548("currentHealth", currentHealth);

        class_2499 contributors = new class_2499();
        for (UUID contributorId : contributingPlayers) {
            contributors.add(class_2519.method_23256(contributorId.toString()));
        }
        tag.method_10566("contributors", contributors);
        return tag;
    }
}
