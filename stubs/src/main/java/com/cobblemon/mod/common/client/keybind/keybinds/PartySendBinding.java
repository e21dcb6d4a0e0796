// Stand-in for Cobblemon's PartySendBinding: the party-send key aimed at an entity; at a battle-able Pokémon in range it sends a battle challenge.
package com.cobblemon.mod.common.client.keybind.keybinds;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1309;
import net.minecraft.class_746;

public final class PartySendBinding {
    public static final PartySendBinding INSTANCE = new PartySendBinding();

    private PartySendBinding() {
    }

    /** Challenges the targeted Pokémon with the selected party Pokémon when it can battle and is within the wild battle distance. */
    public void processEntityTarget(class_746 player, Pokemon pokemon, class_1309 entity) {
        if (!(entity instanceof PokemonEntity target) || !target.canBattle(player)) return;
        double maxDistance = Cobblemon.config.getBattleWildMaxDistance();
        if (target.method_19538().method_1025(player.method_19538()) > maxDistance * maxDistance) return;
        new BattleChallengePacket(target.method_5628(), pokemon.getUuid()).sendToServer();
    }
}
