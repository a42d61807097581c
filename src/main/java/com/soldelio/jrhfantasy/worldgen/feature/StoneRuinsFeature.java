package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * Small decayed stone-brick ruins on land, at most one site per salted grid cell.
 *
 * <p>A site is refused near a well site, a settlement candidate or a ruined-castle candidate, and
 * where the apron does not fit the chunk, lies over fluid or cannot be flattened. The ruin is then
 * laid in one of three forms (corner, wall, foundation), with short stone-brick supports under
 * floor columns that stand over a small drop, and up to two lanterns beside it.
 */
public class StoneRuinsFeature implements Feature {

    public static final MapCodec<StoneRuinsFeature> CODEC = MapCodec.unit(StoneRuinsFeature::new);

    public static final int GRID = 192;

    /** Fraction of the built footprint that has fallen. */
    public static final double DECAY = 0.14;

    /** Width range of the gap left in one wall. */
    public static final int GAP_MIN = 2;
    public static final int GAP_MAX = 3;

    public static final int MAX_GROUND_SPREAD = 2;

    @Override
    public MapCodec<StoneRuinsFeature> codec() {
        return CODEC;
    }

    /** Ruins placed. */
    public static volatile int placed = 0;
    /**
     * Lanterns placed.
     */
    public static volatile int lightsPlaced = 0;
    /**
     * Refused: the apron leaves the chunk, no anchor height was found, or the apron could not be
     * laid.
     */
    public static volatile int rejectedNotFlat = 0;
    /**
     * Refused: fluid under the apron.
     */
    public static volatile int rejectedOverFluid = 0;
    public static volatile int rejectedNearSettlement = 0;
    /** Refused: within 8 blocks of this chunk's well site. */
    public static volatile int rejectedOnWell = 0;
    /** Refused: near a potential ruined-castle start. */
    public static volatile int rejectedNearCastle = 0;

    /** Salt for this feature's site cells. */
    public static final int SITE_SALT_CELLS = 1013;

