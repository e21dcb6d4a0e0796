// Stand-in for Minecraft's Formatting (ChatFormatting): chat colours and styles.
package net.minecraft;

/**
 * Only seven of Minecraft's formatting codes exist here.
 */
public enum class_124 {
    field_1060('a', true),
    field_1061('c', true),
    field_1065('6', true),
    field_1067('l', false),
    field_1075('b', true),
    field_1076('d', true),
    field_1080('7', true);

    private final char code;
    private final boolean color;

    class_124(char code, boolean color) {
        this.code = code;
        this.color = color;
    }

    public boolean isColor() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
