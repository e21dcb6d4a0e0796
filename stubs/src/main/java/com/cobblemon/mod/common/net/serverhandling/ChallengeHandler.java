// Stand-in for Cobblemon's ChallengeHandler: on the server, a challenge aimed at a wild Pokémon starts a wild battle of the player's party against it.
package com.cobblemon.mod.common.net.serverhandling;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.BattleStartResult;
import com.cobblemon.mod.common.battles.ErroredBattleStart;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ChallengeHandler {
    public static final ChallengeHandler INSTANCE = new ChallengeHandler();

    private ChallengeHandler() {
    }

    /** Needs a battle-able wild Pokémon within the wild battle distance and a usable party, the selected Pokémon leading. */
    public void handle(BattleChallengePacket packet, MinecraftServer server, class_3222 player) {
        class_1297 target = player.method_37908().method_8469(packet.getTargetedEntityId());
        // Only a wild Pokémon target is handled in this stub; Cobblemon's handler also covers
        // challenges aimed at other players, where the target is sent a challenge to accept rather
        // than a battle starting at once.
        if (!(target instanceof PokemonEntity pokemonEntity) || !pokemonEntity.canBattle(player)) return;
        double maxDistance = Cobblemon.config.getBattleWildMaxDistance();
        if (pokemonEntity.method_19538().method_1025(player.method_19538()) > maxDistance * maxDistance) return;

        List<BattlePokemon> team = new ArrayList<>(Cobblemon.INSTANCE.getStorage().getParty(player)
                .toBattleTeam(false, false, packet.getSelectedPokemonId()).stream()
                .filter(battlePokemon -> !battlePokemon.getEffectedPokemon().isFainted())
                .toList());
        if (team.isEmpty()) {
            player.method_43496(class_2561.method_43470("You have no Pokémon that can battle."));
            return;
        }
        PlayerBattleActor playerActor = new PlayerBattleActor(player.method_5667(), team);
        playerActor.setBattleTheme(pokemonEntity.getBattleTheme());
        Pokemon wild = pokemonEntity.getPokemon();
        PokemonBattleActor wildActor = new PokemonBattleActor(wild.getUuid(),
                new BattlePokemon(wild, wild, entity -> Unit.INSTANCE), Cobblemon.config.getDefaultFleeDistance(), null);
        BattleStartResult result = BattleRegistry.INSTANCE.startBattle(BattleFormat.Companion.getGEN_9_SINGLES(),
                new BattleSide(playerActor), new BattleSide(wildActor), false);
        if (result instanceof ErroredBattleStart errored) {
            player.method_43496(class_2561.method_43470(String.join(", ", errored.errors())));
        }
    }
}
