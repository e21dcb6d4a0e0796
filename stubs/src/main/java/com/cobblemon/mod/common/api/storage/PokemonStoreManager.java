// Stand-in for Cobblemon's PokemonStoreManager: each player's party and PC, by player UUID.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public class PokemonStoreManager {
    /** Slots of each player's PC: small, so a test can fill it. */
    public static final int PC_CAPACITY = 30;

    private final Map<UUID, PlayerPartyStore> parties = new ConcurrentHashMap<>();

    public PlayerPartyStore getParty(UUID playerUUID) {
        return parties.computeIfAbsent(playerUUID, id -> new PlayerPartyStore(id, new PokemonStore(id, PC_CAPACITY)));
    }

    public PlayerPartyStore getParty(class_3222 player) {
        return getParty(player.method_5667());
    }

    public PokemonStore getPC(UUID playerUUID) {
        return getParty(playerUUID).getOverflowPC();
    }

    public PokemonStore getPC(class_3222 player) {
        return getPC(player.method_5667());
    }

    /** Forgets every player's storage (a fresh world). */
    public void clear() {
        parties.clear();
    }
}
