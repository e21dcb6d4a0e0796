// Stand-in for Cobblemon's PokemonServerDelegate: the server side of a Pokémon entity; its death drops (the held item) go through LOOT_DROPPED.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1542;
import net.minecraft.class_1799;

public class PokemonServerDelegate {
    public PokemonEntity entity;

    /** Drops the held item where the entity stands, unless a LOOT_DROPPED handler cancels; a dropped held item leaves the Pokémon. */
    public void doDeathDrops() {
        if (entity == null || entity.getPokemon() == null) return;
        Pokemon pokemon = entity.getPokemon();
        class_1799 held = pokemon.heldItem();
        List<class_1799> drops = new ArrayList<>();
        if (!held.method_7960()) drops.add(held);
        if (CobblemonEvents.LOOT_DROPPED.post(new CobblemonEvents.LootDroppedEvent(entity, drops)).isCanceled()) return;
        for (class_1799 drop : drops) {
            class_1542 item = new class_1542(entity.method_37908(), drop.method_7972());
            item.method_5814(entity.method_23317(), entity.method_23318(), entity.method_23321());
            entity.method_37908().method_8649(item);
        }
        if (!held.method_7960() && drops.contains(held)) pokemon.swapHeldItem(class_1799.field_8037, false, false);
    }
}
