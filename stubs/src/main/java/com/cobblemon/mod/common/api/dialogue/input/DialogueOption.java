// Stand-in for Cobblemon's DialogueOption: a choice with its text, value, action, and visible/selectable conditions.
package com.cobblemon.mod.common.api.dialogue.input;

import com.cobblemon.mod.common.api.dialogue.FunctionDialogueAction;
import com.cobblemon.mod.common.api.dialogue.FunctionDialoguePredicate;
import com.cobblemon.mod.common.api.dialogue.WrappedDialogueText;

public record DialogueOption(WrappedDialogueText text, String value, FunctionDialogueAction action,
        FunctionDialoguePredicate isVisible, FunctionDialoguePredicate isSelectable) {
}
