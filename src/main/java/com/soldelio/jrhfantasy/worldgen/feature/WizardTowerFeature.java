package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Wizard tower placed from a saved structure template. Picks one salted site
 * per grid cell, rejects wet, uneven or crowded sites, levels the footprint
 * and stamps the template onto it.
 */
public class WizardTowerFeature implements Feature {

    /**
     * A unit codec: the feature has no configurable fields.
     */
    public static final MapCodec<WizardTowerFeature> CODEC = MapCodec.unit(WizardTowerFeature::new);

    @Override
    public MapCodec<WizardTowerFeature> codec() {
        return CODEC;
    }

    // The grid the slot-picker divides the world into.
    public static final int GRID = 944;
    // Per-feature placement salt.
    public static final int SITE_SALT_CELLS = 3041;

    public static final int SIZE = 11;
    private static final int HALF = SIZE / 2;
    public static final int HALF_PLINTH = HALF + 1;
    public static final int TEMPLATE_HALF = 7;
    private static final boolean USE_SAVED_BUILDING = true;
    public static final Identifier TEMPLATE =
         Identifier.fromNamespaceAndPath("jrhfantasy", "wizard_tower");
    /** Template placements that succeeded / failed or found no template. */
    public static volatile int templatePlaced = 0;
    public static volatile int templateMissing = 0;
    public static final int FLOORS = 4;      // min floors
    public static final int FLOOR_H = 10;    // blocks per storey
    /**
     * Equals shaftHeight at the minimum floor count: 4 * 10 + 2.
     */
    public static final int HEIGHT = 42;     // total tower height (base..top)
    public static final int FORMS = 3;       // number of shaft forms
    public static final int MAX_GROUND_SPREAD = 5;
    public static final int FLATTEN_LIMIT = 8;

    // Dev counters: placement outcomes are visible, not silent.
    public static volatile int placed = 0;
    public static volatile int rejectedOverFluid = 0;
    public static volatile int rejectedNotFlat = 0;
    public static volatile int rejectedNoGround = 0;
    public static volatile int rejectedNearSettlement = 0;
    public static volatile int noSiteInChunk = 0;
    public static volatile int floatingBases = 0;
    public static volatile int openWaterAbove62 = 0;
    public static volatile int doorsPlaced = 0;
    public static volatile int rejectedNearVolcano = 0;
    // Sites whose footprint lies inside a built structure: placement still
    // goes ahead, counted here.
    public static volatile int placedInsideStructure = 0;
    // Site prep: blocks carved or filled while levelling.
    public static volatile int flattenBlocks = 0;
    /** Sites that actually had blocks carved or filled — the real "levelled" number,
     * NOT the gate-rejection counter (rejectedNotFlat), which counts a different thing. */
    public static volatile int sitesFlattened = 0;
    public static volatile int stairsPlaced = 0;
    public static volatile int spawnersPlaced = 0;
    public static volatile int spawnersWithoutBlockEntity = 0;
    private static final AtomicBoolean SPAWNER_REPORTED = new AtomicBoolean(false);
    public static volatile int lightsPlaced = 0;
    public static volatile int furnishings = 0;
    public static volatile int windowsPlaced = 0;
    public static volatile int capBlocks = 0;

