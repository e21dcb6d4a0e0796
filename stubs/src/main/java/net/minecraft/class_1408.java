// Stand-in for Minecraft's EntityNavigation (PathNavigation): the mob's current path target.
package net.minecraft;

public class class_1408 {
    private class_2338 target;

    public void method_6340() {
        this.target = null;
    }
}
