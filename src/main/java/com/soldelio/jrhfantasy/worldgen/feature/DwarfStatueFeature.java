package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.GridSites;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Worldgen feature that places the authored dwarf statue template on a
 * salted grid site, after checking, levelling and underfilling its base.
 */
public class DwarfStatueFeature implements Feature {

    /**
     * The feature takes no configuration, so every decode builds a fresh instance through the
     * constructor.
     */
    public static final MapCodec<DwarfStatueFeature> CODEC =
            MapCodec.unit(DwarfStatueFeature::new);

    /** Site grid spacing. */
    public static final int GRID = 896;
    /** Salt for the site grid. */
    public static final int SITE_SALT_CELLS = 2027;
    /** Square base footprint (odd, so it centres on the column). */
    public static final int BASE = 15;
    /** Plinth half-extent used by the chunk-load repair. */
    private static final int HALF = 7;
    /** Half-extent of the footprint checked and prepared for the template. */
    public static final int STATUE_TEMPLATE_HALF = 9;
    private static final boolean USE_SAVED_BUILDING = true;

    @Override
    public MapCodec<DwarfStatueFeature> codec() {
        return CODEC;
    }
    /** Authored statue template, placed centred on the flattened base. */
    public static final Identifier TEMPLATE = Identifier.fromNamespaceAndPath("jrhfantasy", "dwarf_statue");
    public static volatile int templatePlaced = 0, templateMissing = 0;

    /** Range of heights returned by {@link #heightFor}. */
    public static final int MIN_HEIGHT = 26;
    public static final int MAX_HEIGHT = 30;

    /** Max height difference (blocks) across the footprint before the site
     * is rejected as too steep. */
    public static final int MAX_FLATTEN = 6;

    public static final AtomicInteger BLOCKS_WRITTEN = new AtomicInteger();
    public static final AtomicInteger ARM_CELLS_WRITTEN = new AtomicInteger();

    /** Placement counters. */
    public static volatile int placed = 0;
    /** form -> count placed, index = form id. */
    public static final int[] PLACED_BY_FORM = new int[6];
    public static volatile int sitesFlattened = 0;
    public static volatile int flattenBlocks = 0;
    public static volatile int rejectedOverFluid = 0;
    public static volatile int rejectedTooSteep = 0;
    public static volatile int rejectedNoGround = 0;
    public static volatile int rejectedNearSettlement = 0;
    public static volatile int rejectedNearVolcano = 0;
    public static volatile int noSiteInChunk = 0;

    public static volatile int floatingBases = 0, lightsPlaced = 0;

    /** Placement ledger entries: {@code x,y,z,form<id>,h<height>}. */
    public static final List<String> LEDGER = Collections.synchronizedList(new ArrayList<>());
    /**
     * Entries past the cap are dropped, and repairPlinths never sees those sites.
     */
    public static final int LEDGER_CAP = 1024;

    /** Reports the site-salt collision readout once, when collisions remain or tracing is on. */
    public DwarfStatueFeature() {
        // The scan covers 193 × 193 = 37,249 chunks. The static flag keeps later instances from
        // repeating it, so it normally runs on first construction only. It is printed only when
        // the salted counts are not both zero, or when SALTTRACE is set.
        if (!COLLISION_REPORTED) {
            COLLISION_REPORTED = true;
            String salt = collisionReadout();
            if (!salt.contains("SALTED statue/tower 0, statue/well 0")
                    || DevEnv.get("SALTTRACE") != null) {
                DevLog.println(salt);
            }
        }
    }

    /** Pure: hashed form index for a column. */
    public static int formFor(int x, int z) {
        // The multiplications are done in long, and * binds tighter than ^. floorMod keeps the
        // result in 0..5 even for negative v, which is also the valid index range of ARM_CELLS and
        // PLACED_BY_FORM.
        long v = x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL;
        v ^= v >>> 29; v *= 0xBF58476D1CE4E5B9L; v ^= v >>> 32;
        return Math.floorMod(v, PLACED_BY_FORM.length);
    }

