/*
 * Covers the two ways a player starts a boss battle and what that battle is given. The client's
 * party-send key goes through Raid.partySend, which ticks three times and returns Steve's battle
 * or null. Cobblemon's challenge packet goes through Raid.challenge. On either path a repeat
 * challenge returns the same battle. A boss battle carries the BOSS profile of SmartWildBattleAI,
 * while an ordinary wild battle has neither an AI nor an answering provider.
 */
package ultra.wormholes.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ultra.wormholes.FabricHost.CLIENT;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.raguto.wildbattleapi.api.WildBattleAPI;
import com.github.raguto.wildbattleapi.impl.ai.SmartWildBattleAI;

import java.nio.file.Path;
import java.util.Collections;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.FabricHost;

class BossChallengeTest {
    /**
     * This is the exact eval action expected in Showdown's action list, adding the ultrabossbattle
     * volatile to side two's first Pokémon. The test counts its occurrences, so the text must
     * match character for character.
     */
    private static final String BOSS_VOLATILE = ">eval try { battle.sides[1].pokemon[0].addVolatile('ultrabossbattle'); } catch(e) {}";

    @TempDir
    Path runDir;

    private static PokemonBattleActor wildActor(PokemonBattle battle) {
        // Side two's first actor is the wild side; the cast requires it to be a
        // PokemonBattleActor.
        return (PokemonBattleActor) battle.getSide2().getActors()[0];
    }

    /** Challenging the boss through the client: party-send at the boss → payload → UltraBossChallengeHandler. */
    @Test
    void partySendAtTheBossStartsABossBattleOnlyInRangeWithAUsablePokemon() {
        Raid raid = new Raid(runDir);
        Pokemon fainted = raid.give(raid.steve, "pikachu");
        fainted.setCurrentHealth(0);
        Pokemon eevee = raid.give(raid.steve, "eevee");

        raid.place(raid.steve, 20);
        assertNull(raid.partySend(eevee), "beyond Cobblemon's 12 blocks the client sends nothing");

        raid.place(raid.steve, 60);
        // Steve is 60 blocks away on the server, but his client player is moved to 5 blocks, so
        // the client does send and only the server's 48-block limit refuses the challenge.
        CLIENT.field_1724.method_5814(raid.boss.method_23317() + 5, raid.boss.method_23318(), raid.boss.method_23321());
        assertNull(raid.partySend(eevee), "the server refuses beyond 48 blocks");

        // Cobblemon's own send, had it run too, would battle with the healthy Eevee.
        raid.place(raid.steve, 5);
        // The null here also shows that Cobblemon's own send did not run after the refusal.
        assertNull(raid.partySend(fainted));

        PokemonBattle battle = raid.partySend(eevee);
        // The battle is Gen 9 singles, with Eevee in p1's first slot and the boss's own Pokémon
        // object on the wild side, driven by SmartWildBattleAI in its BOSS profile.
        assertEquals(BattleFormat.Companion.getGEN_9_SINGLES(), battle.getFormat());
        assertSame(eevee, battle.getActorAndActiveSlotFromPNX("p1a").getSecond().getBattlePokemon().getEffectedPokemon());
        assertSame(raid.boss.getPokemon(), wildActor(battle).getPokemon().getEffectedPokemon());
        assertEquals(SmartWildBattleAI.StrategyProfile.BOSS, ((SmartWildBattleAI) wildActor(battle).getBattleAI()).getProfile());
        assertTrue(raid.boss.isBattling());

        // A second send during the battle returns the same battle instead of starting another.
        assertSame(battle, raid.partySend(eevee));
        raid.server.stop();
    }

    /** Challenging the boss through Cobblemon's challenge packet; only the battle holding the active beast gets the BOSS AI. */
    @Test
    void challengePacketAtTheBossIsTakenOverAndOnlyItsBattleGetsTheBossAi() {
        Raid raid = new Raid(runDir);
        class_3222 alex = raid.join("Alex");
        Pokemon eevee = raid.give(alex, "eevee");

        // As a control, a battle against an ordinary Pikachu spawned 3 blocks from Alex has no
        // provider and no AI. It is then ended so that Alex is free to challenge the boss.
        PokemonBattle wildBattle = raid.challenge(alex, eevee, raid.spawnWild("pikachu", alex));
        assertNull(WildBattleAPI.getAnsweringProvider(wildBattle.getBattleId()));
        assertNull(wildActor(wildBattle).getBattleAI());
        wildBattle.end();

        PokemonBattle battle = raid.challenge(alex, eevee, raid.boss);
        assertEquals("cobblemon_ultra_wormholes:ultra_boss_ai", WildBattleAPI.getAnsweringProvider(battle.getBattleId()));
        assertEquals(SmartWildBattleAI.StrategyProfile.BOSS, ((SmartWildBattleAI) wildActor(battle).getBattleAI()).getProfile());
        assertEquals(160f, wildActor(battle).getFleeDistance());
        // Showdown reports hits on the boss only once it has the volatile, sent after a short delay.
        assertTrue(FabricHost.until(raid.server, () -> battle.getShowdownActions().contains(BOSS_VOLATILE)));

        // Challenging again returns the same battle without an "already in a battle" message.
        // After more than a second of ticking, the volatile action still appears only once, so the
        // repeat did not schedule it a second time, and the wild battle never received it.
        assertSame(battle, raid.challenge(alex, eevee, raid.boss));
        assertFalse(FabricHost.received(alex, "already in a battle"));
        long rechallenged = System.currentTimeMillis();
        FabricHost.until(raid.server, () -> System.currentTimeMillis() > rechallenged + 1000);
        assertEquals(1, Collections.frequency(battle.getShowdownActions(), BOSS_VOLATILE));
        assertFalse(wildBattle.getShowdownActions().contains(BOSS_VOLATILE));
        raid.server.stop();
    }
}
