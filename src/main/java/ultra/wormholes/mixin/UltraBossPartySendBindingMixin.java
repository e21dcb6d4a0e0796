/*
 * Client-side hook on the party send keybind's target handling that turns a send aimed at an Ultra
 * boss into a challenge request. For a PokemonEntity target recognised as an Ultra boss, it sends
 * UltraBossChallengePayload with the entity's ID and the selected party Pokémon's UUID. The
 * request is sent only if the entity can battle the player and is within Cobblemon's wild battle
 * distance. The default handling is cancelled either way.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.client.keybind.keybinds.PartySendBinding;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1309;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.battle.UltraBossInstance;
import ultra.wormholes.network.UltraBossChallengePayload;
import ultra.wormholes.platform.NetworkHelper;

@Mixin(value = PartySendBinding.class, priority = 1100, remap = false)
public class UltraBossPartySendBindingMixin {
    @Inject(method = "processEntityTarget", at = @At("HEAD"), cancellable = true, remap = false)
    private void ultraWormholes$processBossTarget(
        class_746 player,
        Pokemon pokemon,
        class_1309 entity,
        CallbackInfo ci
    ) {
        // A null player or Pokémon, or a target that is not a Pokémon entity, falls through to the
        // normal keybind behaviour.
        if (!(entity instanceof PokemonEntity pokemonEntity) || player == null || pokemon == null) {
            return;
        }

        if (!UltraBossInstance.isUltraBossEntity(pokemonEntity)) {
            return;
        }

        double maxDistance = Cobblemon.config.getBattleWildMaxDistance();
        if (pokemonEntity.canBattle(player)
            && !(pokemonEntity.method_19538().method_1025(player.method_19538()) > maxDistance * maxDistance)) {
            // The server receiver queues this onto the server thread, where
            // UltraBossChallengeHandler handles the challenge.
            NetworkHelper.sendToServer(new UltraBossChallengePayload(pokemonEntity.method_5628(), pokemon.getUuid()));
        }

        // Cancelled even when nothing was sent, so the default send behaviour never runs against a
        // boss.
        ci.cancel();
    }
}
