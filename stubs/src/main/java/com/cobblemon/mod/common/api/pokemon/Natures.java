// Stand-in for Cobblemon's Natures: the 25 natures, looked up by name or picked at random.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Nature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

public final class Natures {
    private static final List<Nature> ALL = new ArrayList<>();

    static {
        // Rows are the raised stat, columns the lowered one (atk, def, spe, spa, spd); the diagonal is neutral.
        String[][] names = {
            {"hardy", "lonely", "brave", "adamant", "naughty"},
            {"bold", "docile", "relaxed", "impish", "lax"},
            {"timid", "hasty", "serious", "jolly", "naive"},
            {"modest", "mild", "quiet", "bashful", "rash"},
            {"calm", "gentle", "sassy", "careful", "quirky"},
        };
        Stat[] order = {Stats.ATTACK, Stats.DEFENCE, Stats.SPEED, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE};
        for (int up = 0; up < 5; up++) {
            for (int down = 0; down < 5; down++) {
                ALL.add(up == down ? new Nature(names[up][down], null, null) : new Nature(names[up][down], order[up], order[down]));
            }
        }
    }

    private Natures() {
    }

    public static Nature getNature(String name) {
        String wanted = name.trim().toLowerCase(Locale.ROOT).replace("cobblemon:", "");
        for (Nature nature : ALL) {
            if (nature.name().equals(wanted)) return nature;
        }
        return null;
    }

    public static Nature getRandomNature() {
        return ALL.get(ThreadLocalRandom.current().nextInt(ALL.size()));
    }
}
