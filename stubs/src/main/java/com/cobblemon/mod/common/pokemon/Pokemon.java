// Stand-in for Cobblemon's Pokemon: species, level, shiny, nature, IVs, EVs, moves, held item, persistent data, health and NBT save/load.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

public class Pokemon {
    public static final Companion Companion = new Companion();

    private UUID uuid = UUID.randomUUID();
    private PokemonSpecies.Species species = PokemonSpecies.getByName("bulbasaur");
    private int level = 1;
    private boolean shiny;
    private Nature nature = Natures.getRandomNature();
    private final PokemonStats ivs = new PokemonStats(31, this::clampHealth);
    private final PokemonStats evs = new PokemonStats(252, this::clampHealth);
    private final MoveSet moveSet = new MoveSet();
    private class_1799 heldItem = class_1799.field_8037;
    private class_2487 persistentData = new class_2487();
    private int currentHealth;
    private float scaleModifier = 1.0f;
    private PokeBall caughtBall = PokeBalls.getPokeBall();
    private boolean uncatchable;
    private UUID ownerUUID;
    private PokemonEntity entity;

    /** A level 1 Bulbasaur with random IVs, no EVs and full health. */
    public Pokemon() {
        for (Stat stat : Stats.Companion.getPERMANENT()) ivs.set(stat, ThreadLocalRandom.current().nextInt(32));
        this.currentHealth = getMaxHealth();
    }

    public static final class Companion {
        private Companion() {
        }

        public Pokemon loadFromNBT(class_7225.class_7874 registries, class_2487 nbt) {
            return new Pokemon().loadFromNBT(registries, nbt, true);
        }
    }

    public UUID getUuid() { return uuid; }
    public PokemonSpecies.Species getSpecies() { return species; }

    public void setSpecies(PokemonSpecies.Species species) {
        this.species = species;
        clampHealth();
    }

    public int getLevel() { return level; }

    public void setLevel(int level) {
        // The level is capped at a fixed 100 here, while Cobblemon caps it at the maximum level
        // set in its config.
        this.level = Math.max(1, Math.min(100, level));
        clampHealth();
    }

    public boolean getShiny() { return shiny; }
    public void setShiny(boolean shiny) { this.shiny = shiny; }
    public Nature getNature() { return nature; }
    public void setNature(Nature nature) { this.nature = nature; }
    public PokemonStats getIvs() { return ivs; }
    public PokemonStats getEvs() { return evs; }
    public void setIV(Stat stat, int value) { ivs.set(stat, value); }
    public void setEV(Stat stat, int value) { evs.set(stat, value); }
    public MoveSet getMoveSet() { return moveSet; }
    public class_2487 getPersistentData() { return persistentData; }
    public float getScaleModifier() { return scaleModifier; }
    public void setScaleModifier(float scaleModifier) { this.scaleModifier = scaleModifier; }
    public PokeBall getCaughtBall() { return caughtBall; }
    public void setCaughtBall(PokeBall caughtBall) { this.caughtBall = caughtBall; }
    public boolean isUncatchable() { return uncatchable; }
    public void setUncatchable(boolean uncatchable) { this.uncatchable = uncatchable; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID ownerUUID) { this.ownerUUID = ownerUUID; }
    /** Wild means no player owns it. */
    public boolean isWild() { return ownerUUID == null; }
    public PokemonEntity getEntity() { return entity; }
    public void setEntity(PokemonEntity entity) { this.entity = entity; }

    /** floor((2 * base HP + IV + EV / 4) * level / 100) + level + 10. */
    public int getMaxHealth() {
        return (2 * species.baseHp() + ivs.get(Stats.HP) + evs.get(Stats.HP) / 4) * level / 100 + level + 10;
    }

    public int getCurrentHealth() { return currentHealth; }

    /** Sets health within 0..max; dropping from above 0 to 0 posts POKEMON_FAINTED. */
    public void setCurrentHealth(int health) {
        boolean wasStanding = currentHealth > 0;
        currentHealth = Math.max(0, Math.min(getMaxHealth(), health));
        if (wasStanding && currentHealth == 0) {
            CobblemonEvents.POKEMON_FAINTED.post(new CobblemonEvents.PokemonFaintedEvent(this));
        }
    }

    public boolean isFainted() { return currentHealth <= 0; }

    /**
     * Only HP is restored in this stub; Cobblemon's heal also restores the moves' PP and clears
     * any status condition.
     */
    public void heal() { currentHealth = getMaxHealth(); }

    private void clampHealth() {
        currentHealth = Math.min(currentHealth, getMaxHealth());
    }

    public class_1799 heldItem() { return heldItem; }

