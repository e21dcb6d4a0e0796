// Stand-in for Cobblemon's DialogueTimeout: after duration seconds without an answer the action runs.
package com.cobblemon.mod.common.api.dialogue.input;

import com.cobblemon.mod.common.api.dialogue.FunctionDialogueAction;

public record DialogueTimeout(float duration, boolean showTimer, FunctionDialogueAction action) {
    public int ticks() {
        return Math.max(1, (int) Math.ceil(duration * 20));
    }
}
