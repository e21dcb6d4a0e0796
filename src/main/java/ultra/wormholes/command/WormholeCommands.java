/*
 * Registers the operator-only /wormhole command with start, stop, status and reload branches, each
 * of which reads or changes event state only through WormholeEventManager. The start branch goes
 * through startNow, which trims and lower-cases the optional species argument, checks it against
 * the configured list, and then opens the event in one of two ways depending on whether a player
 * ran the command. The stop and status branches both decide their outcome from
 * WormholeEventManager.getActive(). The reload branch loads the config first and only then tells
 * the manager, so the manager sees the new values.
 */
package ultra.wormholes.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import ultra.wormholes.config.UltraWormholesConfig;
import ultra.wormholes.event.WormholeEventManager;

public class WormholeCommands {

    /**
     * Tab completion asks the manager for the configured ids each time suggestions are requested,
     * rather than holding a copy here.
     */
    private static final SuggestionProvider<class_2168> ULTRA_BEAST_SUGGESTIONS =
        (context, builder) -> {
            return class_2172.method_9265(
                WormholeEventManager.getConfiguredUltraBeastIds(),
                builder
            );
        };

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The requires check on the root node gates every subcommand at permission level 2.
        // Returning 0 from a branch reports failure to the caller, and returning 1 reports
        // success.
        dispatcher.register(
                class_2170.method_9247("wormhole")
                        .requires(src -> src.method_9259(2))
                        .then(
                                class_2170.method_9247("start")
                                        .executes(ctx -> startNow(ctx.getSource(), null))
                                        .then(class_2170.method_9244("ultra_beast", StringArgumentType.word())
                                                .suggests(ULTRA_BEAST_SUGGESTIONS)
                                                .executes(ctx -> startNow(ctx.getSource(), StringArgumentType.getString(ctx, "ultra_beast"))))
                        )
                        .then(
                                class_2170.method_9247("stop")
                                        .executes(ctx -> {
                                            // With nothing active, stop sends an error and returns
                                            // 0 without calling closeEvent.
                                            if (WormholeEventManager.getActive() == null) {
                                                ctx.getSource().method_9213(
                                                        class_2561.method_43470("No active Ultra Wormhole event."));
                                                return 0;
                                            }
                                            WormholeEventManager.closeEvent(WormholeEventManager.CloseReason.MANUAL);
                                            // The true flag also broadcasts the feedback to other
                                            // operators, while the status replies below pass false
                                            // and reach only the sender.
                                            ctx.getSource().method_9226(
                                                    () -> class_2561.method_43470("Ultra Wormhole closed."), true);
                                            return 1;
                                        })
                        )
                        .then(
                                class_2170.method_9247("status")
                                        .executes(ctx -> {
                                            if (WormholeEventManager.getActive() != null) {
                                                ctx.getSource().method_9226(
                                                        () -> class_2561.method_43470("An Ultra Wormhole is currently active."), false);
                                            } else {
                                                ctx.getSource().method_9226(
                                                        () -> class_2561.method_43470("No Ultra Wormhole is active."), false);
                                            }
                                            // Status counts as a success whether or not an event
                                            // is active.
                                            return 1;
                                        })
                        )
                        .then(
                                class_2170.method_9247("reload")
                                        .executes(ctx -> {
                                            class_2168 source = ctx.getSource();
                                            // The config must be loaded before onConfigReload
                                            // runs, so the manager reacts to the new values rather
                                            // than the old ones.
                                            UltraWormholesConfig.load(source.method_9211());
                                            WormholeEventManager.onConfigReload();
                                            // The reply is picked after the reload. An active
                                            // event gets the first message; otherwise
                                            // autoStartEvents from the freshly loaded config picks
                                            // between the other two.
                                            source.method_9226(
                                                    () -> class_2561.method_43470(
                                                            WormholeEventManager.getActive() != null
                                                                    ? "Ultra Wormholes config reloaded. Active encounters keep their current spawned boss, but new rewards and future events now use the updated config."
                                                                    : UltraWormholesConfig.get().autoStartEvents
                                                                    ? "Ultra Wormholes config reloaded and the next wormhole timer was refreshed."
                                                                    : "Ultra Wormholes config reloaded. Automatic scheduling is disabled, so events will only start manually via /wormhole start."
                                                    ),
                                                    true
                                            );
                                            return 1;
                                        })
                        )
        );
    }

    /**
     * Returns 1 on success and 0 on failure. A null or blank requestedUltraBeast means no specific
     * species was asked for, and that null is passed on to the manager unchanged.
     */
    private static int startNow(class_2168 src, String requestedUltraBeast) {
        List<String> registeredUltraBeasts = WormholeEventManager.getConfiguredUltraBeastIds();
        // Builds the list shown in the error text, for example ids x and y become "x, y", and an
        // empty list becomes "(none configured)".
        String registeredHint = registeredUltraBeasts.isEmpty()
            ? "(none configured)"
            : String.join(", ", registeredUltraBeasts);
        String normalizedUltraBeast = normalizeUltraBeastId(requestedUltraBeast);

        // Matching is exact against the configured list, so only entries that are already trimmed
        // and lower-case can match the normalized input.
        if (normalizedUltraBeast != null && !registeredUltraBeasts.contains(normalizedUltraBeast)) {
            // The error echoes the raw input as typed, not the normalized form.
            src.method_9213(class_2561.method_43470(
                "Unknown Ultra Beast '" + requestedUltraBeast + "'. Registered Ultra Beasts: " + registeredHint
            ));
            return 0;
        }

        // A player source goes through triggerNow with that player. On false this method returns 0
        // without adding an error message of its own, unlike the branch for non-player sources.
        if (src.method_9228() instanceof class_3222 player) {
            if (!WormholeEventManager.triggerNow(player, normalizedUltraBeast)) return 0;
        } else {
            // Sources without a player, such as the server console, use tryOpenEvent. This branch
            // reports its own failure text.
            if (!WormholeEventManager.tryOpenEvent(normalizedUltraBeast)) {
                src.method_9213(class_2561.method_43470(
                        "Could not trigger Ultra Wormhole event (already active, no players online, or no valid spawn position)."
                ));
                return 0;
            }
        }

        src.method_9226(
            () -> class_2561.method_43470(
                normalizedUltraBeast == null
                    ? "Triggering Ultra Wormhole event..."
                    : "Triggering Ultra Wormhole event with " + normalizedUltraBeast + "..."
            ),
            true
        );
        return 1;
    }

    private static String normalizeUltraBeastId(String speciesId) {
        // A null id stays null, so start without the argument skips the validation above.
        if (speciesId == null) return null;
        // Example: " Foo " becomes "foo". Input that is only whitespace trims to empty and is
        // returned as null, the same as no argument.
        String normalized = speciesId.trim().toLowerCase(Locale.ROOT);
        return normalized.isBlank() ? null : normalized;
    }
}
