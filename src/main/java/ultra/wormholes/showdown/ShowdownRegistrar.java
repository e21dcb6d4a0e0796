/*
 * Hooks the ultra boss mechanics into Cobblemon's Showdown battle engine in two independent steps.
 * The first adds a handler for the "-ultrabossdamage" message to the interpreter's private parser
 * map, so those messages become UltraBossDamageInstruction objects. The second loads a bundled
 * JavaScript condition from resources and queues a task that passes it to Showdown's
 * receiveConditionData function. Every failure is logged rather than thrown, so a failed step
 * leaves the other one unaffected.
 */
package ultra.wormholes.showdown;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ShowdownInterpreter;
import com.cobblemon.mod.common.battles.dispatch.InstructionSet;
import com.cobblemon.mod.common.battles.dispatch.InterpreterInstruction;
import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function6;

import ultra.wormholes.UltraWormholes;

/**
 * Registers the '-ultrabossdamage' split-instruction handler with
 * Cobblemon's {@link ShowdownInterpreter} via reflection, and the
 * 'ultrabossbattle' condition with Showdown.
 */
public class ShowdownRegistrar {

    /**
     * Both steps always run in this order; registerDamageInstruction catches its own exceptions,
     * so a failure there never prevents the condition registration.
     */
    public static void register() {
        registerDamageInstruction();
        registerConditionFallback();
    }

    @SuppressWarnings("unchecked")
    private static void registerDamageInstruction() {
        try {
            // The field is read by reflection, and the map it holds is modified in place. If the
            // field is renamed or absent, the catch below logs the error and no handler is added.
            Field field = ShowdownInterpreter.class.getDeclaredField("splitInstructionParser");
            field.setAccessible(true);

            Map<String, Function6<PokemonBattle, BattleActor, InstructionSet, BattleMessage, BattleMessage, Iterator<BattleMessage>, InterpreterInstruction>> map =
                    (Map<String, Function6<PokemonBattle, BattleActor, InstructionSet, BattleMessage, BattleMessage, Iterator<BattleMessage>, InterpreterInstruction>>) field.get(ShowdownInterpreter.INSTANCE);

            // put replaces any existing handler under the same key. The factory uses only the
            // actor and the two messages and ignores the battle, the instruction set and the
            // iterator.
            map.put("-ultrabossdamage", (battle, actor, instructionSet, publicMessage, privateMessage, messageIterator) ->
                    new UltraBossDamageInstruction(actor, publicMessage, privateMessage));

            UltraWormholes.LOGGER.info("[UltraBoss] Registered '-ultrabossdamage' split instruction handler");
        } catch (Exception e) {
            UltraWormholes.LOGGER.error("[UltraBoss] Failed to register '-ultrabossdamage' handler", e);
        }
    }

    /**
     * Registers the "ultrabossbattle" volatile condition with Showdown by queueing
     * a direct call to the JS function receiveConditionData() on the Showdown thread.
     */
    private static void registerConditionFallback() {
        // When the resource is missing or unreadable, nothing is queued and only an error is
        // logged.
        String conditionJs = loadConditionJs();
        if (conditionJs == null) {
            UltraWormholes.LOGGER.error("[UltraBossCondition] Failed to load ultrabossbattle.js from resources");
            return;
        }

        // Collapse the source onto a single line before handing it to Showdown.
        String js = conditionJs.replace("\n", " ").replace("\r", "");

        try {
            // The task runs later on Showdown's own thread, so its outcome is known only through
            // the log. The inner catch handles failures during the task, while the outer catch
            // covers only a failure to queue it. Every path returns Unit.INSTANCE.
            Cobblemon.INSTANCE.getShowdownThread().queue(service -> {
                try {
                    if (!(service instanceof GraalShowdownService graal)) {
                        UltraWormholes.LOGGER.warn("[UltraBossCondition] ShowdownService is not GraalShowdownService \u2014 skipping explicit registration");
                        return Unit.INSTANCE;
                    }

                    // All three calls are made reflectively on the runtime classes: the service's
                    // context, then its "js" bindings, then the global member
                    // receiveConditionData. Any missing method throws and is logged by the inner
                    // catch.
                    Method getContext = graal.getClass().getMethod("getContext");
                    Object context = getContext.invoke(graal);

                    Method getBindings = context.getClass().getMethod("getBindings", String.class);
                    Object jsBindings = getBindings.invoke(context, "js");

                    Method getMember = jsBindings.getClass().getMethod("getMember", String.class);
                    Object fn = getMember.invoke(jsBindings, "receiveConditionData");
                    if (fn == null) {
                        UltraWormholes.LOGGER.error("[UltraBossCondition] receiveConditionData not found in JS global scope");
                        return Unit.INSTANCE;
                    }

                    // Guard against the member being a Graal null/undefined value.
                    // getMember returns null only when the key is absent; a Graal "undefined" value
                    // is a non-null polyglot value object whose isNull() returns true.
                    try {
                        Method isNull = fn.getClass().getMethod("isNull");
                        if ((Boolean) isNull.invoke(fn)) {
                            UltraWormholes.LOGGER.error("[UltraBossCondition] receiveConditionData is null/undefined in JS");
                            return Unit.INSTANCE;
                        }
                    } catch (Exception ignored) {
                        // No usable isNull() — treat any non-null value as valid.
                    }

                    // The array is cast to Object so that invoke passes it as the single Object[]
                    // argument that execute expects. The JS function then receives exactly two
                    // arguments: the condition name and the collapsed source.
                    Method execute = fn.getClass().getMethod("execute", Object[].class);
                    execute.invoke(fn, (Object) new Object[]{"ultrabossbattle", js});

                    UltraWormholes.LOGGER.info("[UltraBossCondition] Registered 'ultrabossbattle' volatile condition with Showdown (server-start fallback)");
                } catch (Exception e) {
                    UltraWormholes.LOGGER.error("[UltraBossCondition] Failed inside showdown queue registration", e);
                }
                return Unit.INSTANCE;
            });
        } catch (Exception e) {
            UltraWormholes.LOGGER.error("[UltraBossCondition] Failed to queue server-start condition registration", e);
        }
    }

    /**
     * Returns the whole resource decoded as UTF-8. It returns null both when the resource is
     * absent and when reading fails, and try-with-resources closes the stream either way.
     */
    private static String loadConditionJs() {
        try (InputStream is = ShowdownRegistrar.class.getResourceAsStream(
                "/data/cobblemon_ultra_wormholes/cobblemon_ultra_wormholes/showdown/conditions/ultrabossbattle.js")) {
            // getResourceAsStream returns null for a missing resource, so returning null here
            // avoids reading from a stream that does not exist.
            if (is == null) return null;
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            UltraWormholes.LOGGER.error("[UltraBossCondition] Error reading ultrabossbattle.js", e);
            return null;
        }
    }
}
