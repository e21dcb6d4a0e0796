/*
 * Pays out rewards to the players who contributed to a boss instance. rewardContributors waits
 * 1200 ms and then delivers on the server thread. Each online contributor who holds a beast ball
 * is offered a two-choice dialogue, and every other online contributor gets items from the
 * species' reward profile in the config. The catch choice spends one beast ball and adds a copy of
 * the boss, built from its stored snapshot with a new nature and new IVs; if that fails, item
 * rewards are given instead. Items that do not fit in the inventory are handed to the player's
 * drop call.
 */
package ultra.wormholes.util;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.dialogue.Dialogue;
import com.cobblemon.mod.common.api.dialogue.DialogueManager;
import com.cobblemon.mod.common.api.dialogue.DialoguePage;
import com.cobblemon.mod.common.api.dialogue.FunctionDialogueAction;
import com.cobblemon.mod.common.api.dialogue.FunctionDialoguePredicate;
import com.cobblemon.mod.common.api.dialogue.WrappedDialogueText;
import com.cobblemon.mod.common.api.dialogue.input.DialogueOption;
import com.cobblemon.mod.common.api.dialogue.input.DialogueOptionSetInput;
import com.cobblemon.mod.common.api.dialogue.input.DialogueTimeout;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import ultra.wormholes.UltraWormholes;
import ultra.wormholes.battle.UltraBossInstance;
import ultra.wormholes.config.UltraWormholesConfig;

public final class UltraWormholeRewardService {
    private static final Random RANDOM = new Random();
    /**
     * Registry id of the ball that gates the catch choice; it is resolved against the item
     * registry each time it is used.
     */
    private static final class_2960 BEAST_BALL_ID = class_2960.method_60655("cobblemon", "beast_ball");
    private static final long REWARD_DELIVERY_DELAY_MS = 1200L;

    private UltraWormholeRewardService() {
    }

    public static void rewardContributors(MinecraftServer server, UltraBossInstance instance) {
        if (server == null || instance == null) {
            return;
        }

        // Wait briefly, then hand the delivery back to the server thread
        CompletableFuture.delayedExecutor(REWARD_DELIVERY_DELAY_MS, TimeUnit.MILLISECONDS)
            .execute(() -> server.execute(() -> deliverContributorRewards(server, instance)));
    }

    private static void deliverContributorRewards(MinecraftServer server, UltraBossInstance instance) {
        // Contributors who are not online at delivery time get nothing and are only logged;
        // rewards are not queued for later.
        for (UUID contributorId : instance.getContributingPlayers()) {
            class_3222 player = server.method_3760().method_14602(contributorId);
            if (player == null) {
                UltraWormholes.LOGGER.info("[UltraBossReward] Skipping offline contributor {}", contributorId);
                continue;
            }

            class_1792 beastBall = resolveItem(BEAST_BALL_ID);

            // Only a ball present right now opens the prompt; the ball is checked again and spent
            // only when the catch option is chosen.
            if (hasItem(player, beastBall)) {
                openCatchPrompt(player, instance);
                continue;
            }

            grantItemRewards(player, instance.getSpeciesId(), instance.getBossName());
        }
    }

