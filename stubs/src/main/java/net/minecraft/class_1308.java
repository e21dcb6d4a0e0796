// Stand-in for Minecraft's MobEntity (Mob): navigation, persistence, AI switch, mob tick and interaction.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private final class_1408 navigation = new class_1408();
    private boolean persistent;
    private boolean aiDisabled;
    private int aiSteps;

    protected class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_37908().field_9236 && !aiDisabled) {
            method_5958();
        }
    }

    /** One server-side AI step; the stand-in has no goals and only counts steps. */
    protected void method_5958() {
        aiSteps++;
    }

    public int getAiSteps() { return aiSteps; }

    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    public class_1408 method_5942() { return navigation; }
    public void method_5971() { this.persistent = true; }
    public boolean method_17326() { return persistent; }
    public void method_5977(boolean aiDisabled) { this.aiDisabled = aiDisabled; }
    public boolean method_5987() { return aiDisabled; }
}
