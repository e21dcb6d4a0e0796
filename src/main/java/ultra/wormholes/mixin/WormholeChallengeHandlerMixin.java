package ultra.wormholes.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket;
import com.cobblemon.mod.common.net.serverhandling.ChallengeHandler;

import net.minecraft.class_1297;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.battle.UltraBossInstance;
import ultra.wormholes.event.WormholeEventManager;

@Mixin(value = ChallengeHandler.class, remap = false)
public class WormholeChallengeHandlerMixin {

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true, remap = false)
    private void ultraWormholes$interceptBossChallenge(
            BattleChallengePacket packet,
            MinecraftServer server,
            class_3222 player,
            CallbackInfo ci
    ) {
        if (packet == null || player == null) {
            return;
        }

        // The target is looked up in the challenger's own level by the packet's entity id.
        // Anything that is not a PokemonEntity is left to the normal handler.
        class_1297 targetedEntity = player.method_37908().method_8469(packet.getTargetedEntityId());
        if (!(targetedEntity instanceof PokemonEntity pokemonEntity)) {
            return;
        }

        // If the targeted entity is attached to another PokemonEntity, use that one instead.
        PokemonEntity interactionTarget =
                (pokemonEntity.method_35057() instanceof PokemonEntity owner) ? owner : pokemonEntity;

        // Only boss targets are intercepted; every other challenge falls through unchanged.
        if (!UltraBossInstance.isUltraBossEntity(interactionTarget)) {
            return;
        }

        // Boss challenges are always handled here instead of by the vanilla ChallengeHandler
        ci.cancel();

        // Don't start another battle while the player is already in a boss battle.
        if (UltraBossInstance.isPlayerInBossBattle(player.method_5667())) {
            // The challenge is already cancelled at this point, so a request made during a boss
            // battle does nothing.
            return;
        }

        WormholeEventManager.startBossBattleForPlayer(player, packet.getSelectedPokemonId());
    }
}
