// Stand-in for Cobblemon's IVs/EVs: a value per permanent stat, clamped to 0..max, saved to NBT.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2487;

public class PokemonStats {
    private final int max;
    private final Map<Stat, Integer> values = new LinkedHashMap<>();
    private final Runnable onChange;

    public PokemonStats(int max, Runnable onChange) {
        this.max = max;
        this.onChange = onChange;
    }

    public int get(Stat stat) {
        return values.getOrDefault(stat, 0);
    }

    public void set(Stat stat, int value) {
        // Each value is clamped on its own in this stub; Cobblemon's EVs also enforce a combined
        // total cap of 510 across all stats, which nothing here checks.
        values.put(stat, Math.max(0, Math.min(max, value)));
        onChange.run();
    }

    public class_2487 save() {
        class_2487 nbt = new class_2487();
        for (Stat stat : Stats.Companion.getPERMANENT()) nbt.method_10569(stat.getShowdownId(), get(stat));
        return nbt;
    }

    public void load(class_2487 nbt) {
        for (Stat stat : Stats.Companion.getPERMANENT()) values.put(stat, Math.max(0, Math.min(max, nbt.method_10550(stat.getShowdownId()))));
    }
}
