// Stand-in for Minecraft's Style: immutable colour, bold, underline, click and hover; each with-call gives a new Style.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, false, false, null, null);

    private final class_124 color;
    private final boolean bold;
    private final boolean underlined;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(class_124 color, boolean bold, boolean underlined, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public class_2583 method_10977(class_124 color) { return new class_2583(color, bold, underlined, clickEvent, hoverEvent); }
    public class_2583 method_30938(Boolean underline) { return new class_2583(color, bold, underline, clickEvent, hoverEvent); }
    public class_2583 method_10958(class_2558 click) { return new class_2583(color, bold, underlined, click, hoverEvent); }
    public class_2583 method_10949(class_2568 hover) { return new class_2583(color, bold, underlined, clickEvent, hover); }

    class_2583 withFormatting(class_124 formatting) {
        // Every formatting that is not a colour sets bold here, even underline, italic or reset;
        // Minecraft applies each one to its own property.
        return formatting.isColor() ? method_10977(formatting) : new class_2583(color, true, underlined, clickEvent, hoverEvent);
    }

    public class_124 getColor() { return color; }
    public class_2558 method_10970() { return clickEvent; }
}