    /**
     * Shaft geometry from the site's hash: floors (4-6) sets the height,
     * form (0-2) sets the shoulder height and the base palette.
     */
    public static int floorsAt(int cx, int cz) {
        // floorMod keeps the result in 0..2 even for a negative hash, so floors is 4..6.
        return FLOORS + (int) Math.floorMod(SurfaceSites.hash(cx, cz, 7437842L), 3L); // 4..6
    }
    public static int formAt(int cx, int cz) {
        return Math.floorMod(SurfaceSites.hash(cx, cz, 7437843L), FORMS);
    }
    public static int shaftHeight(int cx, int cz) {
        // For example, 4 floors give 42 and 6 floors give 62.
        return floorsAt(cx, cz) * FLOOR_H + 2;      // plinth .. crown
    }
    /**
     * Stair layout: a straight flight runs along the -Z side, then a second
     * flight climbs along the +X side. Cells return as {dx, dz, leg}.
     */
    public static int[] stairCell(int step, int inner) {
        // Steps are 1-based. With inner 3, legA is 7: step 1 is (-3,-3), step 7 is (3,-3), step 8
        // turns onto the +X side at (3,-2).
        int legA = 2 * inner + 1;
        if (step <= legA) return new int[]{-inner + (step - 1), -inner, 0};
        return new int[]{inner, -inner + (step - legA), 1};
    }
    /** Stair inset for floor f: one inside the narrowest half-width over the
     * storey's first twelve layers, so the stairwell clears the inner walls. */
    public static int stairInsetFor(int f, int height, int form) {
        int m = Integer.MAX_VALUE;
        // Layers 1-12 run two layers into the next storey, so the inset also clears the next
        // floor's lowest walls. Layer 1 of floor 0 is plinth width (6), which never sets the
        // minimum alone.
        for (int st = 1; st <= 12; st++) m = Math.min(m, halfAt(f * FLOOR_H + st, height, form));
        return m - 1;
    }
    /** Number of stair cells around a ring of the given inset: both flights together. */
    public static int stairPerimeterFor(int inner) {
        // Equal to legA plus the second flight, e.g. inner 4 gives 9 + 8 = 17.
        return (2 * inner + 1) + 2 * inner;
    }
    /**
     * Up to six furniture cells along a storey's inner walls, mirrored on
     * alternate floors, kept off the stairs, their landings and the doorway
     * side of the ground floor.
     */
    public static List<int[]> furnitureCells(int f, int floors, int height, int form) {
        int wall = halfAt(f * FLOOR_H + 1, height, form) - 1;   // inner wall of this storey
        int rx = (f % 2 == 0) ? -1 : 1;
        int rz = (f % 2 == 0) ? -1 : 1;
        // Four inside walls, starting at a corner that mirrors per floor.
        List<int[]> ring = new ArrayList<>();
        int fx = rx, fzz = -rz;
        // Walks the four inner walls once. The first side takes both corners, the middle two skip
        // their first cell, and the last stops short of the start corner, so no cell repeats: 8 *
        // wall cells, e.g. wall 4 gives 32.
        for (int i = 0; i <= 2 * wall; i++) ring.add(new int[]{fx * wall - fx * i, fzz * wall});
        for (int i = 1; i <= 2 * wall; i++) ring.add(new int[]{-fx * wall, fzz * wall - fzz * i});
        for (int i = 1; i <= 2 * wall; i++) ring.add(new int[]{-fx * wall + fx * i, -fzz * wall});
        for (int i = 1; i < 2 * wall; i++) ring.add(new int[]{fx * wall, -fzz * wall + fzz * i});
        // Keep-out: around the foot of this floor's stair and the top of the
        // stair arriving from below, plus the doorway.
        HashSet<Long> near = new HashSet<>();
        HashSet<Long> foot = new HashSet<>();   // exact stair cells: never ON the stairs
        // The top floor has no stair up, so only the arriving stair is kept clear there.
        if (f < floors - 1) {   // this floor's stair to f+1
            int inner = stairInsetFor(f, height, form);
            addNear(near, mirror(f, stairCell(1, inner)));
            for (int st = 1; st <= FLOOR_H; st++) {
                int[] c = mirror(f, stairCell(st, inner));
                // Packs x into the high 32 bits and z into the low 32; masking z stops a negative
                // z from sign-extending over x. Lines 159, 164 and 178 build the same key, so all
                // four must stay identical.
                foot.add(((long) c[0]) << 32 ^ (c[1] & 0xffffffffL));
            }
        }
        if (f >= 1) { // floor f-1's stair arrives here
            int pi = stairInsetFor(f - 1, height, form);
            // The arriving stair's top is step FLOOR_H of floor f-1, mirrored by f-1's parity so
            // it matches where that stair was laid.
            addNear(near, mirror(f - 1, stairCell(FLOOR_H, pi)));
            for (int st = 1; st <= FLOOR_H; st++) {
                int[] c = mirror(f - 1, stairCell(st, pi));
                foot.add(((long) c[0]) << 32 ^ (c[1] & 0xffffffffL));
            }
        }
        List<int[]> out = new ArrayList<>();
        for (int[] c : ring) {
            long k = ((long) c[0]) << 32 ^ (c[1] & 0xffffffffL);
            if (near.contains(k) || foot.contains(k)) continue;               // stairs/landings
            // Ground floor only: keeps the three middle cells of the -Z wall clear, within two of
            // the wall.
            if (f == 0 && Math.abs(c[0]) <= 1 && Math.abs(c[1] + wall) <= 2) continue; // doorway side
            out.add(c);
            // The ring order decides which cells are kept; only the first six survive.
            if (out.size() == 6) break;
        }
        return out;
    }
    /** Odd floors mirror the cell through the shaft centre. */
    private static int[] mirror(int f, int[] c) {
        return (f % 2 == 0) ? new int[]{c[0], c[1]} : new int[]{-c[0], -c[1]};
    }
    private static void addNear(HashSet<Long> set, int[] c) {
        for (int[] d : new int[][]{{0,0},{1,0},{-1,0},{0,1},{0,-1}})
            set.add(((long) (c[0] + d[0])) << 32 ^ ((c[1] + d[1]) & 0xffffffffL));
    }
    /** Half-width of the shaft at layer y: plinth at the base, narrowing above the form's shoulder. */
    public static int halfAt(int y, int height, int form) {
        // Layers 0 and 1 use the plinth half-width, HALF_PLINTH = 6.
        if (y <= 1) return HALF_PLINTH;
        // The shoulder sits a form-dependent distance below the top; above it
        // the shaft steps in by one.
        int shoulder = height - (form == 0 ? 10 : form == 1 ? 13 : 7);
        if (y < shoulder) return HALF;
        return HALF - 1;
    }
    /**
     * Wall material by height: chiseled stone brick bands on every 7th and
     * 11th layer, otherwise a gradation from cobblestone (mossy stone bricks
     * for form 2) through stone bricks to deepslate bricks at the top.
     */
    public static BlockState exteriorAt(int y, int height, int form) {
        // Bands win over the gradation, and layer 0 is always a band because 0 % 7 == 0.
        if (y % 7 == 0 || y % 11 == 0) {
            return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();   // bond lines
        }
        // Gradation by thirds of the tower's height.
        int zone = height > 0 ? (3 * y / height) : 0;  // 0 base .. 2 top
        return switch (zone) {
            case 0 -> (form == 2) ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                                  : Blocks.COBBLESTONE.defaultBlockState();
            case 1 -> Blocks.STONE_BRICKS.defaultBlockState();
            default -> Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        };
    }
    /** Crown block. */
    public static final BlockState CAP = Blocks.PURPUR_BLOCK.defaultBlockState();

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        FeatureCtx ctx = new FeatureCtx(level, generator, random, origin);
        level = ctx.level();
        origin = ctx.origin();
        // Slot-picker placement: one salted candidate per grid cell, so the
        // tower lands anywhere in its cell instead of on the rigid grid.
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;
        BlockPos sitePos = SurfaceSites.saltedSiteInChunk(GRID, chunkMinX, chunkMinZ, SITE_SALT_CELLS);
        if (sitePos == null) { synchronized (WizardTowerFeature.class) { noSiteInChunk++; } return false; }
        int cx = sitePos.getX(), cz = sitePos.getZ();

