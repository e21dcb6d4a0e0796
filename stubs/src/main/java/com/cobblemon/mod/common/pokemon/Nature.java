// Stand-in for Cobblemon's Nature: a named nature with the stat it raises and the stat it lowers (null for neutral ones).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;

public record Nature(String name, Stat increasedStat, Stat decreasedStat) {
    public String getName() { return name; }
}
