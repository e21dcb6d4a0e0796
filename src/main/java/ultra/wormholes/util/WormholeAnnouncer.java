/*
 * Builds the server-wide chat messages for a wormhole opening or closing. The opening message
 * shows the coordinates as a clickable link when a supported map mod is loaded. Xaero is checked
 * before JourneyMap, and the click runs a command that creates a waypoint named after the species.
 * Without either mod the coordinates are plain colored text. Closing messages pick their text and
 * color from the close reason.
 */
package ultra.wormholes.util;

import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import ultra.wormholes.event.WormholeEventManager;
import ultra.wormholes.platform.ModDetectionHelper;

public class WormholeAnnouncer {

    public static void broadcastOpen(MinecraftServer server,
                                     class_2338 pos,
                                     String speciesName,
                                     boolean shiny,
                                     class_5321<class_1937> dimension) {
        String encounterText = shiny
            ? "A shiny " + speciesName + " has emerged!"
            : "A wild " + speciesName + " has emerged!";

        // The coordinate part is built separately, so the message text stays the same whether or
        // not it is clickable.
        class_5250 coordinates = buildCoordinateComponent(pos, speciesName, dimension);

        class_2561 announcement = class_2561.method_43470("⚡ An Ultra Wormhole has opened at ")
            .method_27695(class_124.field_1076, class_124.field_1067)
            .method_10852(coordinates)
            .method_10852(class_2561.method_43470("! ")
                .method_27695(class_124.field_1076, class_124.field_1067))
            .method_10852(class_2561.method_43470(encounterText)
                .method_27695(class_124.field_1065, class_124.field_1067));

        // Every player on the server receives the same component.
        server.method_3760().method_43514(announcement, false);
    }

    // Coordinates become a clickable waypoint link when a supported map mod is loaded
    private static class_5250 buildCoordinateComponent(class_2338 pos,
                                                       String speciesName,
                                                       class_5321<class_1937> dimension) {
        // Species names go into colon-separated and bracketed command payloads, so characters that
        // act as separators there are replaced first.
        String waypointName = sanitizeWaypointName(speciesName);

        if (hasXaeroWaypointSupport()) {
            return class_2561.method_43470(formatPlainCoordinates(pos))
                .method_27694((class_2583 style) -> style
                    .method_10977(class_124.field_1075)
                    .method_30938(true)
                    .method_10958(new class_2558(
                        class_2558.class_2559.field_11750,
                        "/" + buildXaeroWaypointAddCommand(waypointName, pos, dimension)
                    ))
                    .method_10949(new class_2568(
                        class_2568.class_5247.field_24342,
                        class_2561.method_43470("Click to add a Xaero waypoint")
                    ))
                );
        }

        if (hasJourneyMapSupport()) {
            // The JourneyMap payload uses a bracketed key:value form, built below.
            String payload = buildJourneyMapWaypointPayload(waypointName, pos, dimension);
            return class_2561.method_43470(formatPlainCoordinates(pos))
                .method_27694((class_2583 style) -> style
                    .method_10977(class_124.field_1075)
                    .method_30938(true)
                    .method_10958(new class_2558(class_2558.class_2559.field_11750, "/jmc wpedit " + payload))
                    .method_10949(new class_2568(
                        class_2568.class_5247.field_24342,
                        class_2561.method_43470("Click to add a JourneyMap waypoint")
                    ))
                );
        }

        return class_2561.method_43470(formatPlainCoordinates(pos))
            .method_27692(class_124.field_1075);
    }

    private static String sanitizeWaypointName(String speciesName) {
        // A null or all-space name becomes "Ultra Beast", which the replacements below turn into
        // "Ultra-Beast".
        String name = speciesName == null ? "Ultra Beast" : speciesName.trim();
        if (name.isBlank()) {
            name = "Ultra Beast";
        }

        // Colons and commas separate fields in the payloads, and square brackets frame the
        // JourneyMap one. Spaces become dashes, e.g. "Tapu Koko" becomes "Tapu-Koko".
        String clean = name
            .replace(':', '-')
            .replace(',', '-')
            .replace('[', '(')
            .replace(']', ')')
            .replace(' ', '-');

        if (clean.isBlank()) {
            clean = "Ultra-Beast";
        }

        // Names longer than 32 characters are cut to their first 32.
        return clean.length() <= 32 ? clean : clean.substring(0, 32);
    }

