/*
 * Builds a ruined castle as a single structure piece centred on (cx, baseY, cz), whose box is the
 * 129-block footprint plus a 2-block margin, reaching from 8 below to 31 above the base. Each
 * postProcess call is clipped to one chunk's box and runs the same steps in the same order: fetch
 * the decayed manifest from a four-site LRU cache, level the terrain, write the manifest blocks
 * that fall inside the clip, run diagnostic scans, place soul lanterns, and spawn a cyclops with a
 * flock of sheep when it wrote any block. The manifest comes from CastleGenerator and is thinned
 * by decayFor, which is seeded by (cx, cz) alone, so every chunk of one castle sees the same ruin.
 * Static atomic counters and synchronized collections gather telemetry across all pieces and
 * worker threads.
 */
package com.soldelio.jrhfantasy.worldgen.castle;

import com.soldelio.jrhfantasy.beast.entity.CyclopsEntity;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.feature.StoneRuinsFeature;
import com.soldelio.jrhfantasy.worldgen.feature.SurfaceSites;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.material.FluidState;

/**
 * The piece keeps only its centre and base height, and derives everything else from them and from
 * the shared manifest.
 */
public class RuinedCastlePiece extends StructurePiece {

    /** Footprint span in blocks (local x/z 0..128). */
    public static final int SIZE = 129;
    /** Top wall y above the base. */
    public static final int TOP_Y = 23;
    /**
     * 64, so local x/z 0..128 map to world cx-64..cx+64 and cz-64..cz+64, with local 64 at the
     * centre.
     */
    private static final int HALF = SIZE / 2;
    public static final int MAX_WRITE_RADIUS = 120;

    public static final int BOX_ABOVE_PAD = 31;
    /**
     * Side length in local blocks of one decay section; local x or z divided by 12 gives the
     * section index, which is 0..10 for the footprint 0..128.
     */
    public static final int SECTION = 12;
    public static final int KEEP_BELOW_Y = 2;
    public static final int MAX_STANDING_Y = 4;
    public static final int CEIL_LOW = 0;
    public static final int CEIL_MID = 2;
    public static final int CEIL_HIGH = 4;

    /**
     * World-space centre and base; local (0,0,0) is world (cx-64, baseY, cz-64), and local y adds
     * straight onto baseY.
     */
    private final int cx, baseY, cz;

    public RuinedCastlePiece(int cx, int baseY, int cz) {
        super(ModStructures.RUINED_CASTLE_PIECE, 0, makeBox(cx, baseY, cz));
        this.cx = cx;
        this.baseY = baseY;
        this.cz = cz;
    }

    /**
     * Rebuilds a piece from saved data; the superclass constructor reads the bounding box, and the
     * fields fall back to 0, 64 and 0 when a key is absent.
     */
    public RuinedCastlePiece(CompoundTag tag) {
        super(ModStructures.RUINED_CASTLE_PIECE, tag);
        this.cx = tag.getIntOr("cx", 0);
        this.baseY = tag.getIntOr("by", 64);
        this.cz = tag.getIntOr("cz", 0);
    }

    /**
     * Example: cx=0, baseY=64, cz=0 gives x and z -66..66 and y 56..95, which leaves room for
     * local y up to TOP_Y (world 87) and for the leveling fill down to baseY-5.
     */
    private static BoundingBox makeBox(int cx, int baseY, int cz) {
        return new BoundingBox(cx - HALF - 2, baseY - 8, cz - HALF - 2,
                cx + HALF + 2, baseY + BOX_ABOVE_PAD, cz + HALF + 2);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // Keys must match the ones read by the tag constructor, or a reloaded piece builds at the
        // fallback site.
        tag.putInt("cx", cx);
        tag.putInt("by", baseY);
        tag.putInt("cz", cz);
    }

    /** Max local y of the built manifest. */
    public static final AtomicInteger MAX_LOCAL_Y = new AtomicInteger();
    /**
     * Lanterns placed, and lantern spots turned down because they lay outside the clip or could
     * not hold a lantern.
     */
    public static final AtomicInteger LIGHTS = new AtomicInteger();
    public static final AtomicInteger LIGHTS_REFUSED = new AtomicInteger();

