// Stand-in for the Wild Battle API's WildAIProvider: given a starting wild battle, answers the AI for its wild actor, or null to pass.
package com.github.raguto.wildbattleapi.api;

import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;

@FunctionalInterface
public interface WildAIProvider {
    BattleAI provide(WildBattleContext context);
}
