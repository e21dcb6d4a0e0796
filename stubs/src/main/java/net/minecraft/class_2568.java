// Stand-in for Minecraft's HoverEvent: what hovering a piece of chat shows.
package net.minecraft;

/**
 * Only the show_text action exists here; Minecraft's HoverEvent also has show_item and
 * show_entity.
 */
public class class_2568 {
    private final class_5247<?> action;
    private final Object contents;

    public <T> class_2568(class_5247<T> action, T contents) {
        this.action = action;
        this.contents = contents;
    }

    public static final class class_5247<T> {
        public static final class_5247<class_2561> field_24342 = new class_5247<>("show_text");

        private final String name;

        private class_5247(String name) {
            this.name = name;
        }

        @Override
        public String toString() { return name; }
    }
}
