package com.soldelio.jrhfantasy.entity.elf;

import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * Stateless patrol route derivation for guards.
 *
 * <p>The route is a ring of {@link #RING_WAYPOINTS} evenly spaced points: radius
 * {@link #TOWN_RING_RADIUS} when the anchor is the town's centre, {@link #STRUCTURE_RING_RADIUS}
 * otherwise. On a town beat the town's named anchors (except {@code town_center} and the
 * {@code _min}/{@code _max} box corners) are appended in key order.
 */
public final class GuardPatrol {

    /** Maximum distance from a town's centre at which a home counts as part of that town. */
    public static final int TOWN_STONE_RANGE = 256;

    /** Patrol ring radius around the town centre. */
    public static final int TOWN_RING_RADIUS = 24;

    /** Patrol ring radius around any other anchor. */
    public static final int STRUCTURE_RING_RADIUS = 16;

    /** Waypoints per ring. */
    public static final int RING_WAYPOINTS = 8;

    /** The dawn reset runs in the first window of every 24000-tick day. */
    public static final int DAWN_WINDOW_TICKS = 1000;

    private GuardPatrol() {
    }

    /**
     * Resolves the patrol anchor: the town centre when the home lies within
     * {@link #TOWN_STONE_RANGE} of it, otherwise the home itself. Without a home, the town centre
     * (or {@link BlockPos#ZERO} without a town).
     */
    public static BlockPos resolveAnchor(BlockPos home, TownRecord town) {
        if (home == null) {
            return town != null ? town.center() : BlockPos.ZERO;
        }
        // Compared squared as a double to avoid a square root. 256² = 65536, and the boundary is
        // inclusive.
        if (town != null && town.center() != null && town.center().distSqr(home) <= (double) TOWN_STONE_RANGE * TOWN_STONE_RANGE) {
            return town.center();
        }
        return home;
    }

    /** The patrol route for {@code anchor} — see the class doc for the town/structure choice. */
    public static List<BlockPos> waypoints(BlockPos anchor, TownRecord town) {
        // A town beat needs the anchor to be exactly the centre, which is what resolveAnchor
        // returns for homes in range.
        boolean townBeat = town != null && town.center() != null && town.center().equals(anchor);
        int radius = townBeat ? TOWN_RING_RADIUS : STRUCTURE_RING_RADIUS;
        // This is only a capacity hint; the list grows if the town has more anchors.
        List<BlockPos> route = new ArrayList<>(RING_WAYPOINTS + 8);
        for (int i = 0; i < RING_WAYPOINTS; i++) {
            // Steps are 45°. At radius 24, i = 1 gives round(16.97) = 17, so the point is (x + 17,
            // z + 17). Y stays at the anchor's level.
            double angle = 2.0 * Math.PI * i / RING_WAYPOINTS;
            route.add(new BlockPos(
                    anchor.getX() + (int) Math.round(radius * Math.cos(angle)),
                    anchor.getY(),
                    anchor.getZ() + (int) Math.round(radius * Math.sin(angle))));
        }
        if (!townBeat) {
            return route; // plain ring
        }
        String centre = "town_center";
        Map<String, BlockPos> sorted = new TreeMap<>(town.namedAnchors()); // key order keeps the route deterministic
        for (Map.Entry<String, BlockPos> entry : sorted.entrySet()) {
            String key = entry.getKey();
            // Any key ending in _min or _max is dropped, whatever its prefix.
            if (key.equals(centre) || key.endsWith("_min") || key.endsWith("_max")) {
                continue; // the centre itself, or a box corner
            }
            route.add(entry.getValue());
        }
        return route;
    }

    /**
     * A stable per-guard starting offset into the route, derived from the elf's id, so guards on
     * one ring spread out.
     */
    public static int phaseOffset(UUID elfId, int routeSize) {
        if (routeSize <= 0) {
            return 0;
        }
        // The cast keeps the low 32 bits, and floorMod keeps negative values inside [0,
        // routeSize).
        return Math.floorMod((int) elfId.getLeastSignificantBits(), routeSize);
    }

    /**
     * True inside the dawn window ({@link #DAWN_WINDOW_TICKS} ticks of every 24000-tick day) when
     * no reset has happened yet on this day.
     */
    public static boolean dawnResetDue(long clock, long lastResetDay) {
        // clock / 24000 is the day index. Clock 48500 is day 2 at tick 500, so a reset is due
        // unless lastResetDay is 2.
        return clock % 24000L < DAWN_WINDOW_TICKS && clock / 24000L != lastResetDay;
    }
}
