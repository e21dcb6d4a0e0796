// Stand-in for Cobblemon's CobblemonItems: the balls and the held items, gems and candy the mod's config names, in the item registry.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.item.PokeBallItem;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class CobblemonItems {
    public static final PokeBallItem POKE_BALL = new PokeBallItem(PokeBalls.getPokeBall());
    public static final PokeBallItem BEAST_BALL = new PokeBallItem(PokeBalls.getBeastBall());

    private static final String[] PLAIN_ITEMS = {
        "air_balloon", "zoom_lens", "wide_lens", "heat_rock", "razor_claw", "lagging_tail", "iron_ball", "life_orb",
        "eviolite", "flying_gem", "rock_gem", "bug_gem", "electric_gem", "steel_gem", "grass_gem", "dark_gem",
        "fire_gem", "poison_gem", "exp_candy_l",
    };

    private CobblemonItems() {
    }

    /** Registers every item once; later calls find them registered and do nothing. */
    public static synchronized void register() {
        if (class_7923.field_41178.method_10250(id("poke_ball"))) return;
        class_2378.method_10230(class_7923.field_41178, id("poke_ball"), POKE_BALL);
        class_2378.method_10230(class_7923.field_41178, id("beast_ball"), BEAST_BALL);
        for (String path : PLAIN_ITEMS) {
            class_2378.method_10230(class_7923.field_41178, id(path), new class_1792());
        }
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("cobblemon", path);
    }
}