    /** Whether a potential ruined-castle start chunk lies within the castle ring radius of this column's chunk. */
    public static boolean nearRuinedCastleCandidate(WorldGenLevel level, int x, int z) {
        // Without a placement, the castle check never refuses.
        RandomSpreadStructurePlacement placement = WellFeature.ruinedCastlePlacement(level);
        if (placement == null) {
            return false;
        }
        int r = WellFeature.ringChunksFor("ruined_castles");
        long seed = level.getSeed();
        // The arithmetic shift rounds toward negative infinity, so x = -1 lands in chunk -1.
        int cx0 = x >> 4;
        int cz0 = z >> 4;
        int spacing = placement.spacing();
        // Keeps the floorDiv calls below from dividing by zero.
        if (spacing <= 0) {
            return false;
        }
        // Walks the placement grid cells that overlap chunks cx0 - r to cx0 + r. With spacing 32,
        // r 5 and cx0 3, those are cells -1 and 0.
        for (int gx = Math.floorDiv(cx0 - r, spacing); gx <= Math.floorDiv(cx0 + r, spacing); gx++) {
            for (int gz = Math.floorDiv(cz0 - r, spacing); gz <= Math.floorDiv(cz0 + r, spacing); gz++) {
                // Each grid cell has at most one potential start chunk. A potential start counts
                // whether or not a castle is later built there.
                ChunkPos potential = placement.getPotentialStructureChunk(seed, gx * spacing, gz * spacing);
                // This is a square test in chunks, not a circle.
                if (Math.abs((potential.getMinBlockX() >> 4) - cx0) <= r
                        && Math.abs((potential.getMinBlockZ() >> 4) - cz0) <= r) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Refused: the ground does not hold the footprint, or nothing was written. */
    public static volatile int rejectedNoGround = 0;
    /** No site cell in this chunk. */
    public static volatile int noSiteInChunk = 0;
    /** Placed, but at least one written floor column has nothing solid beneath it. */
    public static volatile int floatingBases = 0;

    /** Placed, by form. */
    public static final int[] PLACED_BY_FORM = new int[3];

    /** Placement log, capped at {@link #LEDGER_CAP} entries. */
    public static final List<String> LEDGER = Collections.synchronizedList(new ArrayList<>());
    public static final int LEDGER_CAP = 4096;

    private static final int HALF = 4; // a 9x9 square at most
    /**
     * A 13×13 apron around the 9×9 footprint.
     */
    private static final int APRON_HALF = 6;

    /** Deepest drop {@link #secure} fills with supports down to solid ground. */
    private static final int SUPPORT_MAX = 6;

    /**
     * Bricks laid as supports by secure.
     */
    public static volatile int supportsWritten = 0;
    /**
     * Floor columns left out for having nothing solid within SUPPORT_MAX.
     */
    public static volatile int omittedOverVoid = 0;
    /** Most footprint floor columns allowed over nothing before the site is refused. */
    public static final int MAX_VOID_COLUMNS = 3;
    /**
     * Refused: more than MAX_VOID_COLUMNS floor columns over nothing.
     */
    public static volatile int rejectedOnVoid = 0;

    public static final int FORM_CORNER = 0;
    public static final int FORM_WALL = 1;
    public static final int FORM_FOUNDATION = 2;

    /**
     * Whether a floor column at {@code baseY} stands on something. A short drop is filled with
     * stone bricks down to solid ground; a deeper one leaves the column out.
     */
    private static boolean secure(WorldGenLevel level, int x, int baseY, int z) {
        // A floor column resting directly on solid ground needs no supports.
        if (SurfaceSites.solidUnder(level, new BlockPos(x, baseY - 1, z))) {
            return true;
        }
        // The first solid block at depth d gets d - 1 bricks stacked on it: solid at baseY - 3
        // fills baseY - 1 and baseY - 2. With nothing solid within SUPPORT_MAX, the column is left
        // out and nothing is written.
        for (int d = 2; d <= SUPPORT_MAX; d++) {
            if (SurfaceSites.solidUnder(level, new BlockPos(x, baseY - d, z))) {
                for (int k = 1; k < d; k++) {
                    level.setBlock(new BlockPos(x, baseY - k, z), Blocks.STONE_BRICKS.defaultBlockState(), Block.UPDATE_CLIENTS);
                    synchronized (StoneRuinsFeature.class) { supportsWritten++; }
                }
                return true;
            }
        }
        synchronized (StoneRuinsFeature.class) { omittedOverVoid++; }
        return false;
    }

    /** A ruin's form, from its site alone. */
    public static int formFor(int x, int z) {
        // Shared with SeabedRuinsFeature. It yields 0 to 2, matching the FORM_ constants and the
        // PLACED_BY_FORM index.
        return (int) Math.floorMod(SurfaceSites.hash(x, z, 86080029L), 3L);
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        FeatureCtx ctx = new FeatureCtx(level, generator, random, origin);
        WorldGenLevel wgLevel = ctx.level();
        BlockPos od = ctx.origin();
        int baseX = od.getX() & ~15;
        int baseZ = od.getZ() & ~15;
        BlockPos site = SurfaceSites.saltedSiteInChunk(GRID, baseX, baseZ, SITE_SALT_CELLS);
        if (site == null) {
            synchronized (StoneRuinsFeature.class) { noSiteInChunk++; }
            return false;
        }
        int x = site.getX();
        int z = site.getZ();

        // A well site in this chunk within 8 blocks of the ruin pre-empts it.
        BlockPos well = SurfaceSites.saltedSiteInChunk(WellFeature.GRID, baseX, baseZ, WellFeature.SITE_SALT_CELLS);
        if (well != null) {
            int wx = well.getX();
            int wz = well.getZ();
            // A square window, 8 blocks each way on both axes.
            if (Math.abs(wx - x) <= 8 && Math.abs(wz - z) <= 8) {
                synchronized (StoneRuinsFeature.class) { rejectedOnWell++; }
                return false;
            }
        }

        if (SurfaceSites.nearSettlementCandidate(wgLevel, x, z)) {
            synchronized (StoneRuinsFeature.class) { rejectedNearSettlement++; }
            // Also counted in the shared SurfaceSites tally.
            synchronized (SurfaceSites.class) { SurfaceSites.rejectedNearSettlement++; }
            return false;
        }

        if (nearRuinedCastleCandidate(wgLevel, x, z)) {
            synchronized (StoneRuinsFeature.class) { rejectedNearCastle++; }
            return false;
        }

        if (!SurfaceSites.apronFitsChunk(x, z, APRON_HALF, APRON_HALF)) {
            synchronized (StoneRuinsFeature.class) { rejectedNotFlat++; }
            return false;
        }
        if (SurfaceSites.overFluid(wgLevel, x, z, APRON_HALF, APRON_HALF)) {
            synchronized (StoneRuinsFeature.class) { rejectedOverFluid++; }
            return false;
        }

        // Integer.MIN_VALUE means no anchor height was found.
        int baseY = SurfaceSites.groundAnchorY(wgLevel, x, z, APRON_HALF, APRON_HALF, 6);
        if (baseY == Integer.MIN_VALUE) {
            synchronized (StoneRuinsFeature.class) { rejectedNotFlat++; }
            return false;
        }

        BlockState mat = Blocks.STONE_BRICKS.defaultBlockState();
        if (!SurfaceSites.groundHolds(wgLevel, mat, x, z, HALF, HALF, baseY)) {
            synchronized (StoneRuinsFeature.class) { rejectedNoGround++; }
            return false;
        }

        if (SurfaceSites.layApron(wgLevel, x, z, APRON_HALF, APRON_HALF, HALF, baseY, mat, Blocks.STONE_BRICKS.defaultBlockState(), 24) < 0) {
            synchronized (StoneRuinsFeature.class) { rejectedNotFlat++; }
            return false;
        }

        int form = formFor(x, z);
        long h = SurfaceSites.hash(x, z, 10782L);

        int n = 0;
        // The written footprint, in block offsets from the site, for the ledger.
        int minX = 99, maxX = -99, minZ = 99, maxZ = -99, maxY = 0;
        int doorWall = (int) Math.floorMod(h >>> 15, 4L);
        // gapLen runs from 2 to 3 and gapAt from -2 to 2. A gap therefore covers along-offsets
        // between -2 and 4 and can reach a corner.
        int gapLen = GAP_MIN + Math.floorMod(h >>> 21, GAP_MAX - GAP_MIN + 1);
        int gapAt = (int) Math.floorMod(h >>> 27, 5L) - 2;
        // radiusOf never exceeds HALF, and the wroteFloor indexing by dx + HALF relies on that.
        int r = radiusOf(form, h);

        // Too many floor columns over nothing refuses the site before anything is written.
        int voids = 0;
        // Columns that secure could shore up with supports also count here, since only the block
        // directly below is tested.
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (floorAt(form, dx, dz, r) && !speckled(h, dx, dz, 0)
                        && !SurfaceSites.solidUnder(wgLevel, new BlockPos(x + dx, baseY - 1, z + dz))) {
                    voids++;
                }
            }
        }
        if (voids > MAX_VOID_COLUMNS) {
            synchronized (StoneRuinsFeature.class) { rejectedOnVoid++; }
            return false;
        }

        boolean[][] wroteFloor = new boolean[2 * HALF + 1][2 * HALF + 1];
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                boolean edge = Math.abs(dx) == r || Math.abs(dz) == r;
                int courses = wallCourses(form, dx, dz, r);

                // secure writes supports, so it must stay last in this condition. That way
                // supports go only under columns that get a floor.
                if (floorAt(form, dx, dz, r) && !speckled(h, dx, dz, 0)
                        && secure(wgLevel, x + dx, baseY, z + dz)) {
                    // About 38 of every 100 written floor columns become gravel.
                    BlockState s = rubbleAt(h, dx, dz) ? Blocks.GRAVEL.defaultBlockState() : brickAt(h, dx, dz);
                    wgLevel.setBlock(new BlockPos(x + dx, baseY, z + dz), s, Block.UPDATE_CLIENTS);
                    wroteFloor[dx + HALF][dz + HALF] = true;
                    n++;
                    minX = Math.min(minX, dx);
                    maxX = Math.max(maxX, dx);
                    minZ = Math.min(minZ, dz);
                    maxZ = Math.max(maxZ, dz);
                }
                if (edge && courses > 0
                        && !inGap(dx, dz, r, doorWall, gapAt, gapLen)) {
                    for (int dy = 1; dy <= courses; dy++) {
                        if (!speckled(h, dx, dz, dy)) {
                            // Unlike the floor, wall courses overwrite whatever is in the cell.
                            wgLevel.setBlock(new BlockPos(x + dx, baseY + dy, z + dz), brickAt(h, dx * 31 + dy, dz), Block.UPDATE_CLIENTS);
                            n++;
                            maxY = Math.max(maxY, dy);
                            minX = Math.min(minX, dx);
                            maxX = Math.max(maxX, dx);
                            minZ = Math.min(minZ, dz);
                            maxZ = Math.max(maxZ, dz);
                        }
                    }
                }
            }
        }
        // With no floor written, secure laid no supports, so the loop above left nothing behind.
        if (n == 0) {
            synchronized (StoneRuinsFeature.class) { rejectedNoGround++; }
            return false;
        }

