/*
 * Tests the rules a boss battle enforces: the boss's health, movement, capture, loot, win lines
 * and a player leaving. Each test builds a fresh Raid (a server with an open Nihilego event and
 * Steve 5 blocks from the boss), starts battles through the challenge packet and stops its server
 * at the end. Showdown lines are fed straight to the interpreter through Raid.showdown, which then
 * ticks twice so that whatever the lines dispatched has run before the assertions.
 */
package ultra.wormholes.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ultra.wormholes.FabricHost.received;

import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.FabricHost;

/** The battle rules and a player leaving, each in a boss battle started through Cobblemon's challenge packet. */
class BossBattleRulesTest {
    @TempDir
    Path runDir;

    @Test
    void aBossBattleHoldsTheBossStillAliveAndInReach() {
        Raid raid = new Raid(runDir);
        Pokemon eevee = raid.give(raid.steve, "eevee");
        PokemonBattle battle = raid.challenge(raid.steve, eevee, raid.boss);
        // Showdown names the boss by side p2, active slot a and its Pokémon's UUID, and the faint
        // and damage lines below reuse this reference.
        String bossRef = "p2a: " + raid.boss.getPokemon().getUuid();

        raid.showdown(battle, "|faint|" + bossRef, "|faint|p1a: " + eevee.getUuid());
        // The boss's faint line is ignored, so its Pokémon keeps 254, while the same line for
        // Eevee does faint it.
        assertEquals(254, raid.boss.getPokemon().getCurrentHealth());
        assertTrue(eevee.isFainted());

        // Showdown's own health for the boss is replaced by the shared pool's in the opponent's packet.
        raid.showdown(battle, "|split|p2", "|-damage|" + bossRef + "|100/254", "|-damage|" + bossRef + "|40/100");
        // Showdown's lines would leave 40/100, which is 0.4, but Steve's last health packet
        // carries 1.0, the full ratio of the shared pool, which no hit has touched.
        assertEquals(1f, Raid.lastHealth(raid.steve).getNewHealth());

        // Records the boss's method_23317 value and its AI step count, calls method_18800(1, 0, 1)
        // on it and puts Steve 500 blocks away, beyond the 160 flee distance the boss actor gets
        // in BossChallengeTest.
        double x = raid.boss.method_23317();
        int aiSteps = raid.boss.getAiSteps();
        raid.boss.method_18800(1, 0, 1);
        raid.place(raid.steve, 500);
        FabricHost.tick(raid.server, 5);
        assertFalse(battle.getEnded(), "no flee check ends a boss battle");
        // Neither recorded value changes over the 5 ticks, so the boss runs no AI steps while it
        // battles.
        assertEquals(x, raid.boss.method_23317());
        assertEquals(aiSteps, raid.boss.getAiSteps());
        assertEquals(class_1269.field_5814, raid.boss.method_5992(raid.steve, class_1268.field_5810));
        raid.server.stop();
    }

    @Test
    void theBossCannotBeCaughtAndDropsNothing() {
        Raid raid = new Raid(runDir);
        PokemonBattle battle = raid.challenge(raid.steve, raid.give(raid.steve, "eevee"), raid.boss);
        class_1799 balls = Raid.stack("cobblemon:poke_ball", 2);

        // The throw at the boss entity fails without any chat message. Handing a ball to the
        // boss's battle Pokémon is refused with the raid message. The stack ends at 1 of its 2
        // balls, and the boss's method_31481 stays false.
        assertFalse(CobblemonItems.POKE_BALL.throwAt(raid.steve, balls, raid.boss));
        assertFalse(received(raid.steve, "cannot be caught."), "the hit itself is cancelled");
        assertFalse(CobblemonItems.POKE_BALL.handleInteraction(raid.steve, battle.getSide2().getActors()[0].getPokemonList().getFirst(), balls));
        assertTrue(received(raid.steve, "Ultra Beast bosses cannot be caught during the raid."));
        assertEquals(1, balls.method_7947());
        assertFalse(raid.boss.method_31481());

        Pokemon boss = raid.boss.getPokemon();
        // The swap returns the previously held item, which must be empty, so the boss holds
        // nothing before the death calls.
        assertTrue(boss.swapHeldItem(class_1799.field_8037, false, true).method_7960());
        raid.boss.method_6078(new class_1282("fainted"));
        raid.boss.getDelegate().doDeathDrops();
        // A loot event posted for the boss with its held item comes back cancelled, the boss
        // counts no dropped loot, and no class_1542 entity may exist in the method_30002 world.
        assertTrue(CobblemonEvents.LOOT_DROPPED.post(new CobblemonEvents.LootDroppedEvent(raid.boss, List.of(boss.heldItem()))).isCanceled());
        assertEquals(0, raid.boss.getDroppedLootCount());
        for (var entity : raid.server.method_30002().method_27909()) assertFalse(entity instanceof class_1542);
        // After the death calls, the boss's Pokémon holds an air balloon.
        assertEquals(Raid.stack("cobblemon:air_balloon", 1).method_7909(), boss.heldItem().method_7909());
        raid.server.stop();
    }

    @Test
    void aWinLineEndsOnlyThatPlayersBossBattle() {
        Raid raid = new Raid(runDir);
        class_3222 alex = raid.join("Alex");
        Pokemon eevee = raid.give(raid.steve, "eevee");
        PokemonBattle steveBattle = raid.challenge(raid.steve, eevee, raid.boss);
        PokemonBattle alexBattle = raid.challenge(alex, raid.give(alex, "eevee"), raid.boss);

        // A win line for Steve's UUID ends only the battle it is fed to. Alex's battle against the
        // same boss goes on, the boss keeps battling, and Steve's new challenge creates a fresh,
        // open battle instead of returning the ended one.
        raid.showdown(steveBattle, "|win|" + raid.steve.method_5667());
        assertTrue(steveBattle.getEnded());
        assertFalse(alexBattle.getEnded());
        assertTrue(raid.boss.isBattling() && raid.boss.method_5987());
        PokemonBattle again = raid.challenge(raid.steve, eevee, raid.boss);
        assertNotSame(steveBattle, again);
        assertFalse(again.getEnded());
        raid.server.stop();
    }

    /** A leaving player's boss battle is ended and the boss, left without battles, moves again. */
    @Test
    void aLeavingPlayersBossBattleIsEndedAndCleanedUp() {
        Raid raid = new Raid(runDir);
        class_3222 alex = raid.join("Alex");
        PokemonBattle battle = raid.challenge(alex, raid.give(alex, "eevee"), raid.boss);
        assertTrue(raid.boss.isBattling() && raid.boss.method_5987());

        raid.server.leave(alex);
        // Two ticks let the leave take effect. The battle is then ended, its id no longer counts
        // as a boss battle, and both isBattling and method_5987 are false.
        FabricHost.tick(raid.server, 2);
        assertTrue(battle.getEnded());
        assertFalse(UltraBossInstance.isBossBattle(battle.getBattleId()));
        assertFalse(raid.boss.isBattling() || raid.boss.method_5987());
        raid.server.stop();
    }
}
