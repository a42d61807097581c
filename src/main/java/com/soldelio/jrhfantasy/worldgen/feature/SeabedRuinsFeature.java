package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Small decayed stone-brick ruins on the sea floor, at most one site per salted grid cell.
 *
 * <p>A site is kept only if every column of the 9×9 area around it is water from the ocean floor
 * up to a surface at or below sea level, at least {@link #MIN_DEPTH} deep, with a floor no more
 * than {@link #MAX_FLOOR_STEP} off the centre's. The layout (corner, wall or foundation) comes from
 * {@link StoneRuinsFeature#formFor}, and a share of the blocks is left out as decay.
 */
public class SeabedRuinsFeature implements Feature {

    public static final MapCodec<SeabedRuinsFeature> CODEC = MapCodec.unit(SeabedRuinsFeature::new);

    public static final int GRID = 320;
    public static final int SITE_SALT_CELLS = 509;

    /** Half-width of the checked area: 9×9. */
    public static final int HALF = 4;
    /** Minimum depth of water over each checked column. */
    public static final int MIN_DEPTH = 6;
    /** Floor may step, but not cliff. */
    public static final int MAX_FLOOR_STEP = 2;

    /** Fraction of blocks left out as decay. */
    public static final double DECAY = 0.15;

    @Override
    public MapCodec<SeabedRuinsFeature> codec() {
        return CODEC;
    }

    /** No site cell in this chunk. */
    public static volatile int noSiteInChunk = 0;

    /** Chunks whose site cell became a candidate. */
    public static volatile int candidates = 0;

    /** Refused: no water at the ocean-floor height of a checked column. */
    public static volatile int refusedFloorNotWater = 0;
    /** Refused: a column's surface is above sea level or not water. */
    public static volatile int refusedNotSea = 0;
    /** Refused: water shallower than {@link #MIN_DEPTH}. */
    public static volatile int refusedTooShallow = 0;
    /** Refused: the floor does not let the footprint lie flat. */
    public static volatile int refusedUneven = 0;
    /** Refused: the floor would sit too close to the world's minimum height. */
    public static volatile int refusedBelowWorldFloor = 0;
    /** Refused: something other than water between a column's floor and its surface. */
    public static volatile int refusedAirInColumn = 0;
    /** Placed outright. */
    public static volatile int placed = 0;
    /** Blocks written. */
    public static volatile int blocksWritten = 0;

    /**
     * Placed, by form (0 to 2).
     */
    public static final int[] PLACED_BY_FORM = new int[3];

    public static final int LEDGER_CAP = 4096;
    /**
     * Entries dropped once LEDGER holds LEDGER_CAP.
     */
    public static volatile int ledgerOverflow = 0;
    public static final List<String> LEDGER = Collections.synchronizedList(new ArrayList<>());

    @Override
    public boolean place(WorldGenLevel genLevel, ChunkGenerator generator, RandomSource random, BlockPos originPos) {
        FeatureCtx ctx = new FeatureCtx(genLevel, generator, random, originPos);
        WorldGenLevel level = ctx.level();
        BlockPos p = ctx.origin();
        // Rounds down to the chunk's minimum block coordinate, negatives included: -17 & ~15 is
        // -32.
        int cx0 = p.getX() & ~15;
        int cz0 = p.getZ() & ~15;

        // Null means this chunk holds no site for the salted grid. Otherwise the site is the
        // ruin's centre column.
        BlockPos site = SurfaceSites.saltedSiteInChunk(GRID, cx0, cz0, SITE_SALT_CELLS);
        if (site == null) {
            synchronized (SeabedRuinsFeature.class) { noSiteInChunk++; }
            return false;
        }
        synchronized (SeabedRuinsFeature.class) { candidates++; }
        int cx = site.getX();
        int cz = site.getZ();
        int sea = level.getSeaLevel();

        // OCEAN_FLOOR_WG gives the y just above the highest motion-blocking block, so floor is the
        // lowest water cell and floor - 1 is the top of the sea bed. WORLD_SURFACE_WG gives the y
        // above the highest non-air block, so top - 1 is the highest water cell.
        int floor = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, cx, cz);
        int top   = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, cx, cz);
        // One shared floor for the whole room: snap to the centre step.
        int y = floor - 1;
        // Floors in the footprint may sit up to MAX_FLOOR_STEP below this; keep that above minY.
        if (y - MAX_FLOOR_STEP < level.getMinY()) {
            // Refused before any column is read, so nothing has been written.
            synchronized (SeabedRuinsFeature.class) { refusedBelowWorldFloor++; }
            return false;
        }

        // The whole checked area has to be open sea, or nothing is placed at all.
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                int fx = cx + dx;
                int fz = cz + dz;
                int f = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, fx, fz);
                int t = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, fx, fz);

                // Only the fluid state is tested, so a waterlogged block at the floor height
                // counts as water.
                if (!level.getFluidState(new BlockPos(fx, f, fz)).is(FluidTags.WATER)) {
                    synchronized (SeabedRuinsFeature.class) { refusedFloorNotWater++; }
                    return false;
                }
                // The height test runs first, so a surface above sea level is refused without
                // reading its block.
                if (t - 1 > sea || !level.getFluidState(new BlockPos(fx, t - 1, fz)).is(FluidTags.WATER)) {
                    synchronized (SeabedRuinsFeature.class) { refusedNotSea++; }
                    return false;
                }
                // Counts water cells from f to t - 1: floor 50 and surface 63 give 13.
                if (t - f < MIN_DEPTH) {
                    synchronized (SeabedRuinsFeature.class) { refusedTooShallow++; }
                    return false;
                }
                // f - 1 is this column's sea-bed top. With the centre at y = 49, a column whose
                // top is at 52 is off by 3 and is refused.
                if (Math.abs((f - 1) - y) > MAX_FLOOR_STEP) {
                    synchronized (SeabedRuinsFeature.class) { refusedUneven++; }
                    return false;
                }
                // Every block from the floor to the surface must be water.
                for (int wy = f; wy < t; wy++) {
                    if (!level.getFluidState(new BlockPos(fx, wy, fz)).is(FluidTags.WATER)) {
                        synchronized (SeabedRuinsFeature.class) { refusedAirInColumn++; }
                        return false;
                    }
                }
            }
        }

        // This is the same hash as the land ruins, so a site maps to the same form. The result is
        // 0 to 2 and indexes PLACED_BY_FORM.
        int form = StoneRuinsFeature.formFor(cx, cz);
        long h = SurfaceSites.hash(cx, cz, 99270357L);

        // Form 1 keeps a fixed radius; the others vary between HALF - 1 and HALF.
        int half = (form == 1) ? HALF - 1 : HALF - 1 + (int) Math.floorMod(h >>> 40, 2L);
        // The gap wall is 0 for the -z side, 1 for +x, 2 for +z and 3 for -x (see inGap).
        int doorWall = (int) Math.floorMod(h >>> 12, 4L);
        int doorWidth = 2;
        // The gap starts between -half + 1 and half - 2, so its two columns never reach a corner.
        // With half 4 the start runs -3 to 2, so the last gap column is at most 3. Math.max keeps
        // the modulus positive.
        int doorAlong = -half + 1 + (int) Math.floorMod(h >>> 20, (long) Math.max(1, 2 * half - 2));

        int n = 0;
        for (int dx = -half; dx <= half; dx++) {
            for (int dz = -half; dz <= half; dz++) {
                boolean edge = Math.abs(dx) == half || Math.abs(dz) == half;

                // Floor at the shared base height; air is left alone.
                if (floorAt(form, dx, dz) && !speckled(h, dx, dz, 0)) {
                    // Where a column's floor lies lower, y is a water cell and gets brick. Only
                    // air is skipped.
                    BlockPos fp = new BlockPos(cx + dx, y, cz + dz);
                    BlockState here = level.getBlockState(fp);
                    if (!here.isAir()) {
                        level.setBlock(fp, StoneRuinsFeature.brickAt(h, dx, dz), Block.UPDATE_CLIENTS);
                        n++;
                    }
                }
                int courses = wallCourses(form, dx, dz, half);
                if (edge && courses > 0
                        && !inGap(dx, dz, half, doorWall, doorAlong, doorWidth)) {
                    for (int k = 1; k <= courses; k++) {
                        if (!speckled(h, dx, dz, k)) {
                            BlockPos b = new BlockPos(cx + dx, y + k, cz + dz);
                            // Wall courses only replace water.
                            if (level.getBlockState(b).getFluidState().is(FluidTags.WATER)) {
                                // Mixing the course into the key gives each course its own
                                // variant. dx * 31 + k stays distinct for dx in -4..4 and k in
                                // 1..3.
                                level.setBlock(b, StoneRuinsFeature.brickAt(h, dx * 31 + k, dz), Block.UPDATE_CLIENTS);
                                n++;
                            }
                        }
                    }
                }
            }
        }

        // A ruin that lost every block is not recorded, though it still counts as placed and
        // returns true.
        if (n > 0) {
            PlacementRecords.record(level, "jrhfantasy:seabed_ruins", cx, y, cz);
        }
        synchronized (SeabedRuinsFeature.class) {
            placed++;
            PLACED_BY_FORM[form]++;
            blocksWritten += n;
        }
        if (LEDGER.size() < LEDGER_CAP) {
            // The depth here is the centre column's water height.
            LEDGER.add(form + "@" + cx + "," + y + "," + cz + " depth=" + (top - floor) + " n=" + n);
        } else {
            synchronized (SeabedRuinsFeature.class) { ledgerOverflow++; }
        }
        return true;
    }

    private static boolean floorAt(int form, int dx, int dz) {
        // Forms follow StoneRuinsFeature's FORM_ constants: 0 corner, 1 wall, 2 foundation.
        return switch (form) {
            case 1 -> Math.abs(dz) <= 1;       // a strip, not a slab
            case 2 -> true;
            default -> dx <= 0 && dz <= 0;     // a corner: one quarter of the square
        };
    }

    /** How many courses stand on a given wall column — 0 leaves it open. */
    private static int wallCourses(int form, int dx, int dz, int half) {
        return switch (form) {
            // One side, two high.
            case 1 -> dz == -half ? 2 : 0;
            // A foundation: one course all round.
            case 2 -> 1;
            // A corner: two adjacent sides, three high.
            default -> (dx == -half || dz == -half) ? 3 : 0;
        };
    }

    /** Whether an edge column lies in the gap left in the chosen wall. */
    private static boolean inGap(int dx, int dz, int half, int wall, int start, int width) {
        int along = switch (wall) {
            // Integer.MIN_VALUE marks a column off the chosen wall. along always lies within
            // ±half, so the marker never falls inside the gap range.
            case 0 -> dz == -half ? dx : Integer.MIN_VALUE;
            case 1 -> dx == half ? dz : Integer.MIN_VALUE;
            case 2 -> dz == half ? dx : Integer.MIN_VALUE;
            default -> dx == -half ? dz : Integer.MIN_VALUE;
        };
        return along != Integer.MIN_VALUE && along >= start && along < start + width;
    }

    /** What decays — see {@link #DECAY}. */
    private static boolean speckled(long h, int dx, int dz, int dy) {
        // dx * 7919 + dz is distinct for each offset within ±4, and dy * 104729 separates courses.
        // Each cell therefore decays on its own, but the same way every time for a given site
        // hash.
        long v = SurfaceSites.hash(dx * 7919 + dz, dy * 104729, h);
        // DECAY 0.15 gives 150, so values 0 to 149 out of 1000 decay. floorMod keeps negative
        // hashes in 0..999.
        return Math.floorMod(v, 1000) < Math.round(DECAY * 1000);
    }

}
