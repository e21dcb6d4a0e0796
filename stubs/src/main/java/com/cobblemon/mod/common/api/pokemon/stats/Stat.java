// Stand-in for Cobblemon's Stat: one statistic of a Pokémon, named by its Showdown id.
package com.cobblemon.mod.common.api.pokemon.stats;

public interface Stat {
    String getShowdownId();
}