    /** Pure: hashed height in [MIN_HEIGHT, MAX_HEIGHT] for a column. */
    public static int heightFor(int x, int z) {
        long v = x * 0xD6E8FEB86659FD93L ^ z * 0xA24BAED4963EE407L;
        v ^= v >>> 31;
        // The modulus is 30 - 26 + 1 = 5, so floorMod yields 0..4 and the result 26..30 at either
        // sign of v.
        return MIN_HEIGHT + Math.floorMod(v, MAX_HEIGHT - MIN_HEIGHT + 1);
    }

    /** Per-form arm cell offsets (dx, y, dz). */
    private static final int[][][] ARM_CELLS = {
        { {-7,0,-5},{-7,0,-4},{-7,0,-3},{-7,0,-2},{-7,0,-1},{-7,0,0}, {7,0,-5},{7,0,-4},{7,0,-3},{7,0,-2},{7,0,-1},{7,0,0},
          {-7,-1,-5},{-7,1,-5},{-7,-1,-4},{-7,1,-4},{-7,-1,-3},{-7,1,-3},{-7,-1,-2},{-7,1,-2},{-7,-1,-1},{-7,1,-1},{-7,-1,0},{-7,1,0},
          {7,-1,-5},{7,1,-5},{7,-1,-4},{7,1,-4},{7,-1,-3},{7,1,-3},{7,-1,-2},{7,1,-2},{7,-1,-1},{7,1,-1},{7,-1,0},{7,1,0} },
        { {4,0,-2},{-4,0,-2},{5,0,-2},{-5,0,-2},{4,0,-3},{-4,0,-3},{5,0,-3},{-5,0,-3},{4,0,-4},{-4,0,-4},{5,0,-4},{-5,0,-4},{4,0,-5},{-4,0,-5},{5,0,-5},{-5,0,-5},
          {4,-1,-2},{4,1,-2},{-4,-1,-2},{-4,1,-2},{5,-1,-2},{5,1,-2},{-5,-1,-2},{-5,1,-2},{4,-1,-3},{4,1,-3},{-4,-1,-3},{-4,1,-3},{5,-1,-3},{5,1,-3},{-5,-1,-3},{-5,1,-3},
          {4,-1,-4},{4,1,-4},{-4,-1,-4},{-4,1,-4},{5,-1,-4},{5,1,-4},{-5,-1,-4},{-5,1,-4},{4,-1,-5},{4,1,-5},{-4,-1,-5},{-4,1,-5},{5,-1,-5},{5,1,-5},{-5,-1,-5},{-5,1,-5} },
        { {-7,0,-5},{-7,0,-4},{-7,0,-3},{-7,0,-2},{-7,0,-1},{-7,0,0}, {6,-1,-6},{6,0,-6},{6,1,-6},{7,-1,-6},{7,0,-6},{7,0,-5},{7,0,-4},{7,0,-3},{7,0,-2},{7,0,-1},{7,0,0},
          {7,1,-6},
          {-7,-1,-5},{-7,1,-5},{-7,-1,-4},{-7,1,-4},{-7,-1,-3},{-7,1,-3},{-7,-1,-2},{-7,1,-2},{-7,-1,-1},{-7,1,-1},{-7,-1,0},{-7,1,0},
          {6,-2,-6},{6,2,-6},{7,-2,-6},{7,-1,-5},{7,1,-5},{7,-1,-4},{7,1,-4},{7,-1,-3},{7,1,-3},{7,-1,-2},{7,1,-2},{7,-1,-1},{7,1,-1},{7,-1,0},{7,1,0},{7,2,-6} },
        { {-7,0,-5},{-7,0,-4},{-7,0,-3},{-7,0,-2},{-7,0,-1},{-7,0,0}, {7,0,-5},{7,0,-4},{7,0,-3},{7,0,-2},{7,0,-1},{7,0,0},{7,0,1},{7,0,2},{7,0,3},
          {-7,-1,-5},{-7,1,-5},{-7,-1,-4},{-7,1,-4},{-7,-1,-3},{-7,1,-3},{-7,-1,-2},{-7,1,-2},{-7,-1,-1},{-7,1,-1},{-7,-1,0},{-7,1,0},
          {7,-1,-5},{7,1,-5},{7,-1,-4},{7,1,-4},{7,-1,-3},{7,1,-3},{7,-1,-2},{7,1,-2},{7,-1,-1},{7,1,-1},{7,-1,0},{7,1,0},{7,-1,1},{7,1,1},{7,-1,2},{7,1,2},{7,-1,3},{7,1,3} },
        { {-7,0,-5},{-7,0,-4},{-7,0,-3},{-7,0,-2},{-7,0,-1},{-7,0,0}, {5,1,1},{6,1,1}, {7,0,-5},{7,0,-4},{7,0,-3},{7,0,-2},{7,0,-1},{7,0,0},{7,1,0},
          {-7,-1,-5},{-7,1,-5},{-7,-1,-4},{-7,1,-4},{-7,-1,-3},{-7,1,-3},{-7,-1,-2},{-7,1,-2},{-7,-1,-1},{-7,1,-1},{-7,-1,0},{-7,1,0},{5,0,1},{5,2,1},{6,0,1},{6,2,1},
          {7,-1,-5},{7,1,-5},{7,-1,-4},{7,1,-4},{7,-1,-3},{7,1,-3},{7,-1,-2},{7,1,-2},{7,-1,-1},{7,1,-1},{7,-1,0},{7,2,0} },
        { {-7,-1,-6},{-7,0,-6},{-7,0,-5},{-7,0,-4},{-7,0,-3},{-7,0,-2},{-7,0,-1},{-7,0,0},{-7,1,-6},{-6,0,-6},{7,0,-5},{7,0,-4},{7,0,-3},{7,0,-2},{7,0,-1},{7,0,0},
          {-7,-2,-6},{-7,-1,-5},{-7,1,-5},{-7,-1,-4},{-7,1,-4},{-7,-1,-3},{-7,1,-3},{-7,-1,-2},{-7,1,-2},{-7,-1,-1},{-7,1,-1},{-7,-1,0},{-7,1,0},{-7,2,-6},{-6,-1,-6},{-6,1,-6},
          {7,-1,-5},{7,1,-5},{7,-1,-4},{7,1,-4},{7,-1,-3},{7,1,-3},{7,-1,-2},{7,1,-2},{7,-1,-1},{7,1,-1},{7,-1,0},{7,1,0} }
    };

