// Stand-in for Minecraft's Scoreboard: teams by name and the team of each score holder.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_268> teams = new LinkedHashMap<>();
    private final Map<String, class_268> teamOf = new HashMap<>();

    public class_268 method_1153(String name) { return teams.get(name); }

    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named '" + name + "' already exists");
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    public boolean method_1172(String holder, class_268 team) {
        class_268 previous = teamOf.put(holder, team);
        if (previous != null) previous.method_1204().remove(holder);
        team.method_1204().add(holder);
        return true;
    }

    public class_268 method_1164(String holder) { return teamOf.get(holder); }
}
