/*
 * Drives the wormhole event system end to end through the FabricHost harness. It covers automatic
 * scheduling, the start, stop and status commands with their permission and suggestion handling,
 * and what opening an event spawns and announces. It also covers the waypoint click added to the
 * announcement when a map mod is present, and clean-up on timeout or stop. The server and the
 * shared CLIENT run in one JVM, so client effects such as the sky flag and the particle count are
 * read directly while until ticks the server.
 */
package ultra.wormholes.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ultra.wormholes.FabricHost.CLIENT;
import static ultra.wormholes.FabricHost.lastReply;
import static ultra.wormholes.FabricHost.received;
import static ultra.wormholes.FabricHost.run;
import static ultra.wormholes.FabricHost.until;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.suggestion.Suggestion;

import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_124;
import net.minecraft.class_1294;
import net.minecraft.class_1538;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.FabricHost;
import ultra.wormholes.client.WormholeSkyEffect;
import ultra.wormholes.util.UltraBeastSpawner;

class WormholeEventsTest {
    @TempDir
    Path runDir;

    /**
     * WormholeSkyEffect is static; a sky left on by an earlier test would satisfy the isActive
     * waits early.
     */
    @BeforeEach
    void clientStartsClear() {
        WormholeSkyEffect.deactivate();
    }

    /**
     * Scans the level's entities for the first Pokémon that is not removed and is marked as a
     * persisted boss. Returns null when there is none, which the close test relies on.
     */
    private static PokemonEntity boss(MinecraftServer server) {
        for (var entity : server.method_30002().method_27909()) {
            if (entity instanceof PokemonEntity pokemon && !pokemon.method_31481() && UltraBeastSpawner.isPersistedBoss(pokemon)) return pokemon;
        }
        return null;
    }

    /**
     * Reads 0 until the client has a world.
     */
    private static int particles() {
        return CLIENT.field_1687 == null ? 0 : CLIENT.field_1687.particles.size();
    }

    @Test
    void automaticEventsSkipWithoutPlayersAndOpenNearOne() {
        // Both interval bounds of 1 second put the next automatic open at about 1 s. The 1500 ms
        // sleep passes that point with no player online.
        MinecraftServer server = FabricHost.start(runDir, "{\"minEventIntervalSeconds\": 1, \"maxEventIntervalSeconds\": 1}");
        FabricHost.sleep(1500);
        // The ticks after the due time must skip the open because nobody is online.
        FabricHost.tick(server, 2);
        assertFalse(WormholeEventManager.hasActiveEvent());

        class_3222 steve = server.join("Steve", 4, CLIENT);
        // Once a player has joined, a later tick must open the event.
        assertTrue(until(server, WormholeEventManager::hasActiveEvent));
        class_2338 pos = WormholeEventManager.getActive().getPos();
        // The distance is horizontal only, from the x and z of the event and the player.
        double distance = Math.hypot(pos.method_10263() - steve.method_23317(), pos.method_10260() - steve.method_23321());
        assertTrue(distance >= 18 && distance <= 60, "distance " + distance);
        server.stop();
    }

    @Test
    void aManualEventWhileAnAutomaticOpenIsPendingLeavesOneTimer() {
        // With a fixed 3 s interval and the manual start at about 0 s, the automatic open falls
        // due at 3 s. The tick at about 3.5 s reaches it while an event is still active.
        MinecraftServer server = FabricHost.start(runDir, "{\"minEventIntervalSeconds\": 3, \"maxEventIntervalSeconds\": 3}");
        server.join("Steve", 4, CLIENT);
        run(server, server.getConsoleSource(), "wormhole start");
        FabricHost.sleep(3500);
        FabricHost.tick(server, 1);
        FabricHost.sleep(1500);
        run(server, server.getConsoleSource(), "wormhole stop");
        // The pending automatic open skipped and rescheduled; the close's timer must replace it.
        FabricHost.sleep(2200);
        // At about 7.2 s, the skipped open's rescheduled time of about 6.5 s has passed, but the
        // timer set by the stop at about 5 s is not due until about 8 s. So no event may be active
        // yet.
        FabricHost.tick(server, 1);
        assertFalse(WormholeEventManager.hasActiveEvent());
        // The event must then open from the stop's timer.
        assertTrue(until(server, WormholeEventManager::hasActiveEvent));
        server.stop();
    }

