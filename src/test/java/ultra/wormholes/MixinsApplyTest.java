/*
 * Checks that the mixins the agent reports as applied are exactly those listed in the config's
 * "mixins" and "client" arrays, with each name prefixed by the config file name. Both sides are
 * sorted sets, so a missing, extra or misnamed mixin shows up in the assertion's difference.
 */
package ultra.wormholes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.loader.impl.launch.MixinAgent;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

class MixinsApplyTest {
    @Test
    void everyMixinOfTheConfigApplies() throws Exception {
        JsonObject config;
        try (var reader = new InputStreamReader(getClass().getResourceAsStream("/cobblemon_ultra_wormholes.mixins.json"), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Set<String> expected = new TreeSet<>();
        for (String section : new String[] {"mixins", "client"}) {
            for (JsonElement name : config.getAsJsonArray(section)) {
                expected.add("cobblemon_ultra_wormholes.mixins.json:" + name.getAsString());
            }
        }

        // Loads every target class; a mixin whose target, descriptor or refmap entry is wrong fails here.
        MixinEnvironment.getCurrentEnvironment().audit();

        Set<String> applied = new TreeSet<>();
        // Each value is a collection of names; adding them all to one set counts a name reported
        // under several keys only once.
        MixinAgent.appliedMixins().values().forEach(applied::addAll);
        assertEquals(expected, applied);
    }
}
