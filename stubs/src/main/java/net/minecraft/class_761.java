// Stand-in for Minecraft's WorldRenderer (LevelRenderer): draws the sky of the world; records which sky it drew.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class class_761 {
    private final class_310 client;
    /** Every sky drawn, in order: "overworld" or "end". */
    public final List<String> drawnSkies = new ArrayList<>();

    public class_761(class_310 client) {
        this.client = client;
    }

    public void method_3257(Matrix4f frustumMatrix, Matrix4f projectionMatrix, float tickDelta, class_4184 camera, boolean skipSky, Runnable setupFog) {
        setupFog.run();
        if (skipSky) return;
        class_5636 fog = camera.method_19334();
        if (fog == class_5636.field_27887 || fog == class_5636.field_27885 || method_43788(camera)) return;
        if (client.field_1687 != null && client.field_1687.method_27983().equals(class_1937.field_25181)) {
            class_4587 matrices = new class_4587();
            matrices.method_34425(frustumMatrix);
            method_3250(matrices);
            return;
        }
        // Every world but the End draws the overworld sky here; Minecraft picks the sky from the
        // dimension's effects, so the Nether draws none.
        drawnSkies.add("overworld");
    }

    private void method_3250(class_4587 matrices) {
        drawnSkies.add("end");
    }

    private boolean method_43788(class_4184 camera) {
        return camera.method_19331() instanceof class_1309 living
                && (living.method_6059(class_1294.field_5919) || living.method_6059(class_1294.field_38092));
    }
}
