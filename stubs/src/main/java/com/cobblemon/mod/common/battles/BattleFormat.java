// Stand-in for Cobblemon's BattleFormat: the Showdown format id and how many Pokémon each actor has out.
package com.cobblemon.mod.common.battles;

public record BattleFormat(String showdownFormat, int activeSlotsPerActor) {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final BattleFormat GEN_9_SINGLES = new BattleFormat("gen9customgame", 1);

        private Companion() {
        }

        public BattleFormat getGEN_9_SINGLES() { return GEN_9_SINGLES; }
    }
}
