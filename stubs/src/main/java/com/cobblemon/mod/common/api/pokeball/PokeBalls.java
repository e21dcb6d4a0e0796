// Stand-in for Cobblemon's PokeBalls: the known balls (Poké Ball, Beast Ball), looked up by id.
package com.cobblemon.mod.common.api.pokeball;

import com.cobblemon.mod.common.pokeball.PokeBall;

import java.util.List;

import net.minecraft.class_2960;

public final class PokeBalls {
    private static final PokeBall POKE_BALL = new PokeBall(class_2960.method_60655("cobblemon", "poke_ball"));
    private static final PokeBall BEAST_BALL = new PokeBall(class_2960.method_60655("cobblemon", "beast_ball"));

    private PokeBalls() {
    }

    public static PokeBall getPokeBall() { return POKE_BALL; }
    public static PokeBall getBeastBall() { return BEAST_BALL; }

    public static List<PokeBall> all() { return List.of(POKE_BALL, BEAST_BALL); }

    /** The ball with this id, or null when unknown. */
    public static PokeBall getPokeBall(class_2960 id) {
        for (PokeBall ball : all()) {
            if (ball.name().equals(id)) return ball;
        }
        return null;
    }
}
