/*
 * Starts a host server in a temporary run directory and checks the wormhole config from creation
 * to reload. The first start writes a defaults file. The console `wormhole reload` command then
 * rereads a file full of out-of-range values. Those values must come back clamped in memory and in
 * the rewritten file. A last reload on truncated JSON must restore the defaults and leave the file
 * untouched. Each read of UltraWormholesConfig.get() sees the state left by the reload just before
 * it.
 */
package ultra.wormholes.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.FabricHost;

class UltraWormholesConfigTest {
    @TempDir
    Path runDir;

    @Test
    void serverStartCreatesDefaultsAndReloadSanitizesBadValues() throws Exception {
        // No config text is passed, so the file checked next must come from the server's own
        // startup.
        MinecraftServer server = FabricHost.start(runDir, null);
        Path file = runDir.resolve("config/ultra_wormholes.json");

        assertTrue(Files.exists(file));
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(0.002f, written.get("shinyChance").getAsFloat());
        assertEquals(11, written.getAsJsonArray("ultraBeastPool").size());

        // Every value written here is out of range: shinyChance 5 and chance 3 are above 1, the
        // interval is 0, both counts are 0, and the three EVs of 252 total 756.
        Files.writeString(file, """
                {"shinyChance": 5, "bossHpMultiplier": 20, "minEventIntervalSeconds": 0,
                 "ultraBeastEvs": {"nihilego": {"hp": 252, "atk": 252, "def": 252}},
                 "ultraBeastRewards": {"nihilego": {"guaranteedRewards": [{"itemId": "cobblemon:rock_gem", "minCount": 0, "maxCount": 0}],
                                                    "chanceRewards": [{"itemId": "minecraft:diamond", "minCount": 1, "maxCount": 1, "chance": 3}]}}}
                """);
        assertEquals("Ultra Wormholes config reloaded and the next wormhole timer was refreshed.",
                FabricHost.lastReply(FabricHost.run(server, server.getConsoleSource(), "wormhole reload")));
        UltraWormholesConfig cfg = UltraWormholesConfig.get();

        // Expected after sanitizing: shinyChance 5 becomes 1.0, bossHpMultiplier 20 comes back as
        // 40, and an interval of 0 comes back as 3600.
        assertEquals(1.0f, cfg.shinyChance);
        assertEquals(40.0f, cfg.bossHpMultiplier);
        assertEquals(3600, cfg.minEventIntervalSeconds);
        // The short keys atk and def are read as attack and defence. Defence is trimmed so the
        // total is 252 + 252 + 6 = 510.
        assertEquals(Map.of("hp", 252, "attack", 252, "defence", 6), cfg.ultraBeastEvs.get("nihilego"));
        UltraWormholesConfig.GuaranteedRewardEntry entry = cfg.getRewardProfile("nihilego").guaranteedRewards.get(0);
        // Counts of 0 are raised to 1 for both bounds, and the chance of 3 is clamped to 1.0.
        assertEquals(1, entry.minCount);
        assertEquals(1, entry.maxCount);
        assertEquals(1.0f, cfg.getRewardProfile("nihilego").chanceRewards.get(0).chance);
        // Species missing from the file come back with their defaults, and the file is rewritten sanitized.
        assertEquals(createdDefault("buzzwole"), cfg.ultraBeastHeldItems.get("buzzwole"));
        JsonObject rewritten = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(1.0f, rewritten.get("shinyChance").getAsFloat());
        // The rewritten file stores the trimmed defence of 6 under the long key name.
        assertEquals(6, rewritten.getAsJsonObject("ultraBeastEvs").getAsJsonObject("nihilego").get("defence").getAsInt());

        // Malformed JSON falls back to the defaults and leaves the file as it is.
        Files.writeString(file, "{\"shinyChance\": ");
        // Only the resulting state and file contents are checked for this reload, not its reply.
        FabricHost.run(server, server.getConsoleSource(), "wormhole reload");
        assertEquals(0.002f, UltraWormholesConfig.get().shinyChance);
        assertEquals("{\"shinyChance\": ", Files.readString(file));
        server.stop();
    }

    private static String createdDefault(String species) {
        // A fresh instance that reads no file supplies the expected default for comparison.
        return new UltraWormholesConfig().ultraBeastHeldItems.get(species);
    }
}
