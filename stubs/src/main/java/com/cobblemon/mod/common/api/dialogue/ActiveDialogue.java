// Stand-in for Cobblemon's ActiveDialogue: a dialogue open for one player, answered by option value, timed out on the server tick, closed.
package com.cobblemon.mod.common.api.dialogue;

import com.cobblemon.mod.common.api.dialogue.input.DialogueOption;
import com.cobblemon.mod.common.api.dialogue.input.DialogueTimeout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;

public class ActiveDialogue {
    private final class_3222 player;
    private final Dialogue dialogue;
    private DialoguePage page;
    private int ticksLeft = -1;
    private boolean closed;

    public ActiveDialogue(class_3222 player, Dialogue dialogue) {
        this.player = player;
        this.dialogue = dialogue;
    }

    public class_3222 getPlayer() { return player; }
    public boolean isClosed() { return closed; }

    /** Shows the page with this id: its enter action runs and its timeout starts. */
    public void setPage(String id) {
        for (DialoguePage candidate : dialogue.pages()) {
            if (candidate.id().equals(id)) {
                page = candidate;
                DialogueTimeout timeout = page.input() != null ? page.input().timeout() : null;
                ticksLeft = timeout != null ? timeout.ticks() : -1;
                if (page.enterAction() != null) page.enterAction().invoke(this, null);
                return;
            }
        }
        throw new IllegalArgumentException("No dialogue page " + id);
    }

    /** The options of the current page that are visible to this player now. */
    public List<DialogueOption> getVisibleOptions() {
        List<DialogueOption> visible = new ArrayList<>();
        if (closed || page == null || page.input() == null) return visible;
        for (DialogueOption option : page.input().options()) {
            if (option.isVisible() == null || option.isVisible().test(this)) visible.add(option);
        }
        return visible;
    }

    /** Answers with the option of this value; false when closed or no such visible, selectable option. */
    public boolean choose(String value) {
        for (DialogueOption option : getVisibleOptions()) {
            if (option.value().equals(value) && (option.isSelectable() == null || option.isSelectable().test(this))) {
                ticksLeft = -1;
                option.action().invoke(this, value);
                return true;
            }
        }
        return false;
    }

    /** One server tick: the timeout counts down and runs its action once when it reaches 0. */
    public void tick() {
        if (closed || ticksLeft < 0) return;
        if (--ticksLeft == 0) {
            ticksLeft = -1;
            page.input().timeout().action().invoke(this, null);
        }
    }

    /** Ends the dialogue: the page's exit action runs and the player no longer has it open. */
    public void close() {
        if (closed) return;
        closed = true;
        ticksLeft = -1;
        if (page != null && page.exitAction() != null) page.exitAction().invoke(this, null);
        DialogueManager.remove(this);
    }
}