    /**
     * Gives the Pokémon one of the stack (or nothing when empty) and returns what it held. With triggerEvent the swap
     * posts HELD_ITEM_PRE first; a cancelled swap changes nothing and returns an empty stack. decrement shrinks the given stack.
     */
    public class_1799 swapHeldItem(class_1799 stack, boolean decrement, boolean triggerEvent) {
        class_1799 giving = stack.method_7960() ? class_1799.field_8037 : stack.method_7972();
        if (!giving.method_7960()) giving.method_7939(1);
        class_1799 returning = heldItem;
        if (triggerEvent && CobblemonEvents.HELD_ITEM_PRE.post(new CobblemonEvents.HeldItemEvent.Pre(this, giving, returning)).isCanceled()) {
            return class_1799.field_8037;
        }
        heldItem = giving;
        if (decrement && !stack.method_7960()) stack.method_7934(1);
        return returning;
    }

    /** The species name, with "Shiny " in front when showShiny and the Pokémon is shiny. */
    public class_5250 getDisplayName(boolean showShiny) {
        return class_2561.method_43470((showShiny && shiny ? "Shiny " : "") + species.getDisplayName());
    }

    /**
     * Only the fields listed here are written; Cobblemon's save also stores data such as ability,
     * gender, experience, friendship and status, so those are not kept by this stub.
     */
    public class_2487 saveToNBT(class_7225.class_7874 registries, class_2487 nbt) {
        nbt.method_25927("UUID", uuid);
        nbt.method_10582("Species", species.name());
        nbt.method_10569("Level", level);
        nbt.method_10556("Shiny", shiny);
        nbt.method_10582("Nature", nature.name());
        nbt.method_10566("IVs", ivs.save());
        nbt.method_10566("EVs", evs.save());
        class_2499 moves = new class_2499();
        moveSet.getMoves().forEach(move -> moves.add(class_2519.method_23256(move.getName())));
        nbt.method_10566("Moves", moves);
        if (!heldItem.method_7960()) {
            class_2487 item = new class_2487();
            item.method_10582("id", String.valueOf(class_7923.field_41178.method_10221(heldItem.method_7909())));
            item.method_10569("count", heldItem.method_7947());
            nbt.method_10566("HeldItem", item);
        }
        nbt.method_10569("Health", currentHealth);
        nbt.method_10548("Scale", scaleModifier);
        nbt.method_10582("CaughtBall", caughtBall.name().toString());
        nbt.method_10556("Uncatchable", uncatchable);
        nbt.method_10566("PersistentData", persistentData.method_10553());
        return nbt;
    }

    /** Reads everything saveToNBT wrote; keepUuid false gives the copy a new UUID. */
    public Pokemon loadFromNBT(class_7225.class_7874 registries, class_2487 nbt, boolean keepUuid) {
        PokemonSpecies.Species loaded = PokemonSpecies.getByName(nbt.method_10558("Species"));
        if (loaded == null) throw new IllegalArgumentException("Unknown species '" + nbt.method_10558("Species") + "'");
        if (keepUuid && nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        species = loaded;
        level = Math.max(1, nbt.method_10550("Level"));
        shiny = nbt.method_10577("Shiny");
        Nature loadedNature = Natures.getNature(nbt.method_10558("Nature"));
        if (loadedNature != null) nature = loadedNature;
        ivs.load(nbt.method_10562("IVs"));
        evs.load(nbt.method_10562("EVs"));
        moveSet.clear();
        class_2499 moves = nbt.method_10554("Moves", 8);
        for (int i = 0; i < moves.size(); i++) {
            MoveTemplate template = Moves.getByName(moves.method_10608(i));
            if (template != null) moveSet.add(template.create());
        }
        heldItem = class_1799.field_8037;
        if (nbt.method_10573("HeldItem", 10)) {
            class_2487 item = nbt.method_10562("HeldItem");
            class_1792 kind = class_7923.field_41178.method_17966(class_2960.method_60654(item.method_10558("id"))).orElse(null);
            if (kind != null) heldItem = new class_1799(kind, Math.max(1, item.method_10550("count")));
        }
        currentHealth = nbt.method_10573("Health", 3) ? Math.max(0, Math.min(getMaxHealth(), nbt.method_10550("Health"))) : getMaxHealth();
        scaleModifier = nbt.method_10573("Scale", 5) ? nbt.method_10583("Scale") : 1.0f;
        PokeBall ball = PokeBalls.getPokeBall(class_2960.method_12829(nbt.method_10558("CaughtBall")));
        caughtBall = ball != null ? ball : PokeBalls.getPokeBall();
        uncatchable = nbt.method_10577("Uncatchable");
        persistentData = nbt.method_10562("PersistentData").method_10553();
        return this;
    }

    @Override
    public String toString() {
        return species.getDisplayName() + " Lv." + level + " (" + uuid + ")";
    }
}
