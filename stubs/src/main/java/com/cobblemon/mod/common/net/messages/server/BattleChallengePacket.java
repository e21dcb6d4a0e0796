// Stand-in for Cobblemon's BattleChallengePacket: the client asks to battle an entity with one of its Pokémon; sent to the server's ChallengeHandler.
package com.cobblemon.mod.common.net.messages.server;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.net.serverhandling.ChallengeHandler;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_3222;

public class BattleChallengePacket implements NetworkPacket<BattleChallengePacket> {
    private final int targetedEntityId;
    private final UUID selectedPokemonId;

    public BattleChallengePacket(int targetedEntityId, UUID selectedPokemonId) {
        this.targetedEntityId = targetedEntityId;
        this.selectedPokemonId = selectedPokemonId;
    }

    public int getTargetedEntityId() { return targetedEntityId; }
    public UUID getSelectedPokemonId() { return selectedPokemonId; }

    @Override
    public void encode(class_2540 buffer) {
        buffer.method_53002(targetedEntityId);
        buffer.method_10797(selectedPokemonId);
    }

    public static BattleChallengePacket decode(class_2540 buffer) {
        return new BattleChallengePacket(buffer.readInt(), buffer.method_10790());
    }

    /** From the local client over its connection: written, read back, and handled on the server's thread. False when not connected. */
    public boolean sendToServer() {
        class_310 client = class_310.method_1551();
        class_3222 player = client == null ? null : client.serverPlayer;
        if (player == null) return false;
        class_2540 buffer = new class_2540();
        encode(buffer);
        BattleChallengePacket received = decode(buffer);
        player.method_5682().execute(() -> ChallengeHandler.INSTANCE.handle(received, player.method_5682(), player));
        return true;
    }
}
