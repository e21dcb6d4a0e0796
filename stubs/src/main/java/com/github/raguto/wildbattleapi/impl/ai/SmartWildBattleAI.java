// Stand-in for the Wild Battle API's SmartWildBattleAI: picks a move of the active wild Pokémon according to its strategy profile.
package com.github.raguto.wildbattleapi.impl.ai;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class SmartWildBattleAI implements BattleAI {
    /** How the AI picks: BOSS and AGGRESSIVE take the strongest move, BALANCED a random one. */
    public enum StrategyProfile {
        BALANCED,
        AGGRESSIVE,
        BOSS
    }

    private final StrategyProfile profile;

    public SmartWildBattleAI(StrategyProfile profile) {
        this.profile = profile;
    }

    public StrategyProfile getProfile() { return profile; }

    /** "move N" (1-based) for the chosen move, "pass" when the Pokémon knows none. */
    @Override
    public String choose(ActiveBattlePokemon activeBattlePokemon, PokemonBattle battle) {
        List<Move> moves = activeBattlePokemon.getBattlePokemon().getEffectedPokemon().getMoveSet().getMoves();
        if (moves.isEmpty()) return "pass";
        int chosen = 0;
        if (profile == StrategyProfile.BALANCED) {
            chosen = ThreadLocalRandom.current().nextInt(moves.size());
        } else {
            for (int i = 1; i < moves.size(); i++) {
                if (moves.get(i).template().power() > moves.get(chosen).template().power()) chosen = i;
            }
        }
        return "move " + (chosen + 1);
    }
}