        // Count written floor columns left with nothing solid beneath them.
        int floats = 0;
        StringBuilder floaterAt = new StringBuilder();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // This runs after writing, so the supports laid by secure are already in place.
                if (wroteFloor[dx + HALF][dz + HALF]) {
                    BlockPos fp = new BlockPos(x + dx, baseY, z + dz);
                    if (!SurfaceSites.solidUnder(wgLevel, fp.below())) {
                        floats++;
                        // Only the first few coordinates are kept for the log line.
                        if (floaterAt.length() < 60) {
                            floaterAt.append(' ').append(x + dx).append(',').append(z + dz);
                        }
                    }
                }
            }
        }
        if (floats > 0) {
            synchronized (StoneRuinsFeature.class) { floatingBases++; }
        }

        // Up to two lanterns at opposite corners outside the footprint.
        for (int k = 0; k < 2; k++) {
            // k = 0 sits at (-5, +5) and k = 1 at (+5, -5). Both are one block outside the largest
            // footprint and inside the apron.
            int lx = k == 0 ? -5 : 5;
            int lz = k == 0 ? 5 : -5;
            BlockPos at = new BlockPos(x + lx, baseY + 1, z + lz);
            BlockState lantern = Blocks.LANTERN.defaultBlockState();
            // A lantern goes only into air, and only where it could stay.
            if (lantern.canSurvive(wgLevel, at) && wgLevel.getBlockState(at).isAir()) {
                wgLevel.setBlock(at, lantern, Block.UPDATE_CLIENTS);
                synchronized (StoneRuinsFeature.class) { lightsPlaced++; }
            }
        }

        // Recorded one block above the floor, unlike SeabedRuinsFeature, which records at the
        // floor height.
        PlacementRecords.record(wgLevel, "jrhfantasy:stone_ruins", x, baseY + 1, z);
        synchronized (StoneRuinsFeature.class) {
            placed++;
            PLACED_BY_FORM[form]++;
        }
        // An entry reads, for example, 0@120,64,-40 n=37 5x5 h=3 FLOATING:1 at 118,-41.
        if (LEDGER.size() < LEDGER_CAP) {
            // Form is named first.
            LEDGER.add(form + "@" + x + "," + baseY + "," + z + " n=" + n
                    + " " + (maxX - minX + 1) + "x" + (maxZ - minZ + 1) + " h=" + maxY
                    + (floats > 0 ? " FLOATING:" + floats + " at" + floaterAt : ""));
        }
        return true;
    }

    private static int radiusOf(int form, long h) {
        return switch (form) {
            case 1 -> 3;          // a wall: fixed radius
            // Forms 0 and 2 take radius 3 or 4 from one bit of the hash.
            case 2 -> 3 + (int) Math.floorMod(h >>> 40, 2L);
            default -> 3 + (int) Math.floorMod(h >>> 40, 2L);
        };
    }

    private static boolean floorAt(int form, int dx, int dz, int r) {
        return switch (form) {
            case 0 -> dx <= 0 && dz <= 0;    // a corner of what was built
            case 1 -> Math.abs(dz) <= 1;     // a strip, not a slab
            default -> true;
        };
    }

    /** Courses of wall on a given edge column; 0 leaves it open. */
    private static int wallCourses(int form, int dx, int dz, int r) {
        return switch (form) {
            case 0 -> (dx == -r || dz == -r) ? 3 : 0; // two adjacent sides
            case 1 -> dz == -r ? 2 : 0;               // one side, two high
            default -> 1;
        };
    }

    private static boolean inGap(int dx, int dz, int r, int wall, int gapAt, int gapLen) {
        int along = switch (wall) {
            case 0 -> dz == -r ? dx : Integer.MIN_VALUE;
            case 1 -> dx == r ? dz : Integer.MIN_VALUE;
            case 2 -> dz == r ? dx : Integer.MIN_VALUE;
            default -> dx == -r ? dz : Integer.MIN_VALUE;
        };
        return along != Integer.MIN_VALUE && along >= gapAt && along < gapAt + gapLen;
    }

    private static boolean speckled(long h, int dx, int dz, int dy) {
        long v = SurfaceSites.hash(dx * 7919 + dz, dy * 104729, h);
        return Math.floorMod(v, 1000) < Math.round(DECAY * 1000);
    }

    /** Picks a stone-brick variant for an offset from the site hash. */
    public static BlockState brickAt(long h, int dx, int dz) {
        long v = SurfaceSites.hash(dx, dz, h ^ 0x8BADF00DL);
        // The tests run in order: chiselled first, then mossy cobblestone, then a three-way pick
        // among plain, cracked and mossy bricks.
        if (Math.floorMod(v >>> 7, 7) == 0) {
            return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        }
        if (Math.floorMod(v >>> 13, 9) == 0) {
            return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        }
        return switch (Math.floorMod(v, 3)) {
            case 0 -> Blocks.STONE_BRICKS.defaultBlockState();
            case 1 -> Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
            default -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        };
    }

    /** Whether a floor column is gravel rubble instead of brick. */
    private static boolean rubbleAt(long h, int dx, int dz) {
        // This key differs from brickAt's, so the gravel choice does not track the brick variant.
        return Math.floorMod(SurfaceSites.hash(dx, dz, h ^ 0x6A5EL), 100) < 38;
    }
}
