/*
 * Each time GraalShowdownService.openConnection returns, reads a bundled JavaScript resource and
 * passes it, under the name "ultrabossbattle", to the receiveConditionData function in the
 * service's JS bindings. Every step is reached through reflection: getContext on the service,
 * getBindings("js") on the context, getMember on the bindings, then execute on the function value.
 * A missing resource, a missing function or any thrown exception is logged and returns without
 * rethrowing, so openConnection itself still completes.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.UltraWormholes;

@Mixin(value = GraalShowdownService.class, remap = false)
public class UltraWormholeShowdownMixin {

    @Inject(method = "openConnection", at = @At("RETURN"), remap = false)
    private void ultraWormholes$registerUltraBossCondition(CallbackInfo ci) {
        try {
            String conditionJs = loadConditionJs();
            if (conditionJs == null) {
                UltraWormholes.LOGGER.error("[UltraBossCondition] Failed to load ultrabossbattle.js from resources");
                return;
            }

            // Line feeds become spaces and carriage returns are dropped, so the source is passed
            // as one line; for example "a\r\nb" becomes "a b".
            String js = conditionJs.replace("\n", " ").replace("\r", "");

            GraalShowdownService self = (GraalShowdownService) (Object) this;
            Method getContext = GraalShowdownService.class.getMethod("getContext");
            Object context = getContext.invoke(self);
            Method getBindings = context.getClass().getMethod("getBindings", String.class);
            Object jsBindings = getBindings.invoke(context, "js");
            Method getMember = jsBindings.getClass().getMethod("getMember", String.class);
            // Both a Java null and a value whose isNull reports true are treated as missing below.
            Object fn = getMember.invoke(jsBindings, "receiveConditionData");

            if (fn == null) {
                UltraWormholes.LOGGER.error("[UltraBossCondition] receiveConditionData not found in JS global scope");
                return;
            }

            // Check if fn is null/undefined using isNull() if available
            try {
                // If isNull cannot be found or called, the exception is ignored and fn is executed
                // anyway.
                Method isNull = fn.getClass().getMethod("isNull");
                if ((boolean) isNull.invoke(fn)) {
                    UltraWormholes.LOGGER.error("[UltraBossCondition] receiveConditionData is null/undefined in JS");
                    return;
                }
            } catch (Exception ignored) {
                // isNull not available, assume fn is a valid Value
            }

            Method execute = fn.getClass().getMethod("execute", Object[].class);
            // The cast to Object makes reflection pass the array as the single Object[] argument
            // of execute, so the JS function receives two arguments: the name and the source.
            execute.invoke(fn, (Object) new Object[]{"ultrabossbattle", js});

            UltraWormholes.LOGGER.info("[UltraBossCondition] Registered 'ultrabossbattle' volatile condition with Showdown");
        } catch (Exception e) {
            UltraWormholes.LOGGER.error("[UltraBossCondition] Failed to register ultrabossbattle condition", e);
        }
    }

    /**
     * Returns null both when the resource is absent and when reading fails; only the read failure
     * is logged here.
     */
    private String loadConditionJs() {
        try (InputStream is = UltraWormholeShowdownMixin.class.getResourceAsStream(
                "/data/cobblemon_ultra_wormholes/cobblemon_ultra_wormholes/showdown/conditions/ultrabossbattle.js")) {
            if (is == null) return null;
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            UltraWormholes.LOGGER.error("[UltraBossCondition] Error reading ultrabossbattle.js", e);
            return null;
        }
    }
}
