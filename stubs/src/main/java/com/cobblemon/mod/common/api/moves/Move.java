// Stand-in for Cobblemon's Move: one move a Pokémon knows, made from its template.
package com.cobblemon.mod.common.api.moves;

public record Move(MoveTemplate template) {
    public String getName() { return template.name(); }
}
