/*
 * Network payload carrying the id of the targeted entity and the UUID of the party Pokémon chosen
 * for the fight. UltraBossChallengeHandler.handle consumes it.
 */
package ultra.wormholes.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import ultra.wormholes.UltraWormholes;

public record UltraBossChallengePayload(int targetedEntityId, UUID selectedPokemonId)
        implements class_8710 {
    public static final class_8710.class_9154<UltraBossChallengePayload> TYPE =
            new class_8710.class_9154<>(UltraWormholes.id("ultra_boss_challenge"));

    /**
     * The codec delegates to write and read, so their field orders must stay the same.
     */
    public static final class_9139<class_2540, UltraBossChallengePayload> STREAM_CODEC =
            class_9139.method_56438((payload, buf) -> payload.write(buf), UltraBossChallengePayload::read);

    public void write(class_2540 buf) {
        buf.method_53002(targetedEntityId);
        buf.method_10797(selectedPokemonId);
    }

    /**
     * Fields are read in write's order: the int entity id first, then the UUID.
     */
    public static UltraBossChallengePayload read(class_2540 buf) {
        return new UltraBossChallengePayload(buf.readInt(), buf.method_10790());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
