package ultra.wormholes.showdown;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.dispatch.DispatchResultKt;
import com.cobblemon.mod.common.battles.dispatch.InterpreterInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket;

import kotlin.Pair;

import ultra.wormholes.battle.UltraBossInstance;

/**
 * Handles the '-ultrabossdamage' message from Showdown: applies the damage to the
 * boss instance of the battle and sends the resulting health to the battle's clients.
 */
public class UltraBossDamageInstruction implements InterpreterInstruction {
    private final BattleActor actor;
    private final BattleMessage publicMessage;
    private final BattleMessage privateMessage;

    public UltraBossDamageInstruction(BattleActor actor, BattleMessage publicMessage, BattleMessage privateMessage) {
        this.actor = actor;
        this.publicMessage = publicMessage;
        this.privateMessage = privateMessage;
    }

    @Override
    public void invoke(PokemonBattle battle) {
        // Battles without a boss instance ignore this message.
        UltraBossInstance instance = UltraBossInstance.getForBattle(battle.getBattleId());
        if (instance == null) return;

        // Once the boss is finished, only report zero health instead of applying more damage.
        if (instance.isFinished()) {
            // Dispatched so that the update follows battle message order. Both sides receive zero
            // health.
            battle.dispatch(() -> {
                Pair<String, String> pnxUuid = privateMessage.pnxAndUuid(0);
                if (pnxUuid != null) {
                    String pnx = pnxUuid.getFirst();
                    battle.sendSidedUpdate(actor, new BattleHealthChangePacket(pnx, 0f, null),
                            new BattleHealthChangePacket(pnx, 0f, null), false);
                }
                return DispatchResultKt.getGO();
            });
            return;
        }

        BattlePokemon battlePokemon = publicMessage.battlePokemon(0, battle);
        if (battlePokemon == null) return;

        // The damage arrives as a percentage of the boss's base HP.
        String dmgArg = publicMessage.argumentAt(1);
        if (dmgArg == null) return;
        float damagePercent;
        try {
            // Only the first space-separated token is parsed, so "12.5 extra" gives 12.5. A
            // non-numeric value drops the message.
            damagePercent = Float.parseFloat(dmgArg.split(" ")[0]);
        } catch (NumberFormatException e) {
            return;
        }

        // For example, 25 percent of a base HP of 800 gives 200 damage. Zero or negative damage is
        // dropped.
        float damage = (damagePercent / 100f) * instance.getBaseEntityHp();
        if (damage <= 0f) return;

        battle.dispatch(() -> {
            instance.syncHealth(battle, damage);

            // Mirror the displayed boss health onto the battling Pokémon while the boss is alive.
            if (!instance.isFinished() && instance.getCurrentHealth() > 0f) {
                // Clamped to at least 1 so that mirroring the health never leaves the Pokémon at
                // zero while the boss still has health.
                battlePokemon.getEffectedPokemon().setCurrentHealth(
                        Math.max(1, Math.round(instance.getDisplayedEntityHealth()))
                );
            }

            // The actor's side gets the displayed health, the other side the health ratio.
            Pair<String, String> pnxUuid = privateMessage.pnxAndUuid(0);
            // Without a slot in the private message, the damage is still applied but no health
            // packet is sent.
            if (pnxUuid != null) {
                String pnx = pnxUuid.getFirst();
                battle.sendSidedUpdate(actor,
                        new BattleHealthChangePacket(pnx, instance.getDisplayedEntityHealth(), null),
                        new BattleHealthChangePacket(pnx, instance.getCurrentHealthRatio(), null),
                        false);
            }

            return DispatchResultKt.getGO();
        });

    }
}
