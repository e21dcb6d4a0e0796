// Stand-in for Cobblemon's Stats: the six permanent stats, and Companion.getPERMANENT() listing them.
package com.cobblemon.mod.common.api.pokemon.stats;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Unlike Cobblemon's Stats, which adds ACCURACY and EVASION, this stub has only permanent stats.
 */
public enum Stats implements Stat {
    HP("hp"),
    ATTACK("atk"),
    DEFENCE("def"),
    SPECIAL_ATTACK("spa"),
    SPECIAL_DEFENCE("spd"),
    SPEED("spe");

    public static final Companion Companion = new Companion();

    private final String showdownId;

    Stats(String showdownId) {
        this.showdownId = showdownId;
    }

    @Override
    public String getShowdownId() { return showdownId; }

    public static final class Companion {
        private static final Set<Stat> PERMANENT = Collections.unmodifiableSet(EnumSet.allOf(Stats.class));

        private Companion() {
        }

        public Set<Stat> getPERMANENT() { return PERMANENT; }
    }
}
