// Stand-in for Minecraft's Camera: the entity it follows and the fluid it is in.
package net.minecraft;

public class class_4184 {
    private class_1297 focusedEntity;
    private class_5636 submersion = class_5636.field_27888;

    public void method_19321(class_1297 entity) { this.focusedEntity = entity; }
    public class_1297 method_19331() { return focusedEntity; }
    public class_5636 method_19334() { return submersion; }
    public void setSubmersionType(class_5636 submersion) { this.submersion = submersion; }
}
