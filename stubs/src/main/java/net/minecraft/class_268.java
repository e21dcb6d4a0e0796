// Stand-in for Minecraft's Team (PlayerTeam): a named team with a colour and its members.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

public class class_268 {
    private final String name;
    private class_124 color;
    private final Set<String> members = new LinkedHashSet<>();

    public class_268(String name) {
        this.name = name;
    }

    public String method_1197() { return name; }
    public void method_1141(class_124 color) { this.color = color; }
    public class_124 method_1202() { return color; }
    public Set<String> method_1204() { return members; }
}
