// Stand-in for Cobblemon's BattleStartResult: what BattleRegistry.startBattle answers, a started battle or the errors.
package com.cobblemon.mod.common.battles;

public interface BattleStartResult {
}