    private static void openCatchPrompt(class_3222 player, UltraBossInstance instance) {
        // One shared action is used by the timeout, the "items" option and the Dialogue
        // constructor, so each of these paths ends in the same item payout and closes the
        // dialogue.
        FunctionDialogueAction fallbackAction = new FunctionDialogueAction((dialogue, input) -> {
            grantItemRewards(player, instance.getSpeciesId(), instance.getBossName());
            dialogue.close();
            return Unit.INSTANCE;
        });

        // The timeout length comes from the config, so a prompt left unanswered still ends in item
        // rewards once the timeout action fires.
        DialogueTimeout timeout = new DialogueTimeout(
            UltraWormholesConfig.get().rewardPromptTimeoutSeconds,
            true,
            fallbackAction
        );

        List<DialogueOption> options = new ArrayList<>();
        options.add(new DialogueOption(
            new WrappedDialogueText(class_2561.method_43470("Use Beast Ball")),
            "catch",
            new FunctionDialogueAction((dialogue, input) -> {
                // A false result means no Pokémon was kept (no ball left, or party and PC full),
                // so items are paid instead and the player never leaves with neither.
                if (!grantPokemonReward(player, instance)) {
                    grantItemRewards(player, instance.getSpeciesId(), instance.getBossName());
                }
                dialogue.close();
                return Unit.INSTANCE;
            }),
            new FunctionDialoguePredicate((dialogue) -> true),
            new FunctionDialoguePredicate((dialogue) -> true)
        ));

        options.add(new DialogueOption(
            new WrappedDialogueText(class_2561.method_43470("Take item rewards")),
            "items",
            fallbackAction,
            new FunctionDialoguePredicate((dialogue) -> true),
            new FunctionDialoguePredicate((dialogue) -> true)
        ));

        DialogueOptionSetInput input = new DialogueOptionSetInput(options, timeout, true);
        DialoguePage page = DialoguePage.Companion.of(
            "ultra_wormhole_reward",
            null,
            List.of(
                class_2561.method_43470("The " + instance.getBossName() + " collapsed."),
                    class_2561.method_43470("Spend 1 Beast Ball to receive a copy, or take item rewards instead.")
            ),
            null,
            input,
            null,
            null,
            Collections.emptyList(),
            null
        );

        Dialogue dialogue = new Dialogue(
            Collections.singletonList(page),
            Dialogue.Companion.getDEFAULT_BACKGROUND(),
            fallbackAction,
            Collections.emptyMap(),
            new FunctionDialogueAction((activeDialogue, inputValue) -> Unit.INSTANCE)
        );

        // Any dialogue already open for this player is stopped first, so the reward prompt
        // replaces it.
        DialogueManager.stopDialogue(player);
        DialogueManager.startDialogue(player, dialogue);
    }

    private static boolean grantPokemonReward(class_3222 player, UltraBossInstance instance) {
        class_1792 beastBall = resolveItem(BEAST_BALL_ID);
        // The ball is taken before the Pokémon is built, and on the full-party path below it is
        // given back, so the ball count stays the same whenever this returns false.
        if (beastBall == null || !consumeOneItem(player, beastBall)) {
            player.method_43496(class_2561.method_43470("You no longer have a Beast Ball. Item rewards granted instead."));
            return false;
        }

        // A boss with no stored snapshot is loaded from an empty tag.
        class_2487 rewardSnapshot = instance.getBossSnapshot() == null ? new class_2487() : instance.getBossSnapshot().method_10553();
        Pokemon rewardPokemon = Pokemon.Companion.loadFromNBT(player.method_56673(), rewardSnapshot);
        // The boss marker is cleared so the copy is treated as a normal Pokémon and not as a boss.
        UltraBeastSpawner.clearBossPokemonTag(rewardPokemon);
        rerollRewardNatureIvsAndResetEvs(rewardPokemon);
        rewardPokemon.setCaughtBall(PokeBalls.getBeastBall());

        boolean added = Cobblemon.INSTANCE.getStorage().getParty(player).add(rewardPokemon);
        if (!added) {
            // Returns the ball that consumeOneItem took earlier.
            giveOrDrop(player, new class_1799(beastBall));
            player.method_43496(class_2561.method_43470("Your party and PC are full. Your Beast Ball was returned."));
            return false;
        }

        player.method_43496(
            class_2561.method_43470("You received a copy of " + instance.getBossName() + " in exchange for 1 Beast Ball.")
        );
        return true;
    }

    private static void rerollRewardNatureIvsAndResetEvs(Pokemon rewardPokemon) {
        rewardPokemon.setNature(Natures.getRandomNature());

        for (Stat stat : Stats.Companion.getPERMANENT()) {
            // nextInt(32) gives each permanent stat an IV from 0 to 31, and all EVs restart at 0.
            rewardPokemon.setIV(stat, RANDOM.nextInt(32));
            rewardPokemon.setEV(stat, 0);
        }

        // Health is set after the IVs and EVs change, so it matches the recomputed maximum.
        rewardPokemon.setCurrentHealth(rewardPokemon.getMaxHealth());
    }