    /** Pure: the arm cell offsets (dx, y, dz) for a form. */
    public static int[][] armCells(int form) {
        // Returns the shared table row, not a copy. A form outside 0..5 throws.
        return ARM_CELLS[form];
    }

    public static final int MAX_UNDERCUT = 6;
    public static int undercutBlocks = 0, sitesUndercut = 0, rejectedUndercut = 0;

    /** Half-width of the statue profile at height fraction {@code f}. */
    private static int halfWidthAt(int form, double f) {
        // Shoulder is 0.62, 0.68 or 0.74 by form % 3; waist is 0.34 for forms 0-2 and 0.39 for
        // 3-5. Waist is always below shoulder, and shoulder + 0.1 stays under 0.9. For example,
        // form 4 gives waist 0.39 and shoulder 0.68, so f = 0.5 returns 5.
        double shoulder = 0.62 + 0.06 * (form % 3);
        double waist = 0.34 + 0.05 * (form / 3);
        if (f < 0.1) return 7;
        if (f < 0.16) return 6;
        if (f < waist) return 4;
        if (f < shoulder) return 5;
        if (f < shoulder + 0.1) return 6;
        if (f < 0.9) return 3;
        if (f < 0.96) return form % 2 == 0 ? 4 : 3;
        return 2;
    }

    /** Half-depth of the statue profile at height fraction {@code f}. */
    private static int halfDepthAt(int form, double f) {
        if (f < 0.16) return 7;
        int w = halfWidthAt(form, f);
        // Below the base band, depth is width minus one but never under 2, so widths 3 and 2 both
        // give depth 2.
        return Math.max(2, w - 1);
    }

