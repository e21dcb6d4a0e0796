// Stand-in for Cobblemon's PokemonStore (party and PC): a fixed number of slots owned by one player.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PokemonStore implements Iterable<Pokemon> {
    private final UUID playerUUID;
    private final Pokemon[] slots;

    public PokemonStore(UUID playerUUID, int capacity) {
        this.playerUUID = playerUUID;
        this.slots = new Pokemon[capacity];
    }

    /** The number of slots, used or not. */
    public int size() { return slots.length; }

    /** The Pokémon in a slot, or null when the slot is empty or out of range. */
    public Pokemon get(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    /** Puts the Pokémon in the first free slot, owned by this store's player; false when full. */
    public boolean add(Pokemon pokemon) {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                set(slot, pokemon);
                return true;
            }
        }
        return false;
    }

    public void set(int slot, Pokemon pokemon) {
        slots[slot] = pokemon;
        if (pokemon != null) pokemon.setOwnerUUID(playerUUID);
    }

    @Override
    public Iterator<Pokemon> iterator() {
        List<Pokemon> present = new ArrayList<>();
        for (Pokemon pokemon : slots) {
            if (pokemon != null) present.add(pokemon);
        }
        return present.iterator();
    }
}
