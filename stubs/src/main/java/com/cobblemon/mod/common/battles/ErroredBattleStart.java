// Stand-in for Cobblemon's ErroredBattleStart: why a battle could not start.
package com.cobblemon.mod.common.battles;

import java.util.List;

public record ErroredBattleStart(List<String> errors) implements BattleStartResult {
}
