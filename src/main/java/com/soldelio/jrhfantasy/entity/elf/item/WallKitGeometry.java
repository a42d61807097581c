package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * The battlement wall kit's dimensions and local-frame mapping, owned in one place.
 *
 * <p>{@code l} is the <em>length</em> axis -- it runs ALONG the wall, perpendicular to the facing. {@code w} is the
 * <em>outward</em> axis -- out through the facing. A grid cell {@code (l, y, w)} maps to a local offset as:
 *
 * <pre>
 *   offset = out.step * w  +  out.clockWise().step * l,  with y unchanged
 * </pre>
 */
public final class WallKitGeometry {

    /** The wall's length in blocks. */
    public static final int WALL_LENGTH = 64;

    /** The wall's full depth, masonry plus buttress plane. */
    public static final int WALL_WIDTH = 6;

    /** Depth of the masonry. */
    public static final int MASONRY_WIDTH = 5;

    /** The buttress's depth plane. */
    public static final int BUTTRESS_W = 5;

    /** Total courses of the wall. */
    public static final int WALL_HEIGHT = 9;

    /** The last course below the walk. */
    public static final int WALL_BODY_TOP = 6;

    /** The walk course. */
    public static final int WALKWAY_Y = 7;

    /** The merlon course, directly above the walk. */
    public static final int MERLON_Y = WALKWAY_Y + 1;

    /** Width kept clear on the walk. */
    public static final int WALKWAY_CLEAR_WIDTH = 3;

    /** Wall torches stand every four blocks along the wall. */
    public static final int TORCH_SPACING = 4;

    /** One buttress every eight blocks along the wall. */
    public static final int BUTTRESS_SPACING = WALL_LENGTH / 8;

    /** Outer-face torches stand between the buttresses. */
    public static final int OUTSIDE_TORCH_SPACING = 8;
    /**
     * With spacing 8 and offset 4, outer torches stand at l = 4, 12, 20 ... 60, halfway between
     * buttresses at 0, 8, 16.
     */
    public static final int OUTSIDE_TORCH_OFFSET = 4;
    public static final int OUTSIDE_TORCH_Y = 3;

    /** Local {@code w} the clear walkway is centred on. */
    public static final int WALKWAY_CENTRE_W = 2;

    // The self-test always runs at class load; its report is printed only under DEEDTRACE.
    static {
        // The self-test runs at every class load; the report line is built even when it is not
        // printed.
        String selfTestLine = selfTest();
        if (DevEnv.get("DEEDTRACE") != null) {
            DevLog.println(selfTestLine);
        }
    }

    private WallKitGeometry() { }

    /** The single grid-to-local mapping for the wall kit. */
    public static BlockPos at(Direction out, int l, int y, int w) {
        // Example: out = NORTH (step 0, 0, -1), so along = EAST (1, 0, 0); at(NORTH, 2, 0, 3)
        // gives (2, 0, -3).
        Direction along = out.getClockWise();
        return new BlockPos(along.getStepX() * l + out.getStepX() * w, y, along.getStepZ() * l + out.getStepZ() * w);
    }

    /** The length axis: {@code out} turned clockwise. Perpendicular to the facing, by construction. */
    public static Direction along(Direction out) {
        return out.getClockWise();
    }

    /** Merlons: two raised blocks, then a two-block gap, repeating every four. */
    public static boolean isMerlon(int l) {
        // l = 0, 1 are merlons and 2, 3 are gaps. l must not be negative: Java's remainder is
        // negative there, so -1 and -2 both read as merlons.
        return l % 4 < 2;
    }

    /** Walk-side torches, every {@link #TORCH_SPACING} blocks. */
    public static boolean isTorch(int l) {
        return l % TORCH_SPACING == 0;
    }

    /**
     * BUTTRESS_SPACING is 64 / 8 = 8, tied to WALL_LENGTH, while the outside-torch spacing is a
     * fixed 8; changing the length moves buttresses off the torch midpoints.
     */
    public static boolean isButtress(int l) {
        return l % BUTTRESS_SPACING == 0;
    }

    /** An outer-face torch, offset from the buttress columns. */
    public static boolean isOutsideTorch(int l) {
        return l % OUTSIDE_TORCH_SPACING == OUTSIDE_TORCH_OFFSET;
    }

    /**
     * Report the local-frame mapping for all four facings, the merlon pattern and the key dimensions.
     *
     * @return a single report line
     */
    public static String selfTest() {
        StringBuilder sb = new StringBuilder("[jrhfantasy] WALL KIT FACING SELF-TEST |");
        // Only the four horizontal facings are used, because getClockWise throws for UP and DOWN.
        for (Direction out : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            BlockPos l1 = at(out, 1, 0, 0);
            BlockPos w1 = at(out, 0, 0, 1);
            sb.append(" facing ").append(out.getName())
                    .append(": length runs ").append(along(out).getName())
                    .append(" (+1 -> ").append(l1.getX()).append(',').append(l1.getZ()).append(')')
                    .append(", outward is ").append(out.getName())
                    .append(" (+1 -> ").append(w1.getX()).append(',').append(w1.getZ()).append(')')
                    .append(" |");
        }
        sb.append(" merlon pattern l=0..7 ");
        // Prints "##..##.." for l = 0..7.
        for (int l = 0; l < 8; l++) sb.append(isMerlon(l) ? '#' : '.');
        sb.append(" | width ").append(WALL_WIDTH)
                .append(" (masonry ").append(MASONRY_WIDTH)
                .append(" + buttress plane at w=").append(BUTTRESS_W).append(')')
                .append(" | walkway Y ").append(WALKWAY_Y)
                .append(" clear width ").append(WALKWAY_CLEAR_WIDTH)
                .append(" centred at local w=").append(WALKWAY_CENTRE_W)
                .append(" | EXPECT length ALWAYS perpendicular to facing, outward ALWAYS the facing");
        return sb.toString();
    }
}
