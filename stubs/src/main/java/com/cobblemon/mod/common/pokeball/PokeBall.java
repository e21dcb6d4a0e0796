// Stand-in for Cobblemon's PokeBall: a kind of ball, named by its id.
package com.cobblemon.mod.common.pokeball;

import net.minecraft.class_2960;

public record PokeBall(class_2960 name) {
    public class_2960 getName() { return name; }
}