    @Test
    void startCommandChecksPermissionIdsAndSuggests() throws Exception {
        MinecraftServer server = FabricHost.startManual(runDir);
        // Alex joins with 0 where Steve has 4, and the start command is then unknown to Alex.
        class_3222 steve = server.join("Steve", 4, CLIENT);
        class_3222 alex = server.join("Alex", 0, null);

        // A refused command must also leave no event open.
        assertEquals("Unknown command", lastReply(run(server, alex.getCommandSource(), "wormhole start nihilego")));
        assertFalse(WormholeEventManager.hasActiveEvent());

        var suggestions = server.getCommandDispatcher().getCompletionSuggestions(
                server.getCommandDispatcher().parse("wormhole start na", steve.getCommandSource())).get();
        // The suggestions for the prefix na are joined into one string, so naganadel must be the
        // only one offered.
        assertEquals("naganadel", suggestions.getList().stream().map(Suggestion::getText).reduce("", String::concat));

        // An unknown name is answered with the eleven registered beasts in alphabetical order, and
        // no event opens.
        class_2168 console = run(server, server.getConsoleSource(), "wormhole start Mewtwo");
        assertEquals("Unknown Ultra Beast 'Mewtwo'. Registered Ultra Beasts: blacephalon, buzzwole, celesteela, guzzlord, "
                + "kartana, naganadel, nihilego, pheromosa, poipole, stakataka, xurkitree", lastReply(console));
        // The error reply's colour must be the same formatting value that is checked on the boss
        // glow team below.
        assertEquals(class_124.field_1061, console.replies.getLast().method_10866().getColor());
        assertFalse(WormholeEventManager.hasActiveEvent());

        assertEquals("Triggering Ultra Wormhole event with nihilego...", lastReply(run(server, steve.getCommandSource(), "wormhole start nihilego")));
        class_2338 pos = WormholeEventManager.getActive().getPos();
        // Both horizontal coordinates must lie within 60 blocks of 0.
        assertTrue(Math.abs(pos.method_10263()) <= 60 && Math.abs(pos.method_10260()) <= 60);
        // The check before the second start shows the refusal message was not already sent. A
        // second start while one is active is refused with a message to the player.
        assertTrue(received(steve, "An Ultra Wormhole is already active!") == false);
        run(server, steve.getCommandSource(), "wormhole start");
        assertTrue(received(steve, "An Ultra Wormhole is already active!"));

        run(server, server.getConsoleSource(), "wormhole stop");
        // With no species given, the reply names no beast.
        assertEquals("Triggering Ultra Wormhole event...", lastReply(run(server, server.getConsoleSource(), "wormhole start")));
        assertTrue(WormholeEventManager.hasActiveEvent());
        server.stop();
    }