    /** Diagnostic ledger of built castles. */
    public static final java.util.List<String> LEDGER = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /**
     * box is the clip region for the chunk being generated; every write and read below is guarded
     * by box.isInside, so one call touches only its own chunk's slice of the castle.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager mgr, ChunkGenerator gen,
                            RandomSource rand, BoundingBox box, ChunkPos chunk, BlockPos pivot) {
        System.nanoTime();

        // Decayed manifest for this site, shared via the per-site cache.
        java.util.List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement> manifest = decayedFor(cx, cz);
        // DECAY_INPUT holds the pre-decay size from the most recent decayFor run, which on a cache
        // hit may have been for another site.
        MANIFEST_SIZE.set(DECAY_INPUT.get());

        // Level the site: clear everything above baseY and fill air/fluid gaps just below it with stone.
        boolean floorBroke = false;
        // Walks every column of the 129x129 footprint and skips columns whose base cell is outside
        // the clip.
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                int x = cx + dx, z = cz + dz;
                if (!box.isInside(new BlockPos(x, baseY, z))) continue;
                // Scans down from the worldgen surface height to baseY+1 and turns every non-air
                // block to air, so trees and hills above the base are cleared while the base layer
                // itself stays.
                int col = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
                boolean tree = false;
                for (int y = col; y > baseY; y--) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!box.isInside(p) || level.getBlockState(p).isAir()) continue;
                    // Flag 2 sends the change to clients without triggering neighbour updates.
                    level.setBlock(p, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 2);
                    FLATTEN_BLOCKS.incrementAndGet(); tree = true;
                }
                // Fills at most six cells, baseY down to baseY-5, and stops at the first solid
                // block with no fluid; air and fluid cells, including waterlogged blocks, become
                // stone, so an air or water cell at baseY ends up solid.
                for (int y = baseY; y > baseY - 6; y--) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!box.isInside(p)) break;
                    if (!level.getBlockState(p).isAir() && level.getFluidState(p).isEmpty()) break;
                    level.setBlock(p, net.minecraft.world.level.block.Blocks.STONE.defaultBlockState(), 2);
                    FLATTEN_BLOCKS.incrementAndGet(); tree = true;
                }
                // The flag marks any column this call changed, whether by clearing or by filling.
                if (tree) floorBroke = true;
            }
        }
        if (floorBroke) SITES_FLATTENED.incrementAndGet();

        int placed = 0, skipped = 0, deferred = 0, maxDist = 0, maxLocalY = 0;
        for (com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement p : manifest) {
            BlockPos lp = p.pos();
            int wx = cx - HALF + lp.getX(), wz = cz - HALF + lp.getZ(), wy = baseY + lp.getY();
            // Chebyshev distance from the centre; for example, local x 0 lands at cx-64, which
            // gives 64.
            int dist = Math.max(Math.abs(wx - cx), Math.abs(wz - cz));
            if (dist > maxDist) maxDist = dist;
            // Highest local y seen in the manifest, recorded whether or not the cell was written.
            if (lp.getY() > maxLocalY) maxLocalY = lp.getY();
            BlockPos pos = new BlockPos(wx, wy, wz);
            if (!box.isInside(pos)) {
                // Inside the piece box it is written by another chunk; outside it the block is lost.
                if (!getBoundingBox().isInside(pos)) skipped++; else deferred++;
                continue;
            }
            // The manifest is written after leveling, so castle blocks overwrite the stone fill
            // and are never cleared by it.
            level.setBlock(pos, p.state(), 2);
            placed++;
        }
        BLOCKS_WRITTEN.addAndGet(placed);
        BLOCKS_DROPPED.addAndGet(skipped);
        BLOCKS_DEFERRED.addAndGet(deferred);
        // Running maximum over all pieces and calls, kept without a lock by accumulateAndGet.
        MAX_DIST.accumulateAndGet(maxDist, Math::max);
        MAX_LOCAL_Y.accumulateAndGet(maxLocalY, Math::max);

        // Diagnostic: count placed manifest blocks that have air directly below them.
        int airUnder = 0;
        // Reads back what is now in the world, so a cell counts only if it holds a block and the
        // block under it is air; it records at most 64 coordinates.
        for (com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement p : manifest) {
            BlockPos lp = p.pos();
            BlockPos wp = new BlockPos(cx - HALF + lp.getX(), baseY + lp.getY(), cz - HALF + lp.getZ());
            if (!box.isInside(wp)) continue;
            if (level.getBlockState(wp).isAir() || !level.getBlockState(wp.below()).isAir()) continue;
            airUnder++;
            if (AIR_BENEATH_AT.size() < 64) AIR_BENEATH_AT.add(wp.getX() + "," + wp.getY() + "," + wp.getZ()
                    + " (local y" + lp.getY() + ")");
        }
        AIR_BENEATH.addAndGet(airUnder);

        // Sampled grid: columns with air just below baseY, plus water above sea level and lava
        // inside the build volume.
        int water = 0, lava = 0, undermined = 0;
        // Samples every fourth column (33 by 33, so 1089 columns) and every third y from baseY to
        // baseY+21 (8 heights).
        for (int dx = -HALF; dx <= HALF; dx += 4) {
            for (int dz = -HALF; dz <= HALF; dz += 4) {
                BlockPos below = new BlockPos(cx + dx, baseY - 1, cz + dz);
                if (box.isInside(below) && level.getBlockState(below).isAir()) undermined++;
                for (int y = baseY; y <= baseY + TOP_Y; y += 3) {
                    BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                    if (!box.isInside(p)) continue;
                    FluidState fs = level.getFluidState(p);
                    if (fs.isEmpty()) continue;
                    // Lava counts at any sampled height, while water counts only above world y 62.
                    if (fs.is(FluidTags.LAVA)) lava++;
                    else if (y > 62) water++;
                }
            }
        }
        OPEN_WATER.addAndGet(water);
        LAVA_OPEN.addAndGet(lava);
        UNDERMINED_FOUNDATION_COLUMNS.addAndGet(undermined);

        // Soul lanterns on the ground course, one per bay, outside the gate sector; placed only where
        // a lantern can stand in air.
        int lit = 0;
        for (com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement p : manifest) {
            BlockPos lp = p.pos();
            // Ground-course cells on the 12-block grid, with x and z in {0, 12, ..., 120}, give an
            // 11 by 11 set of lantern spots one block above the course.
            if (lp.getY() != 0 || lp.getX() % 12 != 0 || lp.getZ() % 12 != 0) continue;   // one per bay
            // Inside the gate area, x 60 and 72 combined with z 0, 12 and 24 are skipped, which
            // removes six grid spots.
            if (lp.getX() >= GATE_X_LO && lp.getX() <= GATE_X_HI && lp.getZ() <= GATE_Z_HI) continue; // keep the gate clear
            BlockPos lpos = new BlockPos(cx - HALF + lp.getX(), baseY + lp.getY() + 1, cz - HALF + lp.getZ());
            if (!box.isInside(lpos)) { LIGHTS_REFUSED.incrementAndGet(); continue; }
            net.minecraft.world.level.block.state.BlockState lamp =
                    net.minecraft.world.level.block.Blocks.SOUL_LANTERN.defaultBlockState();
            // The default soul lantern stands rather than hangs, so canSurvive needs support
            // below; the air check keeps manifest blocks at y+1 from being replaced.
            if (lamp.canSurvive(level, lpos) && level.getBlockState(lpos).isAir()) {
                level.setBlock(lpos, lamp, 2); lit++;
            } else LIGHTS_REFUSED.incrementAndGet();
        }
        LIGHTS.addAndGet(lit);

        // Runs once per chunk call that wrote blocks, so CASTLES_BUILT and LEDGER can grow several
        // times for one castle while ORIGINS removes duplicates; the cyclops itself still needs
        // the centre to lie in this clip.
        if (placed > 0) {
            populateCyclops(level, box);
            CASTLES_BUILT.incrementAndGet();
            ORIGINS.add(cx + "," + cz);
            // Ledger entries read "cx,baseY,cz,w<written>,d<dropped>,top<max local y>" and are
            // capped at 256.
            if (LEDGER.size() < 256) LEDGER.add(cx + "," + baseY + "," + cz
                    + ",w" + placed + ",d" + skipped + ",top" + maxLocalY);
        }
    }

    /** Diagnostic ledger of built castle origins. */
    public static final java.util.Set<String> ORIGINS = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>());

    /**
     * Cells cleared or filled by leveling, and the chunk calls in which leveling changed anything.
     */
    public static final AtomicInteger FLATTEN_BLOCKS = new AtomicInteger();
    public static final AtomicInteger SITES_FLATTENED = new AtomicInteger();

    /** How many actual castle builds happened (placed blocks). */
    public static final AtomicInteger CASTLES_BUILT = new AtomicInteger();
    /** Cyclops and sheep placed at castles (flock = 1 pink sheep + 5 regular). */
    public static final AtomicInteger CYCLOPS_PLACED = new AtomicInteger();
    public static final AtomicInteger SHEEP_PLACED = new AtomicInteger();
    public static final AtomicInteger SHEEP_PINK = new AtomicInteger();

    /** Sea/lava exposure inside the footprint. */
    public static final AtomicInteger OPEN_WATER = new AtomicInteger();
    public static final AtomicInteger LAVA_OPEN = new AtomicInteger();
    public static final AtomicInteger UNDERMINED_FOUNDATION_COLUMNS = new AtomicInteger();
    public static final AtomicInteger AIR_BENEATH = new AtomicInteger();
    public static final java.util.List<String> AIR_BENEATH_AT = Collections.synchronizedList(new ArrayList<>());

    /**
     * Written, dropped (outside the piece box) and deferred (inside the piece box but outside this
     * clip) manifest cells, summed over calls.
     */
    public static final AtomicInteger MANIFEST_SIZE = new AtomicInteger();
    public static final AtomicInteger BLOCKS_WRITTEN = new AtomicInteger();
    public static final AtomicInteger BLOCKS_DROPPED = new AtomicInteger();
    public static final AtomicInteger BLOCKS_DEFERRED = new AtomicInteger();
    public static final AtomicInteger MAX_DIST = new AtomicInteger();

    /**
     * Spawns one block above the base at the centre column; each mob is created on the server
     * level, centred on its block, and marked persistent so it does not despawn.
     */
    private void populateCyclops(WorldGenLevel level, BoundingBox box) {
        int top = baseY + 1;
        BlockPos spawnPos = new BlockPos(cx, top, cz);
        if (box.isInside(spawnPos)) {
            CyclopsEntity cy = ModEntities.CYCLOPS.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            // The create call may return null, and then no cyclops is added or counted.
            if (cy != null) {
                cy.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, 0f, 0f);
                cy.setPersistenceRequired();
                level.addFreshEntity(cy);
                CYCLOPS_PLACED.incrementAndGet();
            }
        }
        // Six offsets three blocks out from the centre; only index 0, (-3,-3), is dyed pink, so if
        // that spot falls outside the clip, this call adds no pink sheep.
        int[][] spots = {{-3, -3}, {3, -3}, {-3, 3}, {3, 3}, {0, -3}, {0, 3}};
        for (int i = 0; i < spots.length; i++) {
            BlockPos s = new BlockPos(cx + spots[i][0], top, cz + spots[i][1]);
            if (!box.isInside(s)) continue;
            // Looks up the sheep type by its id on each pass; the pattern match drops anything
            // that is not a Sheep.
            net.minecraft.world.entity.EntityType<?> sheepType =
                    net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE
                            .getValue(net.minecraft.resources.Identifier.withDefaultNamespace("sheep"));
            net.minecraft.world.entity.Entity ent = (sheepType == null) ? null
                    : sheepType.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            net.minecraft.world.entity.animal.sheep.Sheep sheep =
                    (ent instanceof net.minecraft.world.entity.animal.sheep.Sheep s2) ? s2 : null;
            if (sheep != null) {
                if (i == 0) { // first sheep is pink
                    sheep.setColor(net.minecraft.world.item.DyeColor.PINK);
                    SHEEP_PINK.incrementAndGet();
                }
                sheep.snapTo(s.getX() + 0.5, s.getY(), s.getZ() + 0.5, 0f, 0f);
                sheep.setPersistenceRequired();
                level.addFreshEntity(sheep);
                SHEEP_PLACED.incrementAndGet();
            }
        }
    }

    /** Gate sector in local coordinates; kept intact by decay and free of lanterns. */
    public static final int GATE_X_LO = 56, GATE_X_HI = 72;
    public static final int GATE_Z_HI = 24;

    /** Decay telemetry. */
    public static final AtomicInteger DECAY_REMOVED = new AtomicInteger();
    public static final AtomicInteger DECAY_SWAPPED = new AtomicInteger();
    public static final AtomicInteger DECAY_STAIRS = new AtomicInteger();
    public static final AtomicInteger DECAY_MOSSY = new AtomicInteger();
    public static final AtomicInteger DECAY_COBBLE = new AtomicInteger();
    public static final AtomicInteger DECAY_PALETTE = new AtomicInteger();

    /** State mix (whole sections): intact / weathered / broken / foundation-only. */
    public static final AtomicInteger SECTIONS_TOTAL = new AtomicInteger();
    public static final AtomicInteger SECTIONS_INTACT = new AtomicInteger();
    public static final AtomicInteger SECTIONS_WEATHERED = new AtomicInteger();
    public static final AtomicInteger SECTIONS_BROKEN = new AtomicInteger();
    public static final AtomicInteger SECTIONS_FOUNDATION = new AtomicInteger();
    public static final AtomicInteger SECTIONS_GATE_PROTECTED = new AtomicInteger();

    /** Kept cells whose support block below was removed by decay. */
    public static final AtomicInteger DECAY_REMOVED_MY_SUPPORT = new AtomicInteger();

    /** Pre-decay manifest size given to the filter. */
    public static final AtomicInteger DECAY_INPUT = new AtomicInteger();

    /** Per-section height ceiling (local y 0, 2 or 4), weighted 34/46/20. */
    public static final AtomicInteger SECTIONS_CEIL_1 = new AtomicInteger();
    public static final AtomicInteger SECTIONS_CEIL_3 = new AtomicInteger();
    public static final AtomicInteger SECTIONS_CEIL_5 = new AtomicInteger();

    /**
     * The manifest for the castle at {@code (cx,cz)}: the generator's full output with the
     * site-deterministic ruin decay applied. Seeded by {@code (cx,cz)} alone and cached per site.
     */
    public static java.util.List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement> decayedFor(int cx, int cz) {
        // cx fills the high 32 bits and cz the low 32 bits; masking cz stops a negative value from
        // sign-extending over cx, so cx=1, cz=-1 gives 0x1FFFFFFFF.
        long key = ((long) cx << 32) ^ ((long) cz & 0xffffffffL);
        // The lookup and the build run under one lock, so concurrent calls for a site generate
        // once, while calls for other sites wait meanwhile.
        synchronized (SITE_CACHE) {
            java.util.List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement> hit = SITE_CACHE.get(key);
            if (hit != null) { CACHE_HITS.incrementAndGet(); return hit; }
            MANIFEST_REBUILDS.incrementAndGet();
            // Wrapped as unmodifiable because a single list is handed to every chunk call of the
            // site.
            java.util.List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement> made =
                    java.util.Collections.unmodifiableList(
                            decayFor(cx, cz, com.soldelio.jrhfantasy.entity.dwarf.structure.CastleGenerator.generate()));
            SITE_CACHE.put(key, made);
            return made;
        }
    }

    /** LRU cache of decayed manifests per site, holding at most {@link #CACHE_MAX} sites. */
    public static final int CACHE_MAX = 4;
    /**
     * Access-ordered map (third argument true), so a get moves the site to the newest end and a
     * put evicts the least recently used site once more than four are held.
     */
    private static final LinkedHashMap<Long, java.util.List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement>>
            SITE_CACHE = new LinkedHashMap<>(8, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, java.util.List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement>> e) {
            return size() > CACHE_MAX;
        }
    };

    /**
     * Empties the cache so that the next decayedFor for any site regenerates and re-decays.
     */
    public static void clearSiteCache() {
        synchronized (SITE_CACHE) { SITE_CACHE.clear(); }
    }

    /** Diagnostic: how many times a site was fully regenerated vs served from the per-site cache. */
    public static final AtomicInteger MANIFEST_REBUILDS = new AtomicInteger();
    public static final AtomicInteger CACHE_HITS = new AtomicInteger();

    /**
     * Apply the per-site ruin decay to a generator manifest, deterministic in {@code (cx,cz)}. Each
     * 12x12 footprint section rolls a height ceiling and a state band (intact 22 / weathered 26 /
     * broken 28 / foundation 24); broken and foundation sections are cut down, gate sections stay
     * intact. Surviving masonry in non-intact sections is swapped for a weathered ruin palette.
     */
    public static java.util.List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement> decayFor(
            int cx, int cz,
            java.util.List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement> manifest) {
        // Site hash; every section roll and palette roll below comes from it, so the same (cx, cz)
        // gives the same decay.
        long h = SurfaceSites.hash(cx, cz, 379422L);
        final int GATE_LO = 56, GATE_HI = 72, GATE_Z = 24;
        DECAY_INPUT.set(manifest.size());
        // 1) per-section band + height ceiling.
        java.util.Map<Long, Integer> band = new java.util.HashMap<>();
        java.util.Map<Long, Integer> ceil = new java.util.HashMap<>();
        final int SECGRID = 11;          // 12x12 sections over local x,z
        // Rolls sections 0..11 on both axes, 144 in all, though manifest cells only reach index
        // 10.
        for (int sx = 0; sx <= SECGRID; sx++) for (int sz = 0; sz <= SECGRID; sz++) {
            long key = ((long) sx << 32) ^ ((long) sz & 0xffffffffL);
            // A section counts as gate when its x span touches 56..72 and its z start is at most
            // 24, which holds for sx 4, 5, 6 and sz 0, 1, 2, nine sections in all.
            boolean gate = (sx * SECTION <= GATE_HI && (sx + 1) * SECTION >= GATE_LO && sz * SECTION <= GATE_Z);
            SECTIONS_TOTAL.incrementAndGet();
            // Uses a seed different from the band roll's, with 0..33 giving ceiling 0, 34..79
            // ceiling 2 and 80..99 ceiling 4.
            long pick = java.lang.Math.floorMod(SurfaceSites.hash(sx, sz, h ^ 0xC1E11L), 100);
            if (pick < 34) { SECTIONS_CEIL_1.incrementAndGet(); ceil.put(key, 0); }
            else if (pick < 80) { SECTIONS_CEIL_3.incrementAndGet(); ceil.put(key, 2); }
            else { SECTIONS_CEIL_5.incrementAndGet(); ceil.put(key, 4); }

            // The intact band exempts gate sections from the cut and the palette swap, but the
            // ceiling test below still applies to them.
            if (gate) { SECTIONS_GATE_PROTECTED.incrementAndGet(); SECTIONS_INTACT.incrementAndGet(); band.put(key, Integer.MAX_VALUE); }
            else {
                // 0..21 gives intact, 22..47 weathered, 48..75 broken with a cut of 3+r%8 (so r=50
                // cuts above 5), and 76..99 foundation with a cut at 2.
                long r = java.lang.Math.floorMod(SurfaceSites.hash(sx, sz, h), 100);
                if (r < 22) { SECTIONS_INTACT.incrementAndGet();     band.put(key, Integer.MAX_VALUE); }
                else if (r < 48) { SECTIONS_WEATHERED.incrementAndGet(); band.put(key, Integer.MAX_VALUE - 1); }
                else if (r < 76) { SECTIONS_BROKEN.incrementAndGet();   band.put(key, 3 + java.lang.Math.floorMod(r, 8)); } // 3..10
                else            { SECTIONS_FOUNDATION.incrementAndGet();band.put(key, 2); }
            }
        }
        // 2) remove cells above the section's ceiling or cut height, and substitute textures.
        java.util.List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement> out = new java.util.ArrayList<>(manifest.size());
        java.util.Set<Long> kept = new java.util.HashSet<>();
        int removed = 0, swapped = 0;
        for (com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement p : manifest) {
            BlockPos lp = p.pos();
            // Same packing as the section loop; local (70,3,10) falls in section (5,0), a gate
            // section.
            long key = (((long) (lp.getX() / SECTION)) << 32) ^ ((long) (lp.getZ() / SECTION) & 0xffffffffL);
            int cap = band.getOrDefault(key, Integer.MAX_VALUE);
            // Removes anything above the section's ceiling, defaulting to 2 for a key that was
            // never rolled; ceiling 0 keeps only the ground course.
            if (lp.getY() > ceil.getOrDefault(key, 2)) { removed++; continue; }            // section ceiling
            // The two max-value bands mark intact and weathered sections and skip this cut; with
            // ceilings of at most 4, cuts of 5 or more remove nothing further.
            if (lp.getY() >= 2 && cap != Integer.MAX_VALUE && cap != Integer.MAX_VALUE - 1 && lp.getY() > cap) { removed++; continue; } // only broken/foundation
            net.minecraft.world.level.block.state.BlockState st = p.state();
            // The ruin palette applies only to masonry blocks.
            if (cap != Integer.MAX_VALUE && lp.getY() >= 2 && isMasonry(st)) {
                net.minecraft.world.level.block.state.BlockState alt = ruinState(h, lp.getX(), lp.getY(), lp.getZ());
                if (alt != null && !alt.equals(st)) { st = alt; swapped++; }
            }
            kept.add(packLocal(lp.getX(), lp.getY(), lp.getZ()));
            // Keeps the original position and sign lines and changes only the state.
            out.add(new com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement(lp, st, p.signLines()));
        }
        DECAY_REMOVED.addAndGet(removed);
        DECAY_SWAPPED.addAndGet(swapped);
        // 3) count kept cells above y=2 whose block below existed originally but was removed.
        java.util.Set<Long> original = new java.util.HashSet<>();
        for (com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement p : manifest)
            original.add(packLocal(p.pos().getX(), p.pos().getY(), p.pos().getZ()));
        int selfRot = 0;
        for (com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement p : out) {
            BlockPos lp = p.pos();
            if (lp.getY() <= 2) continue;
            long below = packLocal(lp.getX(), lp.getY() - 1, lp.getZ());
            if (original.contains(below) && !kept.contains(below)) selfRot++;
        }
        DECAY_REMOVED_MY_SUPPORT.addAndGet(selfRot);
        return out;
    }

    /** Pack a LOCAL (x,y,z) into a decay-membership key. */
    private static long packLocal(int x, int y, int z) {
        // x and z take 9 bits (0..511, enough for local 0..128) and y takes 12, so (1,2,3) packs
        // to (1<<40)|(2<<20)|3.
        return ((long) (x & 0x1FF) << 40) | ((long) (y & 0xFFF) << 20) | (z & 0x1FF);
    }

    /** Masonry test: block ids the ruin filter is permitted to substitute. */
    private static boolean isMasonry(net.minecraft.world.level.block.state.BlockState s) {
        // Matches on the id path without its namespace, by substring.
        String id = String.valueOf(net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath());
        // The shaped-block exclusions are checked first, so stone_brick_stairs and
        // cobblestone_wall return false even though they contain "stone" or "cobble".
        if (id.contains("slab") || id.contains("stairs") || id.contains("wall") || id.contains("fence")
                || id.contains("door") || id.contains("button") || id.contains("pressure")
                || id.contains("pane") || id.contains("bars") || id.contains("trapdoor") || id.contains("gate"))
            return false;   // shaped blocks are never substituted
        return id.contains("stone") || id.contains("cobble") || id.contains("brick")
                || id.contains("andesite") || id.contains("granite") || id.contains("diorite")
                || id.contains("tuff") || id.contains("gravel");
    }

    /** Weathered ruin substitute for a surviving masonry block (stone-class palette + stair patches). */
    private static net.minecraft.world.level.block.state.BlockState ruinState(long h, int dx, int dy, int dz) {
        // Hashes only the column (dx,dz), so every swapped height in a column rolls the same
        // value; only the stairs rule depends on dy.
        long v = SurfaceSites.hash(dx, dz, h ^ 0x8BADF00DL);
        // Sparse stair patches (~1 in 11) on the low courses only.
        long r = java.lang.Math.floorMod(v >>> 3, 11);
        if (r == 0 && dy <= 4) {
            DECAY_STAIRS.incrementAndGet(); return net.minecraft.world.level.block.Blocks.STONE_BRICK_STAIRS.defaultBlockState(); }
        // Bits from v>>>19 split into 0..13 mossy cobblestone, 14..25 cobblestone, 26..33 mossy
        // stone bricks, and 34..99 the shared stone-ruins brick pick.
        long m = java.lang.Math.floorMod(v >>> 19, 100);
        if (m < 14) { DECAY_MOSSY.incrementAndGet();  return net.minecraft.world.level.block.Blocks.MOSSY_COBBLESTONE.defaultBlockState(); }
        if (m < 26) { DECAY_COBBLE.incrementAndGet(); return net.minecraft.world.level.block.Blocks.COBBLESTONE.defaultBlockState(); }
        if (m < 34) { DECAY_MOSSY.incrementAndGet();  return net.minecraft.world.level.block.Blocks.MOSSY_STONE_BRICKS.defaultBlockState(); }
        DECAY_PALETTE.incrementAndGet();
        // Delegates to the stone-ruins palette with the same site hash and column, so its choice
        // is deterministic per column too.
        return StoneRuinsFeature.brickAt(h, dx, dz);
    }
}
