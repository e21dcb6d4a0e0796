/*
 * Runs the wormhole flows on the NeoForge host, where payloads sent to the client are applied only
 * once CLIENT.tick() runs. The tests check that opening and stopping an event reach the client.
 * They also check that a challenge sent from client to server starts a boss battle, and that a
 * joining player is sent the current state. Map-mod detection must read the NeoForge mod list
 * rather than the Fabric loader.
 */
package ultra.wormholes.neoforge;

import static org.junit.jupiter.api.Assertions.*;
import static ultra.wormholes.neoforge.NeoForgeHost.*;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2558;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.battle.UltraBossInstance;
import ultra.wormholes.client.WormholeSkyEffect;
import ultra.wormholes.event.WormholeEventManager;
import ultra.wormholes.network.UltraBossChallengePayload;
import ultra.wormholes.platform.NetworkHelper;

class NeoForgeEventsTest {
    @TempDir
    Path runDir;

    @BeforeEach
    void skyOff() {
        WormholeSkyEffect.deactivate();
    }

    private static int particles() {
        return CLIENT.field_1687 == null ? 0 : CLIENT.field_1687.particles.size();
    }

    private static void console(MinecraftServer server, String command) {
        // Runs a console command without checking its reply.
        server.runCommand(server.getConsoleSource(), command);
    }

    /** Server and client share the boss mark: cleared, only the client's sync handler sets it. */
    private static UUID unmarkBoss() {
        // The UUID is returned so the test can check the mark after the client ticks.
        UUID boss = WormholeEventManager.getActiveBossEntityUUID();
        UltraBossInstance.setBossEntityActiveState(boss, false);
        return boss;
    }

    @Test
    void openAndStopReachTheClientAndChallengeReachesTheServer() throws Exception {
        MinecraftServer server = NeoForgeHost.start(runDir);
        ServerPlayer steve = server.join("Steve", 4, CLIENT);
        console(server, "wormhole start nihilego");
        UUID boss = unmarkBoss();
        // The sky is still off before the client ticks, so the open's payloads have been sent but
        // not yet handled.
        assertFalse(WormholeSkyEffect.isActive());
        CLIENT.tick();
        assertTrue(WormholeSkyEffect.isActive() && UltraBossInstance.isActiveBossEntity(boss));
        assertTrue(until(server, () -> particles() > 0));

        // NetworkHelper -> neoforge NetworkHelperImpl -> playToServer handler -> boss battle.
        var pokemon = PokemonProperties.Companion.parse("species=pikachu level=50").create();
        Cobblemon.INSTANCE.getStorage().getParty(steve).add(pokemon);
        PokemonEntity entity = null;
        for (var e : server.method_30002().method_27909()) if (boss.equals(e.method_5667())) entity = (PokemonEntity) e;
        // Steve is moved 3 blocks from the boss along x. The challenge then names the boss's
        // entity id and the party Pokémon's UUID.
        steve.method_5814(entity.method_23317() + 3, entity.method_23318(), entity.method_23321());
        NetworkHelper.sendToServer(new UltraBossChallengePayload(entity.method_5628(), pokemon.getUuid()));
        assertTrue(until(server, () -> UltraBossInstance.isPlayerInBossBattle(steve.method_5667())));

        console(server, "wormhole stop");
        UltraBossInstance.setBossEntityActiveState(boss, true); // only the client's handler clears it now
        // Stopping does not turn the sky off on the client until its next tick.
        assertTrue(WormholeSkyEffect.isActive());
        CLIENT.tick();
        assertFalse(WormholeSkyEffect.isActive() || UltraBossInstance.isActiveBossEntity(boss));
        int shown = particles();
        // Five more client ticks must not add particles once the event has closed.
        for (int i = 0; i < 5; i++) CLIENT.tick();
        assertEquals(shown, particles());
        server.stop();
    }

    @Test
    void joiningPlayerGetsTheCurrentState() throws Exception {
        MinecraftServer server = NeoForgeHost.start(runDir);
        server.join("Alex", 4, null);
        console(server, "wormhole start nihilego");
        UUID boss = unmarkBoss();
        server.join("Steve", 0, CLIENT);
        // As with an open, the joining player's state is applied only on the next client tick.
        assertFalse(WormholeSkyEffect.isActive());
        CLIENT.tick();
        assertTrue(WormholeSkyEffect.isActive() && UltraBossInstance.isActiveBossEntity(boss));
        assertTrue(until(server, () -> particles() > 0));
        server.stop();
    }

    @Test
    void mapModDetectionAnswersFromModList() throws Exception {
        MinecraftServer server = NeoForgeHost.start(runDir);
        ServerPlayer steve = server.join("Steve", 4, CLIENT);
        // With no map mod, the announcement's coordinates carry no click event.
        assertNull(openAndClick(server, steve));
        // journeymap is added to the NeoForge ModList only, and the Fabric loader still reports it
        // absent. So the click below shows that detection reads ModList.
        ModList.get().addModId("journeymap");
        assertFalse(FabricLoader.getInstance().isModLoaded("journeymap"));
        class_2558 click = openAndClick(server, steve);
        class_2338 pos = WormholeEventManager.getActive().getPos();
        assertEquals(class_2558.class_2559.field_11750, click.method_10845());
        assertEquals("/jmc wpedit [name:Nihilego, x:" + pos.method_10263() + ", y:" + pos.method_10264() + ", z:" + pos.method_10260()
                + ", dim:0]", click.method_10844());
        server.stop();
    }

    private static class_2558 openAndClick(MinecraftServer server, ServerPlayer player) {
        // Stops any open event first, because a start is refused while one is active. It then
        // returns the click event of the first element of the latest announcement's method_10855
        // list.
        if (WormholeEventManager.hasActiveEvent()) console(server, "wormhole stop");
        console(server, "wormhole start nihilego");
        return player.chat.stream().filter(m -> m.getString().contains("has opened at")).toList().getLast()
                .method_10855().getFirst().method_10866().method_10970();
    }
}