    @Test
    void openSpawnsTheBossAnnouncesAndSyncsTheClient() {
        // shinyChance 0 keeps the boss from rolling shiny. The rest of the config stays at its
        // defaults.
        MinecraftServer server = FabricHost.start(runDir, "{\"autoStartEvents\": false, \"shinyChance\": 0}");
        class_3222 steve = server.join("Steve", 4, CLIENT);
        run(server, server.getConsoleSource(), "wormhole start nihilego");
        WormholeEvent event = WormholeEventManager.getActive();
        class_2338 pos = event.getPos();

        PokemonEntity entity = boss(server);
        Pokemon boss = entity.getPokemon();
        assertEquals(event.getBeastPokemonUUID(), boss.getUuid());
        assertEquals(pos.method_10084(), entity.method_24515());
        assertEquals("nihilego", boss.getSpecies().getName());
        // Level 70, timid nature, 31 in every permanent IV, 252 defence, 6 special attack and 0 HP
        // are the expected nihilego build.
        assertEquals(70, boss.getLevel());
        assertEquals("timid", boss.getNature().getName());
        for (var stat : Stats.Companion.getPERMANENT()) assertEquals(31, boss.getIvs().get(stat));
        assertEquals(252, boss.getEvs().get(Stats.DEFENCE));
        assertEquals(6, boss.getEvs().get(Stats.SPECIAL_ATTACK));
        assertEquals(0, boss.getEvs().get(Stats.HP));
        // The four moves are compared as one space-joined string, so their order matters.
        assertEquals("powergem foulplay thunderwave dazzlinggleam",
                String.join(" ", boss.getMoveSet().getMoves().stream().map(Move::getName).toList()));
        assertEquals(class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60654("cobblemon:air_balloon")), boss.heldItem().method_7909());
        // Scale 3, uncatchable, full health, the custom name, the potion effect, the entity tag
        // and the persistent flag must all be present on the spawned boss.
        assertEquals(3.0f, boss.getScaleModifier());
        assertTrue(boss.isUncatchable());
        assertEquals(boss.getMaxHealth(), boss.getCurrentHealth());
        assertEquals("Nihilego", entity.method_5797().getString());
        assertTrue(entity.method_5807() && entity.method_5655() && entity.method_17326());
        assertTrue(entity.method_6059(class_1294.field_5912));
        assertTrue(entity.method_5752().contains(UltraBeastSpawner.BOSS_ENTITY_TAG));
        assertTrue(boss.getPersistentData().method_10577(UltraBeastSpawner.BOSS_PERSISTENT_FLAG));
        // The boss's team is looked up by the entity's scoreboard key and must be
        // ultra_wormhole_boss_glow.
        var team = server.method_3845().method_1164(entity.method_5820());
        assertEquals("ultra_wormhole_boss_glow", team.method_1197());
        assertEquals(class_124.field_1061, team.method_1202());

