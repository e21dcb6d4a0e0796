// Stand-in for Cobblemon's DialogueManager: the dialogue each player has open; starts, stops and ticks them.
package com.cobblemon.mod.common.api.dialogue;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class DialogueManager {
    private static final Map<UUID, ActiveDialogue> ACTIVE = new ConcurrentHashMap<>();

    private DialogueManager() {
    }

    /** Opens the dialogue on its first page, replacing any open one; its initialization action runs first. */
    public static ActiveDialogue startDialogue(class_3222 player, Dialogue dialogue) {
        stopDialogue(player);
        ActiveDialogue active = new ActiveDialogue(player, dialogue);
        ACTIVE.put(player.method_5667(), active);
        if (dialogue.initializationAction() != null) dialogue.initializationAction().invoke(active, null);
        if (!active.isClosed() && !dialogue.pages().isEmpty()) active.setPage(dialogue.pages().getFirst().id());
        return active;
    }

    /** Closes the player's open dialogue, if any. */
    public static void stopDialogue(class_3222 player) {
        ActiveDialogue active = ACTIVE.get(player.method_5667());
        if (active != null) active.close();
    }

    public static ActiveDialogue getActiveDialogue(class_3222 player) {
        return ACTIVE.get(player.method_5667());
    }

    static void remove(ActiveDialogue dialogue) {
        ACTIVE.remove(dialogue.getPlayer().method_5667(), dialogue);
    }

    /** One server tick for every open dialogue. */
    public static void tick() {
        for (ActiveDialogue active : List.copyOf(ACTIVE.values())) active.tick();
    }
}
