// Stand-in for Cobblemon's PlayerPartyStore: a player's six-slot party that overflows into their PC and builds battle teams.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

public class PlayerPartyStore extends PokemonStore {
    public static final int PARTY_SIZE = 6;

    private final PokemonStore pc;

    public PlayerPartyStore(UUID playerUUID, PokemonStore pc) {
        super(playerUUID, PARTY_SIZE);
        this.pc = pc;
    }

    public PokemonStore getOverflowPC() { return pc; }

    /** Into the party, else into the PC; false when both are full. */
    @Override
    public boolean add(Pokemon pokemon) {
        return super.add(pokemon) || pc.add(pokemon);
    }

    /**
     * The party as battle Pokémon in slot order, the leading Pokémon first. clone battles with copies, healPokemon heals
     * the battling Pokémon first.
     */
    public List<BattlePokemon> toBattleTeam(boolean clone, boolean healPokemon, UUID leadingPokemon) {
        List<BattlePokemon> team = new ArrayList<>();
        for (Pokemon original : this) {
            Pokemon effected = original;
            if (clone) {
                effected = new Pokemon().loadFromNBT(null, original.saveToNBT(null, new net.minecraft.class_2487()), false);
            }
            if (healPokemon) effected.heal();
            BattlePokemon battlePokemon = new BattlePokemon(original, effected, entity -> Unit.INSTANCE);
            if (original.getUuid().equals(leadingPokemon)) {
                team.addFirst(battlePokemon);
            } else {
                team.add(battlePokemon);
            }
        }
        return team;
    }
}
