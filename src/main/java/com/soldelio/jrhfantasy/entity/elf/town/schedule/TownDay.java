package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.soldelio.jrhfantasy.entity.elf.theater.TroupeState;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * Read-side helpers for the town day: the free-time window and amenity-stop rotation,
 * and the theatre audience (who watches and where they stand).
 */
public final class TownDay {
    private TownDay() {}

    /** Midday settlement activity time. */
    public static final int NOON = 6_000;
    /** Show-block start time. */
    public static final int SHOW_START = 10_500;
    /** Dusk time. */
    public static final int DUSK = 12_000;

    // ====================================================================
    // Free-time amenity rotation
    // ====================================================================

    /**
     * The town's amenity anchors in stable rotation order. A settlement may lack some
     * (a tiny hamlet may have none) — the rotation uses whatever exists.
     */
    public static final List<String> FREE_TIME_STOPS = List.of("library", "shrine", "tavern", "well");

    /** How long an elf lingers at one stop before strolling to the next; ~75 s at 20 tps. */
    public static final int FREE_TIME_ROTATION_TICKS = 1_500;

    /** Audience spots in the inner 3×3 grid around the theatre anchor. */
    public static final int INTERIOR_SPOTS = 9;
    /** Audience spots on the outer ring. */
    public static final int EXTERIOR_SPOTS = 12;
    /** Radius of the outer audience ring. */
    public static final int EXTERIOR_RING_RADIUS = 14;

    /**
     * The anchor an off-duty elf is currently strolling to during free time: the
     * settlement's amenities rotated every {@link #FREE_TIME_ROTATION_TICKS} ticks from noon,
     * staggered by {@link ElfRecord#staggerKey()} so the elves don't all gather as one cluster.
     *
     * @return the stop's anchor, or {@code null} if the town has no amenity anchors
     */
    public static BlockPos freeTimeStop(ElfRecord record, TownRecord town, long worldTime) {
        if (record == null || town == null) return null;
        // Built in FREE_TIME_STOPS order with absent anchors skipped, so gaining or losing an
        // anchor shifts every elf's index.
        List<BlockPos> stops = new ArrayList<>(FREE_TIME_STOPS.size());
        for (String tag : FREE_TIME_STOPS) {
            BlockPos anchor = town.anchor(tag);
            if (anchor != null) stops.add(anchor);
        }
        if (stops.isEmpty()) return null;
        // Ticks since noon, divided by 1500. Before noon this is negative and truncates toward
        // zero: time 3000 gives -2, time 5000 gives 0.
        int rotation = (int) ((Math.floorMod(worldTime, 24000L) - NOON) / FREE_TIME_ROTATION_TICKS);
        // floorMod keeps the index in range even when the sum is negative; rotation 2, staggerKey
        // 5 and three stops give index 1.
        int index = Math.floorMod(record.staggerKey() + rotation, stops.size());
        return stops.get(index);
    }

    /** Whether {@code worldTime} is inside the free-time window [NOON, SHOW_START). */
    public static boolean inFreeTime(long worldTime) {
        // floorMod maps negative world times into the 0..23999 day as well.
        long t = Math.floorMod(worldTime, 24000L);
        return t >= NOON && t < SHOW_START;
    }

    // ====================================================================
    // Audience — idle performers fill the theater during shows
    // ====================================================================

    /**
     * Whether this elf joins the theatre audience right now: a performer of this town that
     * is not distressed and not in the live cast while the troupe's show is PERFORMING.
     * {@code town} or {@code record} null → false.
     */
    public static boolean isAudience(TownRecord town, ElfRecord record, long worldTime) {
        // The null checks come first so short-circuiting guards the calls after them. A negative
        // slotOf means the elf has no place in the cast.
        return town != null && record != null
                && town.townId().equals(record.townId())
                && record.profession().performer()
                && !record.isDistressed(worldTime)
                && town.troupe().phase() == TroupeState.Phase.PERFORMING
                && town.troupe().slotOf(record.elfId()) < 0;
    }

    /**
     * This elf's audience spot at the theater anchor, or {@code null} when the town has
     * no theater anchor. Delegates to {@link #audienceSpot(BlockPos, int)}.
     */
    public static BlockPos audienceSpotFor(TownRecord town, ElfRecord record) {
        // Unlike isAudience, this does not accept a null town or record.
        BlockPos theater = town.anchor("theater");
        return theater == null ? null : audienceSpot(theater, record.staggerKey());
    }

    /**
     * The audience spot for an index around a show origin: the first 9 fill a 3×3 grid
     * spaced 2 blocks apart, the next 12 a ring of radius 14; indices wrap every 21.
     */
    public static BlockPos audienceSpot(BlockPos origin, int seatIndex) {
        // floorMod wraps any index, negative staggerKeys included, into 0..20.
        int k = Math.floorMod(seatIndex, INTERIOR_SPOTS + EXTERIOR_SPOTS);
        if (k < INTERIOR_SPOTS) {
            // k=0 gives offset (-2,0,-2), k=4 the origin itself, k=8 (2,0,2).
            return origin.offset((k % 3 - 1) * 2, 0, (k / 3 - 1) * 2);
        }
        // Ring seats are 30 degrees apart: k=9 sits at (14,0,0), k=12 at (0,0,14).
        double theta = 2 * Math.PI * (k - INTERIOR_SPOTS) / EXTERIOR_SPOTS;
        return origin.offset((int) Math.round(Math.cos(theta) * EXTERIOR_RING_RADIUS),
                0, (int) Math.round(Math.sin(theta) * EXTERIOR_RING_RADIUS));
    }
}
