// Stand-in for Cobblemon's DialogueOptionSetInput: the options a page offers, an optional timeout, and their layout.
package com.cobblemon.mod.common.api.dialogue.input;

import java.util.List;

public record DialogueOptionSetInput(List<DialogueOption> options, DialogueTimeout timeout, boolean vertical) {
}
