// Stand-in for Minecraft's ScreenHandler (AbstractContainerMenu): counts slot syncs sent to the client.
package net.minecraft;

public class class_1703 {
    private int revision;

    public void method_7623() { revision++; }
    public int method_37421() { return revision; }
}
