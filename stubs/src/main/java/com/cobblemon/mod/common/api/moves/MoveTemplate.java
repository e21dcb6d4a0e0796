// Stand-in for Cobblemon's MoveTemplate: a known move (id and base power, 0 for status moves) that creates Move instances.
package com.cobblemon.mod.common.api.moves;

public record MoveTemplate(String name, int power) {
    public String getName() { return name; }

    public Move create() {
        return new Move(this);
    }
}
