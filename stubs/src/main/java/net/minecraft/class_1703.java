// Stand-in for Minecraft's ScreenHandler (AbstractContainerMenu): the stand-in keeps no client copy of slots, so a sync sends nothing.
package net.minecraft;

public class class_1703 {
    public void method_7623() {}
}
