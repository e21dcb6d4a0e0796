/*
 * Validates a request to challenge an ultra boss and, only when every check passes, starts the
 * battle through WormholeEventManager. The payload's entity id is looked up in the player's world.
 * If that entity's method_35057() is itself a PokemonEntity, that entity is used instead. It is
 * then checked in turn for being an ultra boss, being challengeable, the player not already being
 * in a boss battle, distance, and the chosen party Pokémon. Any failed check returns silently,
 * with no reply to the player.
 */
package ultra.wormholes.network;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import ultra.wormholes.battle.UltraBossInstance;
import ultra.wormholes.event.WormholeEventManager;

public final class UltraBossChallengeHandler {
    private UltraBossChallengeHandler() {}

    public static void handle(class_3222 player, UltraBossChallengePayload payload) {
        if (player == null || payload == null) return;

        class_1297 targeted = player.method_37908().method_8469(payload.targetedEntityId());
        if (!(targeted instanceof PokemonEntity pokemonEntity)) return;

        // Resolving to the method_35057() entity means the later boss checks and the distance test
        // all run against that entity, not the one that was clicked.
        PokemonEntity targetEntity =
                pokemonEntity.method_35057() instanceof PokemonEntity ownerWrapper
                        ? ownerWrapper : pokemonEntity;

        if (!UltraBossInstance.isUltraBossEntity(targetEntity)) return;
        if (!UltraBossInstance.isBossEntityChallengeable(targetEntity.method_5667())) return;
        if (UltraBossInstance.isPlayerInBossBattle(player.method_5667())) return;

        // Allow up to four times Cobblemon's wild battle distance
        double maxDistance = Cobblemon.config.getBattleWildMaxDistance() * 4.0;
        // Squared distances are compared, which avoids a square root. For example, a configured
        // wild distance of 12 gives a limit of 48, so any squared distance above 2304 is rejected.
        if (targetEntity.method_19538().method_1025(player.method_19538()) > (maxDistance * maxDistance)) return;

        UUID selectedPokemonId = payload.selectedPokemonId();
        if (!hasUsableSelectedPokemon(player, selectedPokemonId)) return;

        WormholeEventManager.startBossBattleForPlayer(player, selectedPokemonId);
    }

    /**
     * Only the first party slot whose UUID matches decides the result, and it is usable only if
     * that Pokémon has not fainted. Empty slots are skipped, and no match at all returns false.
     */
    private static boolean hasUsableSelectedPokemon(class_3222 player, UUID selectedPokemonId) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (int i = 0; i < party.size(); i++) {
            Pokemon pokemon = party.get(i);
            if (pokemon != null && selectedPokemonId.equals(pokemon.getUuid())) {
                return !pokemon.isFainted();
            }
        }
        return false;
    }
}
