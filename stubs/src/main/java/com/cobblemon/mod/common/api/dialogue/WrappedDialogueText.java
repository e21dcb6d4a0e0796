// Stand-in for Cobblemon's WrappedDialogueText: fixed text shown in a dialogue.
package com.cobblemon.mod.common.api.dialogue;

import net.minecraft.class_2561;

public record WrappedDialogueText(class_2561 text) {
}
