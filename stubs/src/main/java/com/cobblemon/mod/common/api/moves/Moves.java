// Stand-in for Cobblemon's Moves: the table of known moves by id (lowercase, no spaces), e.g. "powergem".
package com.cobblemon.mod.common.api.moves;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Moves {
    private static final Map<String, MoveTemplate> BY_NAME = new LinkedHashMap<>();

    static {
        String table = "powergem:80 foulplay:95 thunderwave:0 dazzlinggleam:80 lunge:80 hammerarm:100 stoneedge:100 "
            + "focusenergy:0 highjumpkick:130 tripleaxel:20 torment:0 poisonjab:80 thunderbolt:90 solarbeam:120 "
            + "sunnyday:0 earthquake:100 acrobatics:55 heavyslam:0 autotomize:0 leafblade:90 sacredsword:90 "
            + "psychocut:70 swordsdance:0 lashout:75 heatcrash:0 stockpile:0 gyroball:0 bodypress:80 magnetrise:0 "
            + "sandstorm:0 darkpulse:80 mindblown:150 calmmind:0 toxic:0 signalbeam:75 nastyplot:0 venoshock:65 "
            + "flamethrower:90 tackle:40 thundershock:40 quickattack:40 irontail:100 ember:40 airslash:75 "
            + "dragonclaw:80 bodyslam:85 rest:0 crunch:80 vinewhip:45";
        for (String entry : table.split(" ")) {
            String[] parts = entry.split(":");
            BY_NAME.put(parts[0], new MoveTemplate(parts[0], Integer.parseInt(parts[1])));
        }
    }

    private Moves() {
    }

    /** The template for a move id, or null when the move is unknown. */
    public static MoveTemplate getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toLowerCase(Locale.ROOT));
    }
}
