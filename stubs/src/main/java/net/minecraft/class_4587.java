// Stand-in for Minecraft's MatrixStack (PoseStack): a stack of pose matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Matrix4f());
    }

    public void method_34425(Matrix4f matrix) {
        stack.peek().mul(matrix);
    }
}
