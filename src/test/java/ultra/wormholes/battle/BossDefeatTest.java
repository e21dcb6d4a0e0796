/*
 * Covers what follows when the boss's shared health reaches 0: every battle against it ends, the
 * event closes, the boss's method_31481 turns true and each participant is rewarded. The Raid
 * config fixes Nihilego's rewards (one rock gem, two diamonds at chance 1.0, emeralds at chance
 * 0.0), a 0-second close delay and a 1-second reward prompt timeout, so every outcome can be
 * counted exactly. Raid.hit deals damage as a percent of the boss's base HP of 254.
 */
package ultra.wormholes.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ultra.wormholes.FabricHost.received;
import static ultra.wormholes.FabricHost.until;
import static ultra.wormholes.battle.Raid.count;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.dialogue.DialogueManager;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.FabricHost;
import ultra.wormholes.config.UltraWormholesConfig;
import ultra.wormholes.event.WormholeEventManager;
import ultra.wormholes.util.UltraBeastSpawner;

class BossDefeatTest {
    @TempDir
    Path runDir;

    /**
     * A player who takes items instead of a catch must see the reward line and hold exactly the
     * configured counts.
     */
    private static void assertItemRewards(class_3222 player) {
        assertTrue(received(player, "You received Ultra Wormhole rewards from Nihilego."));
        assertEquals(1, count(player, "cobblemon:rock_gem"));
        assertEquals(2, count(player, "minecraft:diamond"));
        assertEquals(0, count(player, "minecraft:emerald"));
    }

    /** Shared health with several players at once: two battles share the boss's health down to 0; both players, without Beast Balls, get items. */
    @Test
    void twoPlayersShareTheBossHealthToItsDefeatAndAreRewarded() {
        Raid raid = new Raid(runDir);
        class_3222 alex = raid.join("Alex");
        PokemonBattle steveBattle = raid.partySend(raid.give(raid.steve, "eevee"));
        PokemonBattle alexBattle = raid.challenge(alex, raid.give(alex, "pikachu"), raid.boss);
        // The pool is 254 × 2 = 508, the boss's 254 times Nihilego's multiplier of 2.0.
        assertEquals(254f * 2, raid.instance.getMaxHealth());

        raid.hit(steveBattle, 60);
        // 60 percent of 254 is 152.4, leaving 508 − 152.4 = 355.6 in the pool.
        assertEquals(254f * 2 - 152.4f, raid.instance.getCurrentHealth(), 0.01f);
        // Both players get the new ratio for p2a, not only Steve whose battle took the hit: 355.6
        // / 508 = 0.7.
        for (class_3222 player : List.of(raid.steve, alex)) {
            assertEquals("p2a", Raid.lastHealth(player).getPnx());
            assertEquals(0.7f, Raid.lastHealth(player).getNewHealth(), 0.001f);
        }
        // The boss Pokémon's own health follows the ratio: 0.7 × 254 = 177.8, which becomes 178.
        assertEquals(178, raid.boss.getPokemon().getCurrentHealth());
        assertFalse(steveBattle.getEnded() || alexBattle.getEnded());

        // 150 percent is 381, more than the 355.6 left, so the pool stops at 0 and both battles
        // end together.
        raid.hit(alexBattle, 150);
        assertEquals(0f, raid.instance.getCurrentHealth());
        assertTrue(steveBattle.getEnded() && alexBattle.getEnded());
        assertEquals(0f, Raid.lastHealth(raid.steve).getNewHealth());
        // The defeat message arrives only after further ticks, which is why until is used here. By
        // then no event is active and the boss's method_31481 is true.
        assertTrue(until(raid.server, () -> received(alex, "The Ultra Beast was defeated!")));
        assertFalse(WormholeEventManager.hasActiveEvent());
        assertTrue(raid.boss.method_31481());

        // The rewards arrive later still. Neither player holds a Beast Ball, so both get items
        // without being asked.
        assertTrue(until(raid.server, () -> received(raid.steve, "rewards") && received(alex, "rewards")));
        assertItemRewards(raid.steve);
        assertItemRewards(alex);
        raid.server.stop();
    }