    /** Block for a course of the statue at height fraction {@code f} and level {@code y}. */
    private static BlockState courseBlock(int form, double f, int y) {
        if (f < 0.16) return Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        if (f > 0.9) return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        // Multiples of 7 are tested first, so y + form = 77 gives andesite. Java's remainder is
        // zero for negative multiples too, so levels below zero band the same way.
        if ((y + form) % 7 == 0) return Blocks.POLISHED_ANDESITE.defaultBlockState();
        if ((y + form) % 11 == 0) return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        return Blocks.STONE_BRICKS.defaultBlockState();
    }

    /**
     * Every rejection check is read-only and runs before the first write. A rejected site leaves
     * the terrain untouched.
     */
    public boolean place(WorldGenLevel worldLevel, ChunkGenerator generator,
                         RandomSource random, BlockPos originPos) {
        FeatureCtx ctx = new FeatureCtx(worldLevel, generator, random, originPos);
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();

        // Salted site for this chunk, if any.
        int chunkMinX = origin.getX() & ~15;
        // Masking with ~15 rounds down to the chunk's edge, negatives included: -5 & ~15 is -16.
        int chunkMinZ = origin.getZ() & ~15;
        BlockPos sitePos = SurfaceSites.saltedSiteInChunk(GRID, chunkMinX, chunkMinZ, SITE_SALT_CELLS);
        if (sitePos == null) { synchronized (DwarfStatueFeature.class) { noSiteInChunk++; } return false; }
        int cx = sitePos.getX();
        int cz = sitePos.getZ();

        // Reject sites over fluid on the (HALF+2) footprint.
        if (SurfaceSites.overFluid(level, cx, cz, HALF + 2, HALF + 2)) { synchronized (DwarfStatueFeature.class) { rejectedOverFluid++; } return false; }

        // Keep clear of settlements.
        if (SurfaceSites.nearSettlementCandidate(level, cx, cz)) {
            // Bumps both this feature's counter and the shared SurfaceSites one.
            synchronized (DwarfStatueFeature.class) { rejectedNearSettlement++; } synchronized (SurfaceSites.class) { SurfaceSites.rejectedNearSettlement++; } return false;
        }

        // Keep clear of rare surface features such as wells.
        if (WellFeature.nearRareSurfaceCandidate(level, cx, cz)) {
            synchronized (WellFeature.class) { WellFeature.rejectedNearRare++; }
            return false;
        }

        // Keep clear of volcano sites.
        if (GraveFeature.nearVolcanoSite(cx, cz)) {
            synchronized (DwarfStatueFeature.class) { rejectedNearVolcano++; } return false;
        }

        // Reject sites whose surface varies by more than MAX_FLATTEN; the base
        // sits at the lowest column.
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        for (int dx = -STATUE_TEMPLATE_HALF; dx <= STATUE_TEMPLATE_HALF; dx++)
            for (int dz = -STATUE_TEMPLATE_HALF; dz <= STATUE_TEMPLATE_HALF; dz++) {
                // The OCEAN_FLOOR_WG heightmap gives the first free y above the top non-fluid
                // block. Water therefore reports its bed, and the scan covers 19 × 19 columns.
                int h = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, cx + dx, cz + dz);
                lo = Math.min(lo, h); hi = Math.max(hi, h);
            }
        // With lo 64, hi 70 passes and hi 71 is rejected.
        if (hi - lo > MAX_FLATTEN) { synchronized (DwarfStatueFeature.class) { rejectedTooSteep++; } return false; }
        // The base sits on the first free level above the lowest column. Higher columns are cut
        // down to it, lower gaps are filled beneath it.
        int baseY = lo;

        // Every base column must be able to support the plinth block,
        // otherwise the whole site is rejected.
        BlockState plinth = Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        // canSurvive is tested at baseY itself across the full 19 × 19 area, not at the ground
        // below it.
        for (int dx = -STATUE_TEMPLATE_HALF; dx <= STATUE_TEMPLATE_HALF; dx++)
            for (int dz = -STATUE_TEMPLATE_HALF; dz <= STATUE_TEMPLATE_HALF; dz++)
                if (!plinth.canSurvive(level, new BlockPos(cx + dx, baseY, cz + dz))) {
                    synchronized (DwarfStatueFeature.class) { rejectedNoGround++; } return false;
                }

