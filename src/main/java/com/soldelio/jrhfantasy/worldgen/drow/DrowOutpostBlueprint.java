package com.soldelio.jrhfantasy.worldgen.drow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fixed outpost layout in chamber-local coordinates; the piece adds the chamber origin to place it
 * in the world.
 */
public final class DrowOutpostBlueprint {

    private DrowOutpostBlueprint() {}

    /**
     * Chamber layers: -50 solid base, -49 walking floor, air from -48 to -34, shell from -33 to
     * -30.
     */
    public static final int FLOOR_Y = -50;   // deepslate floor
    public static final int GROUND_Y = -49;   // the chamber's walking plane
    public static final int INTERIOR = 16;
    public static final int CEILING = 4;
    public static final int CEIL_Y = -33;
    public static final int TOP_Y = -30;

    public static final int HALF = 20;   // chamber half-width; the shell sits one column out

    /**
     * Any write farther than this from the chamber origin along either axis is
     * dropped and counted. The outpost itself stays well inside this, so such
     * writes come from runaway tunnel points.
     */
    public static final int MAX_WRITE_RADIUS = 120;

    /** The chamber shell and cave lining */
    public static final BlockState SHELL = Blocks.DEEPSLATE.defaultBlockState();
    /** The chamber floor */
    public static final BlockState FLOOR = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
    public static final BlockState WALL = Blocks.DEEPSLATE_BRICKS.defaultBlockState();
    public static final BlockState TRIM = Blocks.DEEPSLATE_TILES.defaultBlockState();
    public static final BlockState POST = Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState();
    public static final BlockState LAMP = Blocks.SOUL_LANTERN.defaultBlockState();
    public static final BlockState AIR = Blocks.AIR.defaultBlockState();

    public record Hut(String label, int offX, int offZ, int size, int height) {}

    /** three scavenger huts around the chamber center */
    public static final List<Hut> HUTS = List.of(
            new Hut("outpost_a", -11, -10, 7, 4),
            new Hut("outpost_b", 6, -9, 7, 4),
            new Hut("outpost_c", -3, 8, 9, 4)
    );

    public static final int CAVE_COUNT = 8;
    public static final int CAVE_REACH = 40;

    /** the hut shell in hut-local coordinates: walls, trimmed roof, door gap */
    public static List<BlockPos> hutShell(Hut h) {
        List<BlockPos> out = new ArrayList<>();
        // A 7-wide, 4-high hut gives 94 wall blocks (24 perimeter columns × 4, less the 2-block
        // door) plus a 49-block roof, 143 in all.
        for (int dx = 0; dx < h.size(); dx++)
            for (int dz = 0; dz < h.size(); dz++)
                for (int dy = 1; dy <= h.height() + 1; dy++) {
                    boolean edge = dx == 0 || dz == 0 || dx == h.size() - 1 || dz == h.size() - 1;
                    boolean roof = dy == h.height() + 1;
                    if ((edge || roof)
                            && !(dz == 0 && dx == h.size() / 2 && dy <= 2))
                        out.add(new BlockPos(dx, dy, dz));
                }
        return out;
    }

    public record Gate(int dx, int dz) {}

    /**
     * Gate positions on a ring of radius 15 around the origin. Spots that land
     * on or next to a hut are skipped.
     */
    public static List<Gate> gates() {
        List<Gate> out = new ArrayList<>();
        int r = 15;
        for (int i = 0; i < 12; i++) {   // 12 positions, 30 degrees apart
            double a = i * Math.PI / 6.0;
            // For i = 1: 15·cos 30° = 12.99 and 15·sin 30° = 7.5, which round to (13, 8).
            int dx = (int) Math.round(Math.cos(a) * r);
            int dz = (int) Math.round(Math.sin(a) * r);
            if (!hitsHut(dx, dz, 2))
                out.add(new Gate(dx, dz));
        }
        return List.copyOf(out);
    }

    /** does this ring point sit inside (or next to) a hut */
    public static boolean hitsHut(int dx, int dz, int margin) {
        for (Hut h : HUTS)
            if (dx >= h.offX() - margin && dx < h.offX() + h.size() + margin
                    && dz >= h.offZ() - margin && dz < h.offZ() + h.size() + margin)
                return true;
        return false;
    }

    /** a point along cave dir at the given step: {dx, dz, y} */
    public static int[] cavePoint(int dir, int step) {
        // The eight directions are 45 degrees apart, shifted by 0.39 radians. Step 1 in direction
        // 0 gives {18, 8, -48}.
        double ang = dir * (Math.PI / 4.0) + 0.39;   // radians around the plan
        double along = 19 + step;                     // starts just past the chamber wall
        // sideways wander, growing with distance
        double lat = Math.min(5.0, step * 0.3) * Math.sin(step * 0.11 + dir * 1.7);
        int dx = (int) Math.round(Math.cos(ang) * along - Math.sin(ang) * lat);
        int dz = (int) Math.round(Math.sin(ang) * along + Math.cos(ang) * lat);
        // vertical wander, limited near the mouth and never below the ground plane
        double amp = Math.min(6.0, step * 0.35);
        int y = (GROUND_Y + 1) + (int) Math.round(amp * Math.sin(step * 0.055 + dir * 2.1));
        // For the first three steps the bore never drops below -48. The final max keeps it at or
        // above -49 after that.
        y = Math.max(y, (GROUND_Y + 1) - Math.max(0, step - 3));
        return new int[]{dx, dz, Math.max(GROUND_Y, y)};
    }

    /** bore radius: 1 at the mouth, then 1 or 2 along the way */
    public static int caveRadius(int dir, int step) {
        if (step <= 2) return 1;
        return Math.sin(step * 0.19 + dir) > 0.3 ? 2 : 1;
    }

    /** spawner spot in the first hut, chamber-local */
    public static BlockPos spawnerA() {
        // +3 is the middle column of a 7-wide hut, giving (-8, 1, -7) for outpost_a. The chest
        // uses +4, the middle of the 9-wide outpost_c, giving (1, 1, 12).
        return new BlockPos(HUTS.get(0).offX() + 3, 1, HUTS.get(0).offZ() + 3);
    }

    public static BlockPos spawnerB() {
        return new BlockPos(HUTS.get(1).offX() + 3, 1, HUTS.get(1).offZ() + 3);
    }

    public static BlockPos chest() {
        return new BlockPos(HUTS.get(2).offX() + 4, 1, HUTS.get(2).offZ() + 4);
    }
}
