// Stand-in for Cobblemon's FunctionDialogueAction: a dialogue action given as a function of the active dialogue and the input value.
package com.cobblemon.mod.common.api.dialogue;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class FunctionDialogueAction {
    private final Function2<ActiveDialogue, String, Unit> function;

    public FunctionDialogueAction(Function2<ActiveDialogue, String, Unit> function) {
        this.function = function;
    }

    /** input is the chosen option's value, or null when nothing was chosen (timeout, escape). */
    public void invoke(ActiveDialogue dialogue, String input) {
        function.invoke(dialogue, input);
    }
}