    /** A stop and a new start during the close delay after a defeat leave the new event open. */
    @Test
    void theDefeatCloseSparesAnEventStartedDuringItsDelay() {
        Raid raid = new Raid(runDir);
        UltraWormholesConfig.get().postDefeatCloseDelaySeconds = 1;
        // 200 percent of 254 is 508, the whole pool, so this single hit defeats the boss and
        // starts the 1-second close delay.
        raid.hit(raid.partySend(raid.give(raid.steve, "eevee")), 200);
        FabricHost.run(raid.server, raid.server.getConsoleSource(), "wormhole stop");
        FabricHost.run(raid.server, raid.server.getConsoleSource(), "wormhole start nihilego");
        // The 1.5-second sleep and two ticks take the scheduled close past its due time, yet the
        // event started after the stop stays active.
        FabricHost.sleep(1500);
        FabricHost.tick(raid.server, 2);
        assertTrue(WormholeEventManager.hasActiveEvent());
        raid.server.stop();
    }

    /** Each Beast Ball holder gets the dialogue: catch, catch with full storage, items, or no answer. */
    @Test
    void beastBallHoldersChooseACopyOrItems() {
        Raid raid = new Raid(runDir);
        List<class_3222> players = List.of(raid.steve, raid.join("Alex"), raid.join("Carl"), raid.join("Dana"));
        for (class_3222 player : players) {
            player.method_31548().method_7394(Raid.stack("cobblemon:beast_ball", 2));
            // Each hit is 152.4. Three hits leave 50.8 of the 508 pool and the fourth brings it to
            // 0, so all four battles end in the defeat, with every player holding 2 Beast Balls.
            raid.hit(raid.challenge(player, raid.give(player, "eevee"), raid.boss), 60);
        }
        class_3222 steve = players.get(0), alex = players.get(1), carl = players.get(2), dana = players.get(3);
        // The 35 extra Pikachu bring Alex to the full party and PC message asserted below when he
        // chooses to catch.
        for (int i = 0; i < 35; i++) raid.give(alex, "pikachu");

        // Each Beast Ball holder gets a dialogue. Steve and Alex choose catch, Carl chooses items,
        // and Dana never answers, so her items come after the 1-second prompt timeout.
        assertTrue(until(raid.server, () -> players.stream().allMatch(p -> DialogueManager.getActiveDialogue(p) != null)));
        assertTrue(DialogueManager.getActiveDialogue(steve).choose("catch"));
        assertTrue(DialogueManager.getActiveDialogue(alex).choose("catch"));
        assertTrue(DialogueManager.getActiveDialogue(carl).choose("items"));
        assertTrue(until(raid.server, () -> received(dana, "rewards")));

        // Steve's catch costs one of his two balls and replaces the items. The copy sits in party
        // slot 1 after his Eevee: a Nihilego in a Beast Ball, without the boss flag, with zero
        // EVs, IVs not all 31, and full health.
        assertEquals(1, count(steve, "cobblemon:beast_ball"));
        assertEquals(0, count(steve, "cobblemon:rock_gem"));
        assertTrue(received(steve, "You received a copy of Nihilego in exchange for 1 Beast Ball."));
        Pokemon copy = Cobblemon.INSTANCE.getStorage().getParty(steve).get(1);
        assertEquals("nihilego", copy.getSpecies().getName());
        assertEquals(PokeBalls.getBeastBall(), copy.getCaughtBall());
        assertFalse(copy.getPersistentData().method_10577(UltraBeastSpawner.BOSS_PERSISTENT_FLAG));
        assertTrue(Stats.Companion.getPERMANENT().stream().allMatch(stat -> copy.getEvs().get(stat) == 0));
        assertFalse(Stats.Companion.getPERMANENT().stream().allMatch(stat -> copy.getIvs().get(stat) == 31));
        assertEquals(copy.getMaxHealth(), copy.getCurrentHealth());

        // Alex's catch fails on storage and his ball is returned. Like Carl and Dana, he keeps
        // both balls, gets the items and is left with no open dialogue.
        assertTrue(received(alex, "Your party and PC are full. Your Beast Ball was returned."));
        for (class_3222 player : List.of(alex, carl, dana)) {
            assertEquals(2, count(player, "cobblemon:beast_ball"));
            assertItemRewards(player);
            assertNull(DialogueManager.getActiveDialogue(player));
        }
        raid.server.stop();
    }
}