        // The footprint plus apron must be dry.
        if (SurfaceSites.overFluid(level, cx, cz, HALF_PLINTH + 1, HALF_PLINTH + 1)) { synchronized (WizardTowerFeature.class) { rejectedOverFluid++; } return false; }
        // Keep clear of settlement candidates.
        if (SurfaceSites.nearSettlementCandidate(level, cx, cz)) {
            // Counts both here and in the shared SurfaceSites total.
            synchronized (WizardTowerFeature.class) { rejectedNearSettlement++; } synchronized (SurfaceSites.class) { SurfaceSites.rejectedNearSettlement++; } return false; }
        // Keep off rare surface sites so the tower doesn't stamp over them.
        if (WellFeature.nearRareSurfaceCandidate(level, cx, cz)) {
            synchronized (WellFeature.class) { WellFeature.rejectedNearRare++; } return false; }
        if (GraveFeature.nearVolcanoSite(cx, cz)) { synchronized (WizardTowerFeature.class) { rejectedNearVolcano++; } return false; }
        if (SurfaceSites.insideStructureFootprint(level, cx, cz, 8))
            synchronized (WizardTowerFeature.class) { placedInsideStructure++; } // counted, not rejected
        // Shaft shape from the site: height + floors + form come from the hash.
        int form = formAt(cx, cz);
        int height = shaftHeight(cx, cz);
        int floors = floorsAt(cx, cz);

