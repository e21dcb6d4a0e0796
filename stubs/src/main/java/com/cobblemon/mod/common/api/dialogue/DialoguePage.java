// Stand-in for Cobblemon's DialoguePage: one page of a dialogue, its lines, its input and the actions run on it.
package com.cobblemon.mod.common.api.dialogue;

import com.cobblemon.mod.common.api.dialogue.input.DialogueOptionSetInput;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public record DialoguePage(String id, String speaker, List<class_2561> lines, class_2960 background, DialogueOptionSetInput input,
        FunctionDialogueAction escapeAction, FunctionDialogueAction enterAction, List<String> clientActions,
        FunctionDialogueAction exitAction) {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** Any argument but id and lines may be null: no speaker, the dialogue's background, no input, no actions. */
        public DialoguePage of(String id, String speaker, List<? extends class_2561> lines, class_2960 background,
                DialogueOptionSetInput input, FunctionDialogueAction escapeAction, FunctionDialogueAction enterAction,
                List<String> clientActions, FunctionDialogueAction exitAction) {
            return new DialoguePage(id, speaker, List.copyOf(lines), background, input, escapeAction, enterAction,
                    clientActions == null ? List.of() : List.copyOf(clientActions), exitAction);
        }
    }
}
