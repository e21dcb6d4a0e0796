// Stand-in for Cobblemon's FunctionDialoguePredicate: a dialogue condition given as a function of the active dialogue.
package com.cobblemon.mod.common.api.dialogue;

import kotlin.jvm.functions.Function1;

public class FunctionDialoguePredicate {
    private final Function1<ActiveDialogue, Boolean> function;

    public FunctionDialoguePredicate(Function1<ActiveDialogue, Boolean> function) {
        this.function = function;
    }

    public boolean test(ActiveDialogue dialogue) {
        return Boolean.TRUE.equals(function.invoke(dialogue));
    }
}