    private static void grantItemRewards(class_3222 player, String speciesId, String bossName) {
        UltraWormholesConfig.RewardProfile profile = UltraWormholesConfig.get().getRewardProfile(speciesId);
        // With no profile for the species, nothing is given and no chat message is sent; the
        // dialogue has already closed on the caller's side.
        if (profile == null) {
            UltraWormholes.LOGGER.warn("[UltraBossReward] No reward profile configured for {}", speciesId);
            return;
        }

        for (UltraWormholesConfig.GuaranteedRewardEntry entry : profile.guaranteedRewards) {
            giveRewardEntry(player, entry.itemId, entry.minCount, entry.maxCount);
        }

        for (UltraWormholesConfig.ChanceRewardEntry entry : profile.chanceRewards) {
            // nextFloat is in [0, 1), so a chance of 0.25 passes about one roll in four, and any
            // chance of 1.0 or more always passes.
            if (RANDOM.nextFloat() <= entry.chance) {
                giveRewardEntry(player, entry.itemId, entry.minCount, entry.maxCount);
            }
        }

        player.method_43496(class_2561.method_43470("You received Ultra Wormhole rewards from " + bossName + "."));
    }

    private static void giveRewardEntry(class_3222 player, String itemId, int minCount, int maxCount) {
        class_2960 id;
        try {
            // An id string that cannot be parsed only skips that entry; the other entries in the
            // profile are still paid.
            id = class_2960.method_60654(itemId);
        } catch (Exception ignored) {
            UltraWormholes.LOGGER.warn("[UltraBossReward] Invalid item id '{}'", itemId);
            return;
        }

        class_1792 item = resolveItem(id);
        if (item == null) {
            UltraWormholes.LOGGER.warn("[UltraBossReward] Unknown reward item '{}'", itemId);
            return;
        }

        // When max > min the count is uniform over min..max inclusive, e.g. min 2, max 5 gives 2 +
        // nextInt(4), which is 2 to 5. Otherwise the count is min with a floor of 1, e.g. min 0,
        // max 0 gives 1.
        int count = maxCount <= minCount ? Math.max(1, minCount) : minCount + RANDOM.nextInt((maxCount - minCount) + 1);
        giveOrDrop(player, new class_1799(item, count));
    }

    private static class_1792 resolveItem(class_2960 itemId) {
        // Checking that the id is present first lets unknown ids return null instead of whatever
        // the registry returns for missing keys.
        if (itemId == null || !class_7923.field_41178.method_10250(itemId)) {
            return null;
        }
        return class_7923.field_41178.method_10223(itemId);
    }

    private static boolean hasItem(class_3222 player, class_1792 targetItem) {
        if (targetItem == null) {
            return false;
        }

        class_1661 inventory = player.method_31548();
        for (class_1799 stack : inventory.field_7547) {
            // Both lists are scanned with the same item and count test that consumeOneItem uses,
            // so a true here means that call can find a stack.
            if (stack.method_7909() == targetItem && stack.method_7947() > 0) {
                return true;
            }
        }
        for (class_1799 stack : inventory.field_7544) {
            if (stack.method_7909() == targetItem && stack.method_7947() > 0) {
                return true;
            }
        }

        return false;
    }

    private static boolean consumeOneItem(class_3222 player, class_1792 targetItem) {
        if (targetItem == null) {
            return false;
        }

        class_1661 inventory = player.method_31548();
        // The first matching stack across the two lists is reduced by one, and the player's open
        // screen handler is then told to sync.
        for (class_2371<class_1799> section : List.of(inventory.field_7547, inventory.field_7544)) {
            for (int slot = 0; slot < section.size(); slot++) {
                class_1799 stack = section.get(slot);
                if (stack.method_7909() == targetItem && stack.method_7947() > 0) {
                    stack.method_7934(1);
                    player.field_7512.method_7623();
                    return true;
                }
            }
        }

        return false;
    }

    private static void giveOrDrop(class_3222 player, class_1799 stack) {
        // The insert call works on a copy; whatever it leaves in that copy is passed to the
        // player's drop call, so nothing is lost when the inventory is full.
        class_1799 remaining = stack.method_7972();
        player.method_31548().method_7394(remaining);
        if (!remaining.method_7960()) {
            player.method_7328(remaining, false);
        }
        player.method_31548().method_5431();
        player.field_7512.method_7623();
    }
}
