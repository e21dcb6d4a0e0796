// Stand-in for Cobblemon's Dialogue: pages, a background, the escape action, speakers and the action run when it opens.
package com.cobblemon.mod.common.api.dialogue;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public record Dialogue(List<DialoguePage> pages, class_2960 background, FunctionDialogueAction escapeAction,
        Map<String, class_2561> speakers, FunctionDialogueAction initializationAction) {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final class_2960 DEFAULT_BACKGROUND = class_2960.method_60655("cobblemon", "textures/gui/dialogue/dialogue_box.png");

        private Companion() {
        }

        public class_2960 getDEFAULT_BACKGROUND() { return DEFAULT_BACKGROUND; }
    }
}