    private static boolean hasXaeroWaypointSupport() {
        return ModDetectionHelper.isModLoaded("xaerominimap") || ModDetectionHelper.isModLoaded("xaeroworldmap");
    }

    private static boolean hasJourneyMapSupport() {
        return ModDetectionHelper.isModLoaded("journeymap");
    }

    private static String buildXaeroWaypointAddCommand(String waypointName,
                                                       class_2338 pos,
                                                       class_5321<class_1937> dimension) {
        String initials = buildInitials(waypointName);
        // The color, rotation and yaw values are fixed for every waypoint this creates.
        int color = 4;
        boolean rotation = false;
        int yaw = 0;
        String destination = toXaeroDestination(dimension);

        // Example for "Tapu-Koko" at 10, 64, -20 in the overworld:
        // "xaero_waypoint_add:Tapu-Koko:TA:10:64:-20:4:false:0:Internal-overworld-waypoints". The
        // boolean prints as "false".
        return String.format(Locale.ROOT,
            "xaero_waypoint_add:%s:%s:%d:%d:%d:%d:%s:%d:%s",
            waypointName,
            initials,
            pos.method_10263(),
            pos.method_10264(),
            pos.method_10260(),
            color,
            rotation,
            yaw,
            destination
        );
    }

    private static String buildJourneyMapWaypointPayload(String waypointName,
                                                         class_2338 pos,
                                                         class_5321<class_1937> dimension) {
        // The overworld and any other dimension map to 0, the nether to -1 and the end to 1.
        int dim = 0;
        if (class_1937.field_25180.equals(dimension)) {
            dim = -1;
        } else if (class_1937.field_25181.equals(dimension)) {
            dim = 1;
        }

        // Example: "[name:Tapu-Koko, x:10, y:64, z:-20, dim:0]".
        return String.format(Locale.ROOT,
            "[name:%s, x:%d, y:%d, z:%d, dim:%d]",
            waypointName,
            pos.method_10263(),
            pos.method_10264(),
            pos.method_10260(),
            dim
        );
    }

    private static String toXaeroDestination(class_5321<class_1937> dimension) {
        if (class_1937.field_25179.equals(dimension)) {
            return "Internal-overworld-waypoints";
        }
        if (class_1937.field_25180.equals(dimension)) {
            return "Internal-the_nether-waypoints";
        }
        if (class_1937.field_25181.equals(dimension)) {
            return "Internal-the_end-waypoints";
        }
        // Any dimension other than the three vanilla ones uses "External".
        return "External";
    }

    private static String buildInitials(String speciesName) {
        // Only ASCII letters and digits count, e.g. "Tapu-Koko" gives "TapuKoko", so the initials
        // are "TA". A single character is upper-cased alone, and a name with none of these
        // characters gives "UB".
        String alnum = speciesName.replaceAll("[^A-Za-z0-9]", "");
        if (alnum.isEmpty()) {
            return "UB";
        }
        return alnum.length() == 1 ? alnum.toUpperCase(Locale.ROOT) : alnum.substring(0, 2).toUpperCase(Locale.ROOT);
    }

    private static String formatPlainCoordinates(class_2338 pos) {
        // Gives text such as "[10, 64, -20]", the visible part of every coordinate component.
        return "[" + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + "]";
    }

    public static void broadcastClose(MinecraftServer server,
                                      WormholeEventManager.CloseReason reason) {
        // The switch covers all three reasons with no default branch, so a null reason throws when
        // the switch runs.
        class_2561 msg = switch (reason) {
            case BATTLE_ENDED -> class_2561
                    .method_43470("✔ The Ultra Wormhole has closed. The Ultra Beast was defeated!")
                    .method_27692(class_124.field_1060);
            case TIMEOUT      -> class_2561
                    .method_43470("✖ The Ultra Wormhole has closed. The Ultra Beast retreated back through!")
                    .method_27692(class_124.field_1061);
            case MANUAL       -> class_2561
                    .method_43470("✖ The Ultra Wormhole has been forcibly closed.")
                    .method_27692(class_124.field_1080);
        };

        server.method_3760().method_43514(msg, false);
    }
}
