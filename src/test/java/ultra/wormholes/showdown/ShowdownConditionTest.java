/*
 * Checks that the ultra boss battle condition script shipped in the mod's resources reaches
 * Showdown's condition map, flattened to one line. It is checked once after server start and again
 * after a later, fresh Showdown connection, so registration must repeat on every connection.
 */
package ultra.wormholes.showdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.FabricHost;

class ShowdownConditionTest {
    @Test
    void conditionIsHandedToShowdownOnStartAndOnEveryConnection(@TempDir Path runDir) throws Exception {
        String flattened;
        // A missing resource makes in null and the read throws.
        try (var in = getClass().getResourceAsStream("/data/cobblemon_ultra_wormholes/cobblemon_ultra_wormholes/showdown/conditions/ultrabossbattle.js")) {
            // Newlines become spaces and carriage returns vanish, so "a\r\nb" becomes "a b".
            flattened = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\n", " ").replace("\r", "");
        }
        // A // comment would swallow the rest of the script once it is flattened to one line.
        assertTrue(!flattened.contains("//"));
        var thread = Cobblemon.INSTANCE.getShowdownThread();
        GraalShowdownService service = (GraalShowdownService) thread.getShowdownService();

        MinecraftServer server = FabricHost.startManual(runDir);
        // Waits up to 5000 ms for the connection the start hook queued on the Showdown thread.
        assertTrue(thread.awaitQueued(5000));
        assertEquals(flattened, service.getContext().getConditions().get("ultrabossbattle"));

        // A new connection starts a fresh Showdown context; the mixin registers the condition in it again.
        thread.queue(showdown -> {
            ((GraalShowdownService) showdown).openConnection();
            // The queued task is a Kotlin function, so it must return Unit.
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(thread.awaitQueued(5000));
        assertEquals(flattened, service.getContext().getConditions().get("ultrabossbattle"));
        server.stop();
    }
}