        // The announcement prints the coordinates as [x, y, z] from the event position.
        String coords = "[" + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + "]";
        assertTrue(received(steve, "⚡ An Ultra Wormhole has opened at " + coords + "! A wild Nihilego has emerged!"));
        class_3218 level = server.method_30002();
        // The open must play a sound at the event's x plus 0.5. It must also place a cosmetic
        // class_1538 entity exactly at the event's block position.
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == class_3417.field_14716 && s.x() == pos.method_10263() + 0.5));
        boolean bolt = false;
        for (var e : level.method_27909()) bolt |= e instanceof class_1538 l && l.isCosmetic() && l.method_24515().equals(pos);
        assertTrue(bolt);

        // The three payloads reach the client through their codecs and run on its executor.
        assertTrue(until(server, () -> WormholeSkyEffect.isActive() && particles() > 0));
        var particle = CLIENT.field_1687.particles.getFirst();
        // The first particle must be within 1 of 25 above the event's y, and within 5.01 of its
        // centred x.
        assertTrue(Math.abs(particle.y() - (pos.method_10264() + 25)) < 1 && Math.abs(particle.x() - pos.method_10263() - 0.5) <= 5.01);
        // The boss's UUID must be marked active for the battle code, and the event must be written
        // to saved data.
        assertTrue(ultra.wormholes.battle.UltraBossInstance.isActiveBossEntity(entity.method_5667()));
        assertTrue(FabricHost.savedData(server).hasActiveEvent());
        server.stop();
    }

    private static class_2561 coordinates(class_3222 player) {
        // Takes the latest chat message containing "has opened at" and returns the first element
        // of its method_10855 list, which these tests treat as the coordinates part.
        return player.chat.stream().filter(m -> m.getString().contains("has opened at")).toList().getLast().method_10855().getFirst();
    }

    @Test
    void announcementCarriesAWaypointClickWhenAMapModIsLoaded() {
        MinecraftServer server = FabricHost.startManual(runDir);
        class_3222 steve = server.join("Steve", 4, CLIENT);
        run(server, server.getConsoleSource(), "wormhole start nihilego");
        class_2338 pos = WormholeEventManager.getActive().getPos();
        class_2561 coordinates = coordinates(steve);
        // Without a map mod, the coordinates carry no click event.
        assertNull(coordinates.method_10866().method_10970());
        run(server, server.getConsoleSource(), "wormhole stop");

        // Only one event can be active at a time, so each map mod is checked with a stop before
        // the next start. Once journeymap is registered, the click must run a journeymap waypoint
        // command with dim 0.
        FabricLoaderImpl.INSTANCE.addModId("journeymap");
        run(server, server.getConsoleSource(), "wormhole start nihilego");
        pos = WormholeEventManager.getActive().getPos();
        class_2558 click = coordinates(steve).method_10866().method_10970();
        assertEquals(class_2558.class_2559.field_11750, click.method_10845());
        assertEquals("/jmc wpedit [name:Nihilego, x:" + pos.method_10263() + ", y:" + pos.method_10264() + ", z:" + pos.method_10260() + ", dim:0]",
                click.method_10844());
        run(server, server.getConsoleSource(), "wormhole stop");

        // journeymap stays registered when xaerominimap is added, yet the click switches to the
        // xaero format. So xaerominimap wins when both are present.
        FabricLoaderImpl.INSTANCE.addModId("xaerominimap");
        run(server, server.getConsoleSource(), "wormhole start nihilego");
        pos = WormholeEventManager.getActive().getPos();
        click = coordinates(steve).method_10866().method_10970();
        assertEquals("/xaero_waypoint_add:Nihilego:NI:" + pos.method_10263() + ":" + pos.method_10264() + ":" + pos.method_10260()
                + ":4:false:0:Internal-overworld-waypoints", click.method_10844());
        server.stop();
    }

    @Test
    void stopAndStatusAnswerWithAndWithoutAnEvent() {
        MinecraftServer server = FabricHost.startManual(runDir);
        server.join("Steve", 4, CLIENT);
        // The "nothing active" wording differs between status and stop.
        assertEquals("No Ultra Wormhole is active.", lastReply(run(server, server.getConsoleSource(), "wormhole status")));
        assertEquals("No active Ultra Wormhole event.", lastReply(run(server, server.getConsoleSource(), "wormhole stop")));
        run(server, server.getConsoleSource(), "wormhole start");
        assertEquals("An Ultra Wormhole is currently active.", lastReply(run(server, server.getConsoleSource(), "wormhole status")));
        assertEquals("Ultra Wormhole closed.", lastReply(run(server, server.getConsoleSource(), "wormhole stop")));
        assertFalse(WormholeEventManager.hasActiveEvent());
        server.stop();
    }

    @Test
    void closeByTimeoutAndByStopRemovesTheBossAndClearsClientsAndSavedState() {
        // A 1-second duration lets the first pass close by timeout. The second pass closes by the
        // stop command.
        MinecraftServer server = FabricHost.start(runDir, "{\"autoStartEvents\": false, \"eventDurationSeconds\": 1}");
        class_3222 steve = server.join("Steve", 4, CLIENT);
        // Each pass opens an event and waits for the client effects. It then closes the event and
        // checks that the reason reaches the player, the boss is discarded, the sky turns off,
        // particles stop and saved state is cleared.
        for (String reason : new String[] {"retreated back through", "forcibly closed"}) {
            run(server, server.getConsoleSource(), "wormhole start nihilego");
            PokemonEntity entity = boss(server);
            assertTrue(until(server, () -> WormholeSkyEffect.isActive() && particles() > 0));
            if (reason.startsWith("forcibly")) run(server, server.getConsoleSource(), "wormhole stop");
            assertTrue(until(server, () -> !WormholeEventManager.hasActiveEvent()));
            assertTrue(received(steve, reason));
            assertTrue(entity.method_31481());
            assertNull(boss(server));
            assertTrue(until(server, () -> !WormholeSkyEffect.isActive()));
            // The particle count taken after the sky turns off must not grow over 5 more ticks.
            int shown = particles();
            FabricHost.tick(server, 5);
            assertEquals(shown, particles());
            assertFalse(FabricHost.savedData(server).hasActiveEvent());
        }
        server.stop();
    }

    @Test
    void joiningPlayerGetsTheCurrentState() {
        MinecraftServer server = FabricHost.startManual(runDir);
        // Alex has no client attached, so the event opens while the client's sky is still off.
        server.join("Alex", 4, null);
        run(server, server.getConsoleSource(), "wormhole start nihilego");
        assertFalse(WormholeSkyEffect.isActive());
        // Steve joins afterwards and must be sent the current sky and particles. The client world
        // must use the same dimension key passed to the client world in other tests.
        server.join("Steve", 0, CLIENT);
        assertTrue(until(server, () -> WormholeSkyEffect.isActive() && particles() > 0));
        assertEquals(class_1937.field_25179, CLIENT.field_1687.method_27983());
        server.stop();
    }
}