        // Solid ground must lie within MAX_UNDERCUT below every column.
        // Read-only; runs before anything is written.
        if (!undercutFits(level, cx, cz, baseY, STATUE_TEMPLATE_HALF, STATUE_TEMPLATE_HALF)) {
            synchronized (DwarfStatueFeature.class) { rejectedUndercut++; } return false;
        }

        // Fill any gap beneath the base with deepslate down to solid ground.
        int filled = fillUndercut(level, cx, cz, baseY, STATUE_TEMPLATE_HALF, STATUE_TEMPLATE_HALF,
                Blocks.DEEPSLATE.defaultBlockState());
        // Fluid cells count as gaps, so this fill also displaces water under the base.
        if (filled > 0) { synchronized (DwarfStatueFeature.class) { undercutBlocks += filled; sitesUndercut++; } }

        // Clear everything above the base level across the footprint.
        boolean levelled = false;
        for (int dx = -STATUE_TEMPLATE_HALF; dx <= STATUE_TEMPLATE_HALF; dx++)
            for (int dz = -STATUE_TEMPLATE_HALF; dz <= STATUE_TEMPLATE_HALF; dz++) {
                int h = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, cx + dx, cz + dz);
                // Runs from the column's free y down to baseY + 1, leaving baseY and below in
                // place. Column height 68 over baseY 64 checks y 68..65. Only non-air cells are
                // written and counted.
                for (int y = h; y > baseY; y--) {
                    if (!level.getBlockState(new BlockPos(cx + dx, y, cz + dz)).isAir()) {
                        level.setBlock(new BlockPos(cx + dx, y, cz + dz), Blocks.AIR.defaultBlockState(), 2);
                        synchronized (DwarfStatueFeature.class) { flattenBlocks++; } levelled = true;
                    }
                }
            }
        if (levelled) { synchronized (DwarfStatueFeature.class) { sitesFlattened++; } }

        // Place the template centred on the site at the base level; a missing
        // template or failed placement counts as missing.
        StructureTemplateManager mgr = level.getLevel().getStructureTemplateManager();
        Optional<StructureTemplate> tpl = mgr.get(TEMPLATE);
        if (tpl.isEmpty()) { synchronized (DwarfStatueFeature.class) { templateMissing++; } return false; }
        Vec3i tsize = tpl.get().getSize();
        // Integer halving centres odd sizes exactly. A width of 18 gives a corner at cx - 9,
        // spanning cx - 9..cx + 8.
        BlockPos corner = new BlockPos(cx - tsize.getX() / 2, baseY, cz - tsize.getZ() / 2);
        // Entities saved in the template are placed as well.
        StructurePlaceSettings settings = new StructurePlaceSettings().setIgnoreEntities(false);
        // Filling and clearing are already written at this point, so a missing template or failed
        // placement leaves a prepared base with no statue.
        if (!tpl.get().placeInWorld(level, corner, corner, settings, ctx.random(), 2)) {
            synchronized (DwarfStatueFeature.class) { templateMissing++; } return false;
        }
        synchronized (DwarfStatueFeature.class) { templatePlaced++; }
        PlacementRecords.record(level, "jrhfantasy:dwarf_statue", cx, baseY, cz);

        synchronized (DwarfStatueFeature.class) { placed++; }
        // Template placement always records form 0, and the ledger's h field holds the template
        // height rather than heightFor.
        synchronized (DwarfStatueFeature.class) { PLACED_BY_FORM[0]++; }
        if (LEDGER.size() < LEDGER_CAP)
            LEDGER.add(cx + "," + baseY + "," + cz + ",form" + 0 + ",h" + tsize.getY());
        return true;
    }

    /** True iff every column finds solid, non-fluid ground within
     * {@link #MAX_UNDERCUT} below {@code baseY} (read-only probe). */
    private static boolean undercutFits(WorldGenLevel level, int cx, int cz,
                                        int baseY, int hx, int hz) {
        for (int dx = -hx; dx <= hx; dx++)
            for (int dz = -hz; dz <= hz; dz++) {
                boolean found = false;
                // Probes the six cells below baseY. The lowest column's top block is at baseY - 1,
                // so it passes on the first step.
                for (int y = baseY - 1; y >= baseY - MAX_UNDERCUT; y--) {
                    BlockPos u = new BlockPos(cx + dx, y, cz + dz);
                    if (!level.getBlockState(u).isAir() && level.getFluidState(u).isEmpty()) {
                        found = true;
                        break;
                    }
                }
                if (!found) return false;
            }
        return true;
    }

    /** Fills {@code fill} from {@code baseY-1} down to the first solid block
     * under every column, at most MAX_UNDERCUT deep. Returns cells written. */
    private static int fillUndercut(WorldGenLevel level, int cx, int cz, int baseY,
                                    int hx, int hz, BlockState fill) {
        int n = 0;
        for (int dx = -hx; dx <= hx; dx++)
            for (int dz = -hz; dz <= hz; dz++) {
                for (int y = baseY - 1; y >= baseY - MAX_UNDERCUT; y--) {
                    BlockPos u = new BlockPos(cx + dx, y, cz + dz);
                    // undercutFits has already passed, so each column reaches solid within
                    // MAX_UNDERCUT and the fill never exceeds six cells per column.
                    if (!level.getBlockState(u).isAir() && level.getFluidState(u).isEmpty()) break; // reached solid
                    level.setBlock(u, fill, 2);
                    n++;
                }
            }
        return n;
    }

    /** Plinth repair counters and a small sample of the hole states found. */
    public static final AtomicInteger AIR_AT_PLACE = new AtomicInteger();
    public static final AtomicInteger AIR_AT_CHUNK_LOAD = new AtomicInteger();
    public static final List<String> HOLE_STATES = Collections.synchronizedList(new ArrayList<>());
    public static final AtomicInteger REPAIRED = new AtomicInteger();
    public static final AtomicInteger REPAIR_REFUSED = new AtomicInteger();

    /** For each ledger site whose footprint overlaps this chunk, fills air or
     * fluid below the base with {@code fill}, down to the first solid block
     * within six below. Columns with no solid found count as refused. */
    public static void repairPlinths(LevelChunk chunk, List<String> ledger,
                                     int hx, int hz, BlockState fill) {
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        List<String> snapshot;
        // Copying under the list's own lock keeps the loop from holding the lock during block
        // writes and from seeing concurrent adds.
        synchronized (ledger) { snapshot = new ArrayList<>(ledger); }
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (String rec : snapshot) {
            // Text up to an '@' is dropped, and the rest is split on spaces or commas. Only the
            // first three fields (x, base y, z) are used.
            String body = rec.contains("@") ? rec.substring(rec.indexOf('@') + 1) : rec;
            String[] f = body.trim().split("[ ,]");
            int cx, by, cz;
            try {
                // Entries with fewer than three fields or non-integer coordinates throw here and
                // are skipped.
                cx = Integer.parseInt(f[0]);
                by = Integer.parseInt(f[1]);
                cz = Integer.parseInt(f[2]);
            } catch (RuntimeException e) { continue; }
            // Skips sites whose ±hx footprint misses the chunk. cx = 40, hx = 7 covers 33..47, so
            // a chunk at minX 48 is skipped.
            if (cx + hx < minX || cx - hx > 15 + minX) continue;
            if (cz + hz < minZ || cz - hz > 15 + minZ) continue;
            for (int dx = -hx; dx <= hx; dx++) {
                int wx = cx + dx;
                if (wx < minX || wx > 15 + minX) continue;
                for (int dz = -hz; dz <= hz; dz++) {
                    int wz = cz + dz;
                    if (wz < minZ || wz > 15 + minZ) continue;
                    boolean supported = false;
                    // Uses the same six-cell depth as MAX_UNDERCUT, written as a literal.
                    for (int y = by - 1; y >= by - 6; y--) {
                        pos.set(wx, y, wz);
                        BlockState st = chunk.getBlockState(pos);
                        if (!st.isAir() && st.getFluidState().isEmpty()) {
                            supported = true;
                            break;
                        }
                        AIR_AT_CHUNK_LOAD.incrementAndGet();
                        if (HOLE_STATES.size() < 24)
                            HOLE_STATES.add(wx + "," + y + "," + wz + " = "
                                    + st.getBlock().toString());
                        // Each air or fluid cell is filled as it is met. A column with no solid in
                        // six cells has all six filled and is also counted as refused.
                        chunk.setBlockState(pos, fill, 2);
                        REPAIRED.incrementAndGet();
                    }
                    if (!supported) {
                        REPAIR_REFUSED.incrementAndGet();
                    }
                }
            }
        }
    }

    /** Repairs the statue ledger's plinths over a ±HALF footprint with deepslate. */
    public static void repairPlinths(LevelChunk chunk) {
        // Covers ±HALF (15 × 15), which lies inside the ±9 area prepared at placement.
        repairPlinths(chunk, LEDGER, HALF, HALF, Blocks.DEEPSLATE.defaultBlockState());
    }

    private static boolean COLLISION_REPORTED = false;

    /** PURE. Counts, over a ±96 chunk window, the chunks where the statue and
     * tower grids (896/944) or the two well grids (144/304) pick the same
     * site column, both without salts and with their salts applied. */
    public static String collisionReadout() {
        final int SPAN = 96;
        int unsaltedTower = 0, unsaltedWell = 0, saltedTower = 0, saltedWell = 0;
        int chunks = 0, sitesDwarf = 0;
        for (int cx = -SPAN; cx <= SPAN; cx++)
            for (int cz = -SPAN; cz <= SPAN; cz++) {
                // Chunk to block coordinates: chunk -3 starts at block -48.
                int bx = cx << 4, bz = cz << 4;
                chunks++;
                long dwarfSite = SurfaceSites.siteInChunk(GRID, bx, bz);
                long towerSite = SurfaceSites.siteInChunk(944, bx, bz);
                // siteInChunk returns 0 when a chunk has no site.
                if (dwarfSite != 0L) sitesDwarf++;
                // Unsalted statue/tower: both grids pick the same column.
                if (dwarfSite != 0L && towerSite != 0L
                        && GridSites.centerX(dwarfSite) == GridSites.centerX(towerSite)
                        && GridSites.centerZ(dwarfSite) == GridSites.centerZ(towerSite)) {
                    unsaltedTower++;
                }
                // Unsalted well pair at grids 144/304.
                long wellA = SurfaceSites.siteInChunk(144, bx, bz);
                long wellB = SurfaceSites.siteInChunk(304, bx, bz);
                if (wellA != 0L && wellB != 0L
                        && GridSites.centerX(wellA) == GridSites.centerX(wellB)
                        && GridSites.centerZ(wellA) == GridSites.centerZ(wellB)) {
                    unsaltedWell++;
                }
                // Same pairs with each grid's salt applied.
                BlockPos pa = SurfaceSites.saltedSiteInChunk(GRID, bx, bz, SITE_SALT_CELLS);
                BlockPos pb = SurfaceSites.saltedSiteInChunk(944, bx, bz, 3041);
                if (pa != null && pb != null && pa.getX() == pb.getX() && pa.getZ() == pb.getZ()) {
                    saltedTower++;
                }
                BlockPos pc = SurfaceSites.saltedSiteInChunk(144, bx, bz, 4057);
                BlockPos pd = SurfaceSites.saltedSiteInChunk(304, bx, bz, 5077);
                if (pc != null && pd != null && pc.getX() == pd.getX() && pc.getZ() == pd.getZ()) {
                    saltedWell++;
                }
            }
        return "[jrhfantasy] SALT over " + chunks + " chunks (+-" + SPAN + ")"
                + " | dwarf sites found " + sitesDwarf
                + " | UNSALTED collisions statue/tower " + unsaltedTower
                + ", statue/well " + unsaltedWell
                + " | SALTED statue/tower " + saltedTower + ", statue/well " + saltedWell
                + " | salts " + SITE_SALT_CELLS + "/3041/4057/5077/1013"
                + " | grids " + GRID + "/944/144/304/192";
    }
}