        // Flat-enough check over the footprint: the height spread must stay
        // within the limit; the site is then levelled to its lowest column.
        int lo = Integer.MAX_VALUE;
        int hi = Integer.MIN_VALUE;
        // Scans a 15x15 square: the plinth (half 6) plus a one-block apron.
        for (int dx = -(HALF_PLINTH + 1); dx <= HALF_PLINTH + 1; dx++) {
            for (int dz = -(HALF_PLINTH + 1); dz <= HALF_PLINTH + 1; dz++) {
                int h = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, cx + dx, cz + dz);
                lo = Math.min(lo, h);
                hi = Math.max(hi, h);
            }
        }
        // A spread above 8 rejects the site. Otherwise the base is the lowest column, so the site
        // prep below only carves down and fills the base layer and beneath.
        if (hi - lo > FLATTEN_LIMIT) { synchronized (WizardTowerFeature.class) { rejectedNotFlat++; } return false; }
        int baseY = lo;

        BlockState air = Blocks.AIR.defaultBlockState();

Blocks.POLISHED_ANDESITE.defaultBlockState();

        // No floating sites: every footprint cell must support a block at the base height.
        for (int dx = -(HALF_PLINTH + 1); dx <= HALF_PLINTH + 1; dx++) {
            for (int dz = -(HALF_PLINTH + 1); dz <= HALF_PLINTH + 1; dz++) {
                if (level.getBlockState(new BlockPos(cx + dx, baseY - 1, cz + dz)).isAir()) {
                    // Rejected before any block is written, so a refused site stays untouched.
                    synchronized (WizardTowerFeature.class) { rejectedNoGround++; }
                    return false;
                }
            }
        }

        // ---- Site prep: clear everything above the base and fill air or
        // fluid up to five layers beneath it, every block through the
        // setTracked helper.
        int plinthTop = baseY;
        boolean flattened = false;
        for (int dx = -(HALF_PLINTH + 1); dx <= HALF_PLINTH + 1; dx++) {
            for (int dz = -(HALF_PLINTH + 1); dz <= HALF_PLINTH + 1; dz++) {
                int wx = cx + dx, wz = cz + dz;
                int col = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, wx, wz);
                // Clears down to one above the base; the base layer itself is kept.
                for (int y = col; y > plinthTop; y--) {
                    BlockPos at = new BlockPos(wx, y, wz);
                    if (!level.getBlockState(at).isAir()) {
                        setTracked(level, at, air, chunkMinX, chunkMinZ); flattened = true; synchronized (WizardTowerFeature.class) { flattenBlocks++; }
                    }
                }
                // Fill air and fluid below the base until dry solid ground.
                for (int y = plinthTop; y > plinthTop - 5; y--) {
                    BlockPos at = new BlockPos(wx, y, wz);
                    if (level.getBlockState(at).isAir() || !level.getFluidState(at).isEmpty()) {
                        setTracked(level, at, Blocks.STONE.defaultBlockState(), chunkMinX, chunkMinZ); flattened = true; synchronized (WizardTowerFeature.class) { flattenBlocks++; }
                    } else {
                        break; // solid, dry ground: the fill is done in this column
                    }
                }
            }
        }
        // Counted at most once per site, however many blocks changed.
        if (flattened) { synchronized (WizardTowerFeature.class) { sitesFlattened++; } }

        StructureTemplateManager mgr = level.getLevel().getStructureTemplateManager();
        Optional<StructureTemplate> tpl = mgr.get(TEMPLATE);
        // This runs after site prep, so when the template is missing the levelled ground stays in
        // place.
        if (tpl.isEmpty()) { synchronized (WizardTowerFeature.class) { templateMissing++; } return false; }
        Vec3i tsize = tpl.get().getSize();
        // Centre the template on the site at base height.
        BlockPos corner = new BlockPos(cx - tsize.getX() / 2, baseY, cz - tsize.getZ() / 2);
        var settings = new StructurePlaceSettings().setIgnoreEntities(false);
        if (!tpl.get().placeInWorld(level, corner, corner, settings, ctx.random(), 2)) {
            synchronized (WizardTowerFeature.class) { templateMissing++; } return false;
        }
        synchronized (WizardTowerFeature.class) { templatePlaced++; }
        // Recorded one block above the base.
        PlacementRecords.record(level, "jrhfantasy:wizard_tower", cx, baseY + 1, cz);
        synchronized (WizardTowerFeature.class) { placed++; }
        // One ledger line per placed tower, capped.
        if (LEDGER.size() < LEDGER_CAP) {
            // The h field is the template's Y size, not shaftHeight; f is always 0.
            LEDGER.add(cx + "," + baseY + "," + cz + ",h" + tsize.getY() + ",f0");
        }
        return true;
    }
    private static boolean isWindow(int y, int dx, int dz, int hy) {
        // No windows in the lowest layers.
        if (y < 4) return false;
        int inStorey = y % FLOOR_H;
        // Only storey layers 5 and 6 get windows, e.g. world layers 15 and 16.
        if (!(inStorey == FLOOR_H / 2 || inStorey == FLOOR_H / 2 + 1)) return false;
        // Windows take the three middle cells (-1 to 1) of each face at half-width hy.
        if (Math.abs(dx) == hy && Math.abs(dz) <= 1) return true;
        return Math.abs(dz) == hy && Math.abs(dx) <= 1;
    }

    private static boolean put(WorldGenLevel level, BlockPos at, BlockState state, int chunkMinX, int chunkMinZ) {
        // Nothing is written when the state cannot survive there; the caller sees false.
        if (!state.canSurvive(level, at)) return false;
        setTracked(level, at, state, chunkMinX, chunkMinZ);
        return true;
    }

    /**
     * chunkEscapes counts block writes that land outside the feature's own chunk.
     */
    public static volatile int chunkEscapes = 0;
    public static volatile int maxSpan = 0;
    public static volatile int fittingsRefused = 0;
    public static volatile int stairwellCells = 0;
    /** Placement ledger lines ("x,y,z,h<height>,f0"), capped at LEDGER_CAP. */
    public static final List<String> LEDGER = Collections.synchronizedList(new ArrayList<>());
    public static final int LEDGER_CAP = 1024;
    private static void setTracked(WorldGenLevel level, BlockPos at, BlockState state, int chunkMinX, int chunkMinZ) {
        // Bounds are inclusive, chunkMin to chunkMin+15. An escaping write still happens and is
        // only counted.
        if (at.getX() < chunkMinX || at.getX() > chunkMinX + 15
            || at.getZ() < chunkMinZ || at.getZ() > chunkMinZ + 15) {
            synchronized (WizardTowerFeature.class) { chunkEscapes++; }
        }
        level.setBlock(at, state, 2);
    }
}
