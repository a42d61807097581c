package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.worldgen.FantasyClimate;
import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.VolcanoFeature;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Blaze dungeons around a volcano: up to {@link #DUNGEONS_PER_VOLCANO} small rooms, one per
 * quarter turn around the site, each reached by a carved corridor that opens as a mouth on the
 * cone's slope.
 *
 * <h2>The rules</h2>
 * <ul>
 *   <li>The room is a small blackstone box on a basalt floor, buried in rock beside the
 *       volcano. Its corridor runs in two straight segments from the room, past a bend, out to
 *       a <b>mouth</b> on the slope, widening and growing taller towards the mouth.</li>
 *   <li>A blaze spawner in the centre, with up to <b>two chests</b> against the walls.</li>
 *   <li>Iron bars gate the corridor around the room and just inside the mouth.</li>
 *   <li>A room is only built where its plan is enclosed by rock and the corridor is walkable.</li>
 * </ul>
 */
public class BlazeDungeonFeature implements Feature {

    public static final MapCodec<BlazeDungeonFeature> CODEC = MapCodec.unit(BlazeDungeonFeature::new);

    public MapCodec<BlazeDungeonFeature> codec() { return CODEC; }

    /**
     * This is never below 52. It grows with the mouth radius once MOUTH_R + 4 passes 52.
     */
    public static int dungeonReach() { return Math.max(52, MOUTH_R + 4); }

    // ---- angle memory (DEBUG, bounded) --------------------------------------
    /** One row per chunk that computed a room angle: {siteX, siteZ, step, ownsRoom 1/0}. */
    public static final Map<Long, int[]> ANGLE_LOG = new java.util.concurrent.ConcurrentHashMap<>();
    public static final java.util.concurrent.atomic.AtomicLong ANGLE_LOG_DROPPED = new java.util.concurrent.atomic.AtomicLong();

    /**
     * chunk key -> {closest miss distance x1000, corridor half-width there x1000}, kept only
     * for corridor passes that carved nothing. Bounded like the other DEV-TOOLS maps.
     */
    public static final Map<Long, long[]> CORRIDOR_ZERO_MISS = new java.util.concurrent.ConcurrentHashMap<>();

    /** Room (x,z) key -> {distance to room, floor y} of the carved corridor column closest to the room. */
    public static final Map<Long, int[]> ARRIVAL = new java.util.concurrent.ConcurrentHashMap<>();

    /** Corridor attempt counter; {@link #CORRIDOR_CHUNKS} holds {first seq, work, corridor count} per chunk. */
    public static final java.util.concurrent.atomic.AtomicInteger CORRIDOR_SEQ = new java.util.concurrent.atomic.AtomicInteger();
    public static final Map<Long, int[]> CORRIDOR_CHUNKS = new java.util.concurrent.ConcurrentHashMap<>();
    public static final java.util.concurrent.atomic.AtomicLong GUARD_SEEN = new java.util.concurrent.atomic.AtomicLong();
    public static final java.util.concurrent.atomic.AtomicLong GUARD_WIDTH = new java.util.concurrent.atomic.AtomicLong();
    public static final java.util.concurrent.atomic.AtomicLong GUARD_INTERIOR = new java.util.concurrent.atomic.AtomicLong();
    public static final java.util.concurrent.atomic.AtomicLong GUARD_BEDROCK = new java.util.concurrent.atomic.AtomicLong();

    /** {seen, width, interior, bedrock, wrote}, summed over the corridors carved per chunk. */
    public static final Map<Long, long[]> GUARD_BY_CHUNK = new java.util.concurrent.ConcurrentHashMap<>();

    /** Room chunk -> sequence number of the corridor carved for it. */
    public static final Map<Long, Integer> ROOM_SEQ = new java.util.concurrent.ConcurrentHashMap<>();

    /** Packs the chunk of a block position into a map key. */
    private static long ck(int x, int z) {
        // The arithmetic shift floors negative coordinates, so x=-1 falls in chunk -1. Chunk x
        // goes in the high 32 bits and chunk z, masked, in the low 32. Example: x=35, z=-5 gives
        // (2<<32) ^ 0xffffffff.
        return (((long) (x >> 4)) << 32) ^ ((z >> 4) & 0xffffffffL);
    }

    // ---- tuning -------------------------------------------------------------

    /** Range of the room's interior half-extent on each axis. */
    private static final int MIN_HALF = 2, MAX_HALF = 3;
    private static final int INTERIOR_H = 3;       // standing room, and not one block more
    private static final int CHESTS = 2;
    /** Share of the room's box that has to already be solid. */
    private static final float MIN_EMBED = 0.60f;
    private static final int BEDROCK_TOP_Y = -218;
    private static final int WORK_CEILING = 4000;  // block reads allowed per placement

    public static final int DUNGEONS_PER_VOLCANO = 4;

    /** Where the room goes, relative to the centre of the base. */
    private static final int ROOM_ABOVE_BASE = 18;
    private static final int ROOM_OFFSET = 45;

    public static final int ANGLE_LOG_CAP = 4096;

    // ---- diagnostics --------------------------------------------------------

    public static volatile int roomsPlaced = 0;
    /** Chunks where the dungeon anchor was not on a volcano site. */
    public static volatile int anchorNoSite = 0;
    /** Room directions skipped because no angle kept the path inside the cone's base radius. */
    public static volatile int anglesRejected = 0;
    public static volatile int chestsPlaced = 0;
    /** {@code chestsIntended - chestsPlaced} is the number of chests that found no spot. */
    public static volatile int chestsIntended = 0;

    /** Every room placed this run, as {x, y, z, siteX, siteZ}. */
    public static final java.util.List<int[]> PLACED =
            java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /** Hard cap on the ledger so a long DEBUG session can never balloon memory; the oldest are kept. */
    private static final int LEDGER_CAP = 4096;
    /** Rooms dropped from the ledger once it was full. */
    public static volatile int ledgerOverflow = 0;

    private static void record(int x, int y, int z, int siteX, int siteZ) {
        // Once the ledger is full, new rooms are only counted and the oldest are kept.
        if (PLACED.size() >= LEDGER_CAP) { synchronized (BlazeDungeonFeature.class) { ledgerOverflow++; } return; }
        PLACED.add(new int[] { x, y, z, siteX, siteZ });
    }

    // ---- corridor shaping ---------------------------------------------------

    /** Mouth and bend radii, as fractions of the cone's base radius. */
    private static final double MOUTH_FRAC = 0.75;
    private static final double BEND_FRAC = 0.68;
    /**
     * Both radii are fixed at class load from the cone's base radius. The bend, at 0.68, always
     * lies inside the mouth, at 0.75.
     */
    private static final int MOUTH_R = (int) Math.round(VolcanoFeature.baseRadius() * MOUTH_FRAC);
    private static final int BEND_R = (int) Math.round(VolcanoFeature.baseRadius() * BEND_FRAC);
    /** Sideways offset of the bend from the straight line out of the site centre. */
    private static final int BEND_OFFSET = 13;

    private static final double CORRIDOR_HALF_W = 1.6; // half-width at the room end
    private static final double MOUTH_HALF_W = 3.2;     // half-width at the mouth end
    private static final int MOUTH_H = 6;              // clearance there, headroom over the 4 used at the room end
    /** Share of the corridor's length over which it tapers from mouth size to corridor size. */
    private static final double TAPER_T = 0.22;
    /** Distance from the mouth where the bars just inside it start. */
    private static final double MOUTH_GATE_FROM = 1.4, MOUTH_GATE_THICK = 2.6;

    /** Corridor clearance at the room end. */
    private static final int CORRIDOR_H = 4;
    /** How far beyond the room's walls the corridor is barred. */
        private static final int GATE_MARGIN = (int) Math.ceil(CORRIDOR_HALF_W) + 1;
    private static final int BARS_FROM_ROOM = 3;
    public static volatile int corridorColumns = 0;
    /** Bars placed this run. */
    public static volatile int barsPlaced = 0;
    /** Mouths on the cone's profile, and mouths raised to terrain standing above it. */
    public static volatile int mouthsOnSurface = 0;
    public static volatile int mouthsFloating = 0;
    /** Most blocks any one room's corridor carve wrote (columns x height). */
    public static volatile int peakCorridorWork = 0;

    /** Iron bars that connect to neighbouring bars and solid blocks. */
    private static void putBar(WorldGenLevel level, int x, int y, int z) {
        BlockState bar = Blocks.IRON_BARS.defaultBlockState()
                .setValue(CrossCollisionBlock.NORTH, barLinks(level, x, y, z - 1))
                .setValue(CrossCollisionBlock.SOUTH, barLinks(level, x, y, z + 1))
                .setValue(CrossCollisionBlock.WEST, barLinks(level, x - 1, y, z))
                .setValue(CrossCollisionBlock.EAST, barLinks(level, x + 1, y, z));
        level.setBlock(new BlockPos(x, y, z), bar, 2);
        synchronized (BlazeDungeonFeature.class) { barsPlaced++; }
    }

    private static boolean barLinks(WorldGenLevel level, int x, int y, int z) {
        BlockState n = level.getBlockState(new BlockPos(x, y, z));
        // Bars join only what stands there when they are placed.
        return n.is(Blocks.IRON_BARS) || n.isSolid();
    }

    // ---- room contents ------------------------------------------------------

    public static final ResourceKey<LootTable> LOOT = BuiltInLootTables.SIMPLE_DUNGEON;
    public static final ResourceKey<EntityType<?>> SPAWNER_MOB =
            ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("blaze"));

    /** Placements cut short because the block-read budget ran out. */
    public static volatile int ceilingTrips = 0;
    /** Rooms rejected because too little of their box was already solid. */
    public static volatile int rejectedEmbed = 0;
    /** Rooms whose floor would sit at or below {@link #BEDROCK_TOP_Y}. */
    public static volatile int rejectedBedrock = 0;
    /** Air cells found under room floors (counted, not rejected). */
    public static volatile int rejectedFloorAir = 0;
    /** Most block reads any one room cost before it was accepted. */
    public static volatile int peakWork = 0;

    // ---- planning ----------------------------------------------------------

    /** Shortest covered run past the room shell a plan accepts. */
    static final double MIN_COVERED = 4.0;
    /** Steepest rise per block a plan accepts. */
    static final double MAX_CLIMB = 1.6;
    static final int PLAN_CACHE_CAP = 4096;

    /** Centre of the first room of the site at {@code siteCentre}, or null if there is none. */
    public static BlockPos roomPosFor(ServerLevel level, BlockPos siteCentre) {
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        long site = VolcanoFeature.readSiteAt(level, siteCentre.getX(), siteCentre.getZ());
        // A site value of 0 means no volcano covers this position.
        if (site == 0L) return null;
        int siteBase = VolcanoFeature.siteBaseOf(gen, level, rs, site);
        long h = VolcanoFeature.siteHash(site);
        double ang = chooseAngleCached(rs, gen.getBiomeSource(), FantasyClimate.sampler(rs),
                VolcanoFeature.siteXOf(site), VolcanoFeature.siteZOf(site), h);
        if (Double.isNaN(ang)) return null;
        int ax = VolcanoFeature.siteXOf(site) + (int) Math.round(Math.cos(ang) * ROOM_OFFSET);
        int az = VolcanoFeature.siteZOf(site) + (int) Math.round(Math.sin(ang) * ROOM_OFFSET);
        // This uses the chosen angle with no quarter turn, which is direction 0.
        return new BlockPos(centreOf(ax, halfOf(h, 0)), siteBase + ROOM_ABOVE_BASE, centreOf(az, halfOf(h, 1)));
    }

    /** {mouthX, mouthY, mouthZ, bendX, bendY, bendZ, summitY} of the first room's corridor, or null. */
    public static int[] entranceGeometry(ServerLevel level, BlockPos siteCentre) {
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        long site = VolcanoFeature.readSiteAt(level, siteCentre.getX(), siteCentre.getZ());
        if (site == 0L) return null;
        int siteBase = VolcanoFeature.siteBaseOf(gen, level, rs, site);
        int summitY = VolcanoFeature.siteSummitOf(site);
        long h = VolcanoFeature.siteHash(site);
        double ang = chooseAngleCached(rs, gen.getBiomeSource(), FantasyClimate.sampler(rs),
                VolcanoFeature.siteXOf(site), VolcanoFeature.siteZOf(site), h);
        if (Double.isNaN(ang)) return null;
        int sx = VolcanoFeature.siteXOf(site);
        int sz = VolcanoFeature.siteZOf(site);
        int mx = sx + (int) Math.round(Math.cos(ang) * MOUTH_R);
        int mz = sz + (int) Math.round(Math.sin(ang) * MOUTH_R);
        int my = Math.max(VolcanoFeature.coneSurfaceY(siteBase, summitY, MOUTH_R),
                VolcanoFeature.baseHeightAt(gen, level, rs, mx, mz)) - 1;
        int roomY = siteBase + ROOM_ABOVE_BASE;
        return new int[] { mx, my, mz,
                (int) Math.round(sx + Math.cos(ang) * BEND_R + -Math.sin(ang) * BEND_OFFSET),
                (my + roomY) / 2,
                (int) Math.round(sz + Math.sin(ang) * BEND_R + Math.cos(ang) * BEND_OFFSET),
                summitY };
    }

    @Override
    public boolean place(WorldGenLevel worldLevel, ChunkGenerator chunkGenerator, RandomSource random, BlockPos pos) {
        FeatureCtx ctx = new FeatureCtx(worldLevel, chunkGenerator, random, pos);
        WorldGenLevel level = ctx.level();
        RandomSource rand = ctx.random();
        BlockPos origin = ctx.origin();
        // & ~15 floors to a multiple of 16 for negatives too: -1 gives -16.
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;
        ChunkGenerator gen = ctx.chunkGenerator();
        RandomState rs = level.getLevel().getChunkSource().randomState();
        BiomeSource bs = gen.getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(rs);
        // The site is looked up at the chunk's centre column.
        long site = VolcanoFeature.siteFor(bs, sampler, chunkMinX + 8, chunkMinZ + 8);
        if (site == 0L) {
            synchronized (BlazeDungeonFeature.class) { anchorNoSite++; }
            return false;
        }
        return placeForSite(level, rand, gen, rs, chunkMinX, chunkMinZ, site);
    }

    /**
     * Builds this chunk's share of the site's rooms and corridors: a room is built only by the
     * chunk that holds its centre, while every chunk carves the corridor columns inside it.
     */
    public boolean placeForSite(WorldGenLevel level, RandomSource rand, ChunkGenerator gen, RandomState rs,
            int chunkMinX, int chunkMinZ, long site) {
        int[] budget = { WORK_CEILING };
        BiomeSource bs = gen.getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(rs);
        int siteX = VolcanoFeature.siteXOf(site);
        int siteZ = VolcanoFeature.siteZOf(site);
        int siteBase = VolcanoFeature.siteBaseOf(gen, level, rs, site);
        boolean any = false;

        // Any rejected plan declines the whole site.
        Plan[] plans = new Plan[DUNGEONS_PER_VOLCANO];
        for (int d = 0; d < DUNGEONS_PER_VOLCANO; d++) {
            plans[d] = planFor(gen, level, rs, bs, sampler, site, d);
            // Every direction is planned before anything is written, so one rejected plan leaves
            // this chunk untouched. A plan depends only on the site and direction, not on which
            // chunk asks, so every chunk of the site declines alike. A null plan (no angle) does
            // not decline the site.
            if (plans[d] != null && !plans[d].ok()) return false;
        }

        for (int d = 0; d < DUNGEONS_PER_VOLCANO; d++) {
            budget[0] = WORK_CEILING;
            long h = VolcanoFeature.siteHash(site);
            // A NaN angle stays NaN after the quarter-turn offset, so the check below still works.
            // All four directions share the one chosen angle, rotated in 90-degree steps.
            double ang = chooseAngleCached(rs, bs, sampler, siteX, siteZ, h) + d * (Math.PI / 2.0);
            if (Double.isNaN(ang)) {
                synchronized (BlazeDungeonFeature.class) { anglesRejected++; }
                continue;
            }
            int roomX = siteX + (int) Math.round(Math.cos(ang) * ROOM_OFFSET);
            int roomZ = siteZ + (int) Math.round(Math.sin(ang) * ROOM_OFFSET);
            int halfX = halfOf(h, 0), halfZ = halfOf(h, 1);
            int roomY = siteBase + ROOM_ABOVE_BASE;
            int centreX = centreOf(roomX, halfX), centreZ = centreOf(roomZ, halfZ);
            // Exactly one chunk builds each room. centreOf keeps the whole shell inside that
            // chunk, so the room's writes never leave it.
            boolean ownsRoom = (centreX & ~15) == chunkMinX && (centreZ & ~15) == chunkMinZ;
            // Only the first direction's entry per chunk is kept. Once the cap is reached, further
            // entries are only counted.
            if (ANGLE_LOG.size() < ANGLE_LOG_CAP) {
                ANGLE_LOG.putIfAbsent(ck(chunkMinX, chunkMinZ),
                        new int[] { siteX, siteZ, angleStepOf(h, ang), ownsRoom ? 1 : 0 });
            } else {
                ANGLE_LOG_DROPPED.incrementAndGet();
            }

            int summitY = VolcanoFeature.painterSummit(site, siteBase);
            double ux = Math.cos(ang), uz = Math.sin(ang);
            double pxv = -Math.sin(ang), pzv = Math.cos(ang);
            int mouthX = siteX + (int) Math.round(ux * MOUTH_R);
            int mouthZ = siteZ + (int) Math.round(uz * MOUTH_R);
            int mouthTerrain = VolcanoFeature.baseHeightAt(gen, level, rs, mouthX, mouthZ);
            int mouthProfile = VolcanoFeature.coneSurfaceY(siteBase, summitY, MOUTH_R);
            // The mouth sits one block below the higher of the painted cone and the real terrain.
            // A tie counts as on the surface.
            int mouthY = Math.max(mouthProfile, mouthTerrain) - 1;
            synchronized (BlazeDungeonFeature.class) {
                if (mouthProfile >= mouthTerrain) mouthsOnSurface++;
                else mouthsFloating++;
            }

            double p0x = mouthX, p0z = mouthZ, p0y = mouthY;
            double p1x = siteX + ux * BEND_R + pxv * BEND_OFFSET;
            double p1z = siteZ + uz * BEND_R + pzv * BEND_OFFSET;
            // The bend's height is midway between the mouth and the room.
            double p1y = (p0y + roomY) / 2.0;
            int halfMax = Math.max(halfX, halfZ);
            double seg1Len = Math.hypot(p1x - centreX, p1z - centreZ);
            // The room end is lowered so the corridor meets the room floor on a slope. The drop is
            // half the mouth-to-room rise, spread over the bend-to-room length, times halfMax+1.
            // Example: a rise of 30, seg1Len 20 and halfMax 3 give round(30/2/20*4) = 3 blocks.
            int drop2 = (int) Math.round((p0y - roomY) / 2.0 / Math.max(1.0, seg1Len) * (halfMax + 1));
            double p2x = centreX, p2z = centreZ, p2y = roomY - drop2;

            if (!ownsRoom) {
                // Another chunk builds the room; only the corridor columns in this chunk are carved.
                int workOnly = carveCorridor(level, chunkMinX, chunkMinZ, p0x, p0y, p0z, p1x, p1y, p1z,
                        p2x, p2y, p2z, centreX, centreZ, halfX, halfZ, plans[d]);
                // This is true if this chunk carved any corridor column for a room another chunk
                // owns.
                any |= workOnly > 0;
                continue;
            }

            int cx = centreX, cz = centreZ, cy = roomY;
            // Floor-air counting reads cy-2, the layer under the basalt floor at cy-1, and that
            // layer must stay above bedrock.
            if (cy - 2 <= BEDROCK_TOP_Y) {
                synchronized (BlazeDungeonFeature.class) { rejectedBedrock++; }
                continue;
            }
            for (int x = cx - halfX - 1; x <= cx + halfX + 1; x++)
                for (int z = cz - halfZ - 1; z <= cz + halfZ + 1; z++) {
                    // When the budget runs out, this returns what has been built so far. Any
                    // directions not yet reached are skipped in this chunk. With halves of 2..3, a
                    // room reads at most 81 + 405 = 486 cells.
                    if (--budget[0] <= 0) { synchronized (BlazeDungeonFeature.class) { ceilingTrips++; } return any; }
                    if (level.getBlockState(new BlockPos(x, cy - 2, z)).isAir()) { synchronized (BlazeDungeonFeature.class) { rejectedFloorAir++; } }
                }

            // The embed box is the shell's footprint from floor to ceiling. Example: halfX 2 and
            // halfZ 3 give 7*9*5 = 315 cells, of which 189 must be non-air. The smallest box is
            // 245 cells, so cells is never zero.
            int solid = 0, cells = 0;
            for (int x = cx - halfX - 1; x <= cx + halfX + 1; x++)
                for (int z = cz - halfZ - 1; z <= cz + halfZ + 1; z++)
                    for (int y = cy - 1; y <= cy + INTERIOR_H; y++) {
                        if (--budget[0] <= 0) { synchronized (BlazeDungeonFeature.class) { ceilingTrips++; } return any; }
                        cells++;
                        if (!level.getBlockState(new BlockPos(x, y, z)).isAir()) solid++;
                    }
            if ((float) solid / cells < MIN_EMBED) {
                synchronized (BlazeDungeonFeature.class) { rejectedEmbed++; }
                continue;
            }
            int usedSoFar = WORK_CEILING - budget[0];
            if (usedSoFar > peakWork) peakWork = usedSoFar;

            // Shell: basalt floor, blackstone walls and ceiling, air inside.
            BlockState shell = Blocks.BLACKSTONE.defaultBlockState();
            BlockState accent = Blocks.POLISHED_BLACKSTONE.defaultBlockState();
            BlockState floor = Blocks.BASALT.defaultBlockState();
            for (int x = cx - halfX - 1; x <= cx + halfX + 1; x++)
                for (int z = cz - halfZ - 1; z <= cz + halfZ + 1; z++)
                    for (int y = cy - 1; y <= cy + INTERIOR_H; y++) {
                        BlockPos at = new BlockPos(x, y, z);
                        boolean edgeX = x == cx - halfX - 1 || x == cx + halfX + 1;
                        boolean edgeZ = z == cz - halfZ - 1 || z == cz + halfZ + 1;
                        boolean isFloor = y == cy - 1;
                        boolean isCeil = y == cy + INTERIOR_H;
                        // The floor covers the full footprint, including under the walls. Flag 2
                        // sends the change to clients without neighbour updates. The walls and
                        // ceiling turn to polished blackstone about one time in four.
                        if (isFloor) level.setBlock(at, floor, 2);
                        else if (!isCeil && !edgeX && !edgeZ) level.setBlock(at, Blocks.CAVE_AIR.defaultBlockState(), 2);
                        else level.setBlock(at, rand.nextInt(4) == 0 ? accent : shell, 2);
                    }

            // Chest spots: air cells against exactly one wall, off the centre.
            List<BlockPos> spots = new ArrayList<>();
            // Spots are interior cells at floor height with exactly one solid horizontal
            // neighbour, so corners, which touch two walls, are excluded. The centre is reserved
            // for the spawner placed after the chests.
            for (int x = cx - halfX; x <= cx + halfX; x++)
                for (int z = cz - halfZ; z <= cz + halfZ; z++) {
                    if (x == cx && z == cz) continue;
                    BlockPos at = new BlockPos(x, cy, z);
                    if (!level.getBlockState(at).isAir()) continue;
                    int walls = 0;
                    for (Direction dir : Direction.Plane.HORIZONTAL)
                        if (level.getBlockState(at.relative(dir)).isSolid()) walls++;
                    if (walls == 1) spots.add(at);
                }
            // This always adds two, even when fewer spots exist.
            synchronized (BlazeDungeonFeature.class) { chestsIntended += CHESTS; }
            List<BlockPos> placedChests = new ArrayList<>();
            while (placedChests.size() < CHESTS && !spots.isEmpty()) {
                BlockPos at = spots.remove(rand.nextInt(spots.size()));
                boolean touches = false;
                for (BlockPos q : placedChests)
                    if (Math.abs(q.getX() - at.getX()) <= 1 && Math.abs(q.getZ() - at.getZ()) <= 1) touches = true;
                if (touches) continue;
                level.setBlock(at, Blocks.CHEST.defaultBlockState(), 2);
                BlockEntity ce = level.getBlockEntity(at);
                // Only the table and seed are stored here; the loot itself is rolled when the
                // chest is first opened.
                if (ce instanceof RandomizableContainerBlockEntity c) c.setLootTable(LOOT, rand.nextLong());
                placedChests.add(at);
                synchronized (BlazeDungeonFeature.class) { chestsPlaced++; }
            }

            BlockPos spawnerPos = new BlockPos(cx, cy, cz);
            level.setBlock(spawnerPos, Blocks.SPAWNER.defaultBlockState(), 2);
            BlockEntity be = level.getBlockEntity(spawnerPos);
            if (be instanceof SpawnerBlockEntity spawner) {
                EntityType<?> blaze = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace("blaze"));
                spawner.setEntityId(blaze, rand);
            } else {
                JrhFantasy.LOGGER.warn("blaze dungeon at {} placed a spawner with no SpawnerBlockEntity", spawnerPos);
            }

            // CORRIDOR_SEQ is incremented at the start of carveCorridor, so seq+1 is the number
            // the next carve is expected to take.
            if (DevTools.DEV_TOOLS) ROOM_SEQ.putIfAbsent(ck(chunkMinX, chunkMinZ), CORRIDOR_SEQ.get() + 1);
            int work = carveCorridor(level, chunkMinX, chunkMinZ, p0x, p0y, p0z, p1x, p1y, p1z,
                    p2x, p2y, p2z, centreX, centreZ, halfX, halfZ, plans[d]);
            if (work > peakCorridorWork) peakCorridorWork = work;
            synchronized (BlazeDungeonFeature.class) { roomsPlaced++; }
            PlacementRecords.record(level, "jrhfantasy:blaze_dungeon", cx, cy, cz);
            record(cx, cy, cz, siteX, siteZ);
            any = true;
        }
        return any;
    }

    /**
     * Carves the corridor columns that fall inside this chunk and bars them near the room and
     * just inside the mouth. Returns the number of blocks written.
     */
    private int carveCorridor(WorldGenLevel level, int chunkMinX, int chunkMinZ,
            double p0x, double p0y, double p0z, double p1x, double p1y, double p1z,
            double p2x, double p2y, double p2z, int roomX, int roomZ, int halfX, int halfZ, Plan plan) {
        int work = 0;
        double len1 = Math.hypot(p2x - p1x, p2z - p1z);
        double len0 = Math.hypot(p1x - p0x, p1z - p0z);
        double lenAll = len0 + len1;
        double sStop = plan == null ? lenAll : plan.sStop();
        double taperLen = TAPER_T * lenAll;
        int mySeq = CORRIDOR_SEQ.incrementAndGet();
        long myChunk = ck(chunkMinX, chunkMinZ);
        long gSeen = 0, gWidth = 0, gInterior = 0, gBedrock = 0, gWrote = 0;
        double missBestD = Double.MAX_VALUE;
        double missHalfW = 0;
        for (int lx = 0; lx < 16; lx++)
            for (int lz = 0; lz < 16; lz++) {
                int wx = chunkMinX + lx;
                int wz = chunkMinZ + lz;
                // Nearest point on either segment: its height, and s measured from the room end.
                double bestD = Double.MAX_VALUE;
                double bestY = 0;
                double bestT = 1;
                double bestS = 0;
                for (int seg = 0; seg < 2; seg++) {
                    double ax = seg == 0 ? p0x : p1x, az = seg == 0 ? p0z : p1z;
                    double bx = seg == 0 ? p1x : p2x, bz = seg == 0 ? p1z : p2z;
                    double ay = seg == 0 ? p0y : p1y, by = seg == 0 ? p1y : p2y;
                    double vx = bx - ax, vz = bz - az;
                    double len2 = vx * vx + vz * vz;
                    // A degenerate segment is skipped. If both segments are degenerate, bestD
                    // stays at its maximum and the column fails the width test.
                    if (len2 <= 1e-4) continue;
                    double tt = ((wx - ax) * vx + (wz - az) * vz) / len2;
                    if (tt < 0) tt = 0;
                    else if (tt > 1) tt = 1;
                    double qx = ax + vx * tt, qz = az + vz * tt;
                    double dd = Math.hypot(wx - qx, wz - qz);
                    if (dd < bestD) {
                        bestD = dd;
                        bestY = ay + (by - ay) * tt;
                        bestT = seg == 0 ? tt * 0.5 : 0.5 + tt * 0.5;
                        // s is measured from the room end. On the mouth segment, tt=0 (the mouth)
                        // gives len1+len0 and tt=1 (the bend) gives len1. On the room segment,
                        // tt=0 (the bend) gives len1 and tt=1 (the room) gives 0.
                        bestS = seg == 0 ? len1 + (1 - tt) * len0 : (1 - tt) * len1;
                    }
                }
                // Columns beyond the exit lie outside the cone and are not carved. The 0.75 slack
                // lets the column at the exit still open.
                if (bestS > sStop + 0.75) {
                    gWidth++;
                    continue;
                }
                // taperF is 0 at sStop, so a column there gets mouth size. It reaches 1 at
                // taperLen or more inward, which gives corridor size. Example: lenAll 40 gives
                // taperLen 8.8, so a column 4.4 in from sStop gets taperF 0.5, half-width 2.4 and
                // height round(5.0) = 5.
                double taperF = Math.min(1.0, Math.max(0.0, sStop - bestS) / Math.max(1.0, taperLen));
                double halfW = MOUTH_HALF_W + (CORRIDOR_HALF_W - MOUTH_HALF_W) * taperF;
                int hgt = (int) Math.round(MOUTH_H + (CORRIDOR_H - MOUTH_H) * taperF);
                gSeen++;
                if (bestD < missBestD) {
                    missBestD = bestD;
                    missHalfW = halfW;
                }
                if (bestD > halfW) {
                    gWidth++;
                    continue;
                }
                // Only the room's interior columns are skipped, so its air, chests and spawner are
                // kept. The wall ring at half+1 is still carved, and that cut is the doorway
                // through the shell.
                if (Math.abs(wx - roomX) <= halfX && Math.abs(wz - roomZ) <= halfZ) {
                    gInterior++;
                    continue;
                }
                int floorY = (int) Math.round(bestY);
                // At least one block has to remain under the floor above bedrock.
                if (floorY - 1 <= BEDROCK_TOP_Y) {
                    gBedrock++;
                    continue;
                }
                // The air runs from floorY up through floorY+hgt-1, and the block at floorY-1 is
                // the walkway.
                for (int y = floorY; y < floorY + hgt; y++)
                    level.setBlock(new BlockPos(wx, y, wz), Blocks.CAVE_AIR.defaultBlockState(), 2);
                work += hgt;
                gWrote++;
                synchronized (BlazeDungeonFeature.class) { corridorColumns++; }
                int dRoom = Math.max(Math.abs(wx - roomX), Math.abs(wz - roomZ));
                if (DevTools.DEV_TOOLS) {
                    // The key packs the room's block coordinates, not its chunk. The merge keeps
                    // the column with the smallest Chebyshev distance to the room.
                    ARRIVAL.merge(((long) roomX << 32) ^ (roomZ & 0xffffffffL), new int[] { dRoom, floorY },
                            (a, b) -> b[0] < a[0] ? b : a);
                }
                // GATE_MARGIN is ceil(1.6)+1 = 3. With half 2, every carved column within 6 blocks
                // of the room centre on both axes is filled with bars to its full height. This
                // closes off the doorway and the first few corridor columns.
                boolean inGateRing = Math.abs(wx - roomX) <= halfX + 1 + GATE_MARGIN
                        && Math.abs(wz - roomZ) <= halfZ + 1 + GATE_MARGIN;
                if (inGateRing)
                    for (int y = floorY; y < floorY + hgt; y++) putBar(level, wx, y, wz);
                double dm = plan == null ? Math.hypot(wx - p0x, wz - p0z)
                        : Math.hypot(wx - plan.mouthX(), wz - plan.mouthZ());
                // This makes a one-block band of bars around the planned mouth point, which is the
                // sBreak point and can lie inward of where the floor meets the surface. Without a
                // plan, the band is measured from p0 instead.
                if (dm >= MOUTH_GATE_FROM && dm < 2.4)
                    for (int y = floorY; y < floorY + hgt; y++) putBar(level, wx, y, wz);
            }
        GUARD_SEEN.addAndGet(gSeen);
        GUARD_WIDTH.addAndGet(gWidth);
        GUARD_INTERIOR.addAndGet(gInterior);
        GUARD_BEDROCK.addAndGet(gBedrock);
        long[] g = { gSeen, gWidth, gInterior, gBedrock, gWrote };
        if (DevTools.DEV_TOOLS) {
            GUARD_BY_CHUNK.merge(myChunk, g,
                    (a, bb) -> new long[] { a[0] + bb[0], a[1] + bb[1], a[2] + bb[2], a[3] + bb[3], a[4] + bb[4] });
        }
        int finalWork = work;
        if (DevTools.DEV_TOOLS) {
            // Per chunk, this keeps the lowest sequence number, the summed work and the number of
            // carves.
            CORRIDOR_CHUNKS.compute(myChunk, (k, v) -> v == null
                    ? new int[] { mySeq, finalWork, 1 }
                    : new int[] { Math.min(v[0], mySeq), v[1] + finalWork, v[2] + 1 });
        }
        // A miss is recorded only when some column lay inside the exit yet none was written.
        if (gWrote == 0 && missBestD != Double.MAX_VALUE && CORRIDOR_ZERO_MISS.size() < ANGLE_LOG_CAP) {
            CORRIDOR_ZERO_MISS.putIfAbsent(myChunk,
                    new long[] { Math.round(missBestD * 1000.0), Math.round(missHalfW * 1000.0) });
        }
        return work;
    }

    /** Outcome of planning one room direction, shared by the plan tool and {@link #placeForSite}.
     *
     *  {@code sStop} is where the corridor comes out at the surface, measured from the room end.
     *  {@code sBreak} is where it stops being fully covered by rock; the mouth bars are placed
     *  around {@code mouthX}/{@code mouthZ}. */
    public record Plan(boolean ok, double sStop, double sBreak, double mouthX, double mouthZ, String why) {}

    /** Plans per RandomState, so another world never reuses them. */
    private static final Map<net.minecraft.world.level.levelgen.RandomState, Map<Long, Plan>> PLAN_CACHE =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** Plans rejected as not enclosed by rock or too steep to walk. */
    public static final java.util.concurrent.atomic.AtomicInteger SITES_UNENCLOSED = new java.util.concurrent.atomic.AtomicInteger();

    /** Plans actually computed this run. */
    public static final java.util.concurrent.atomic.AtomicInteger PLANS_MADE = new java.util.concurrent.atomic.AtomicInteger();

    public static final int ANGLE_CACHE_CAP = 4096;

    /** Cached per site and direction; null when the site has no usable angle. */
    public static Plan planFor(ChunkGenerator gen, LevelHeightAccessor acc, RandomState rs,
                               BiomeSource bs, Climate.Sampler sampler, long site, int d) {
        Map<Long, Plan> m = PLAN_CACHE.computeIfAbsent(rs, k -> new java.util.concurrent.ConcurrentHashMap<>());
        // d is 0..3. The cache is per RandomState, so another world's plans are never reused.
        long key = site * 31L + d;
        Plan p = m.get(key);
        if (p != null) return p;
        p = makePlan(gen, acc, rs, bs, sampler, site, d);
        // A missing angle is not cached, so it is asked again each time. The angle itself is
        // cached, so the repeat is cheap.
        if (p == null) return null;   // no angle -- decline, don't cache
        // Past the cap, plans are still returned but recomputed on every call.
        if (m.size() < PLAN_CACHE_CAP) m.put(key, p);
        return p;
    }

    private static Plan makePlan(ChunkGenerator gen, LevelHeightAccessor acc, RandomState rs,
                                 BiomeSource bs, Climate.Sampler sampler, long site, int d) {
        int siteX = VolcanoFeature.siteXOf(site);
        int siteZ = VolcanoFeature.siteZOf(site);
        int siteBase = VolcanoFeature.siteBaseOf(gen, acc, rs, site);
        long h = VolcanoFeature.siteHash(site);

        double ang0 = chooseAngleCached(rs, bs, sampler, siteX, siteZ, h);
        if (Double.isNaN(ang0)) return null;   // no angle keeps the path on the cone
        double ang = ang0 + d * (Math.PI / 2.0);

        int roomX = siteX + (int) Math.round(Math.cos(ang) * ROOM_OFFSET);
        int roomZ = siteZ + (int) Math.round(Math.sin(ang) * ROOM_OFFSET);
        int halfX = halfOf(h, 0), halfZ = halfOf(h, 1);
        int roomY = siteBase + ROOM_ABOVE_BASE;
        int centreX = centreOf(roomX, halfX), centreZ = centreOf(roomZ, halfZ);

        // Mouth. Path points are carried as doubles; cells come from rounding.
        int summitY = VolcanoFeature.painterSummit(site, siteBase);
        double ux = Math.cos(ang), uz = Math.sin(ang);
        double pxv = -Math.sin(ang), pzv = Math.cos(ang);
        // On the higher of the painted cone and the terrain.
        int mouthX = siteX + (int) Math.round(ux * MOUTH_R);
        int mouthZ = siteZ + (int) Math.round(uz * MOUTH_R);
        int mouthY = Math.max(VolcanoFeature.coneSurfaceY(siteBase, summitY, MOUTH_R),
                VolcanoFeature.baseHeightAt(gen, acc, rs, mouthX, mouthZ)) - 1;   // one below the surface

        // Two straight segments: mouth p0 -> bend p1 -> room p2.
        double p0x = mouthX, p0z = mouthZ, p0y = mouthY;
        double p1x = siteX + ux * BEND_R + pxv * BEND_OFFSET;
        double p1z = siteZ + uz * BEND_R + pzv * BEND_OFFSET;
        double p1y = (p0y + roomY) / 2.0;
        int halfMax = Math.max(halfX, halfZ);
        double seg1Len = Math.hypot(p1x - centreX, p1z - centreZ);
        int drop2 = (int) Math.round((p0y - roomY) / 2.0 / Math.max(1.0, seg1Len) * (halfMax + 1));
        double p2x = centreX, p2z = centreZ, p2y = roomY - drop2;   // a gentle drop into the room

        // Segments are traversed p2 -> p1 -> p0 (room end to mouth).

        // The whole room has to be buildable, not just its centre.
        PLANS_MADE.incrementAndGet();
        // The room's shell must be under rock.
        int ceil = roomY + INTERIOR_H;
        for (int x = centreX - halfX - 1; x <= centreX + halfX + 1; x++)
            for (int z = centreZ - halfZ - 1; z <= centreZ + halfZ + 1; z++)
                if (VolcanoFeature.predictedTopAt(gen, acc, rs, site, x, z) < ceil + 1) {
                    SITES_UNENCLOSED.incrementAndGet();
                    return new Plan(false, 0, 0, p0x, p0z, "room shell not under rock at " + x + "," + z);
                }
        // The walls too: the ring around the shell must reach the ceiling.
        for (int x = centreX - halfX - 2; x <= centreX + halfX + 2; x++)
            for (int z = centreZ - halfZ - 2; z <= centreZ + halfZ + 2; z++) {
                if (Math.abs(x - centreX) <= halfX + 1 && Math.abs(z - centreZ) <= halfZ + 1) continue;
                if (VolcanoFeature.predictedTopAt(gen, acc, rs, site, x, z) < ceil) {
                    SITES_UNENCLOSED.incrementAndGet();
                    return new Plan(false, 0, 0, p0x, p0z, "room side wall not in rock at " + x + "," + z);
                }
            }

        // len1 is the room-side segment, len0 the mouth-side one.
        double len1 = Math.hypot(p2x - p1x, p2z - p1z);
        double len0 = Math.hypot(p1x - p0x, p1z - p0z);
        double lenAll = len0 + len1;
        double taperLen = TAPER_T * lenAll;
        // The corridor starts outside the room's walls at +-(half+1).
        double sShell = halfMax + 1.5;
        // First point past the shell where the narrow corridor is no longer under rock.
        double sBreak = -1;
        for (double s = sShell; s <= lenAll; s += 0.5) {
            // The narrow corridor is tested 5 high, one above CORRIDOR_H, so a block of roof is
            // required. The scan starts just outside the shell and steps half a block.
            if (!covered(gen, acc, rs, site, s, CORRIDOR_HALF_W, 5, len0, len1, p0x, p0y, p0z, p1x, p1y, p1z, p2x, p2y, p2z)) {
                sBreak = s;
                break;
            }
        }
        if (sBreak < 0) sBreak = lenAll;

        // Pull the break back until the widening section before it is covered too; repeat to convergence.
        for (int pass = 0; pass < 8; pass++) {
            boolean moved = false;
            for (double s = Math.max(sShell, sBreak - taperLen); s < sBreak; s += 0.5) {
                double tT = (sBreak - s) / Math.max(1.0, taperLen);
                double halfW = MOUTH_HALF_W + (CORRIDOR_HALF_W - MOUTH_HALF_W) * tT;
                int hgt = (int) Math.round(MOUTH_H + (CORRIDOR_H - MOUTH_H) * tT);
                if (!covered(gen, acc, rs, site, s, halfW, hgt, len0, len1, p0x, p0y, p0z, p1x, p1y, p1z, p2x, p2y, p2z)) {
                    sBreak = s;
                    moved = true;
                    break;
                }
            }
            if (!moved) break;
        }
        // The corridor needs at least MIN_COVERED blocks under rock past the shell. Otherwise the
        // plan fails.
        if (sBreak - sShell < MIN_COVERED) {
            SITES_UNENCLOSED.incrementAndGet();
            return new Plan(false, 0, sBreak, p0x, p0z,
                    String.format(java.util.Locale.ROOT, "corridor under rock only %.1f past the shell", sBreak - sShell));
        }

        // Where the path comes out at the surface.
        double sStop = lenAll;
        // The exit is the first point from the break outward whose rounded floor is at or above
        // the predicted top. If no point qualifies, it is the far end of the mouth segment.
        for (double s = sBreak; s <= lenAll; s += 0.5) {
            double[] q = pathAt(s, len0, len1, p0x, p0y, p0z, p1x, p1y, p1z, p2x, p2y, p2z);
            int top = VolcanoFeature.predictedTopAt(gen, acc, rs, site, (int) Math.round(q[0]), (int) Math.round(q[2]));
            if ((int) Math.round(q[1]) >= top) {
                sStop = s;
                break;
            }
        }
        double climb = 0;
        // This is the steepest floor change over any one-block step between the shell and the
        // exit, sampled every half block. A climb above 1.6 rejects the plan.
        for (double s = sShell; s + 1 <= sStop; s += 0.5) {
            double[] a0 = pathAt(s, len0, len1, p0x, p0y, p0z, p1x, p1y, p1z, p2x, p2y, p2z);
            double[] a1 = pathAt(s + 1, len0, len1, p0x, p0y, p0z, p1x, p1y, p1z, p2x, p2y, p2z);
            climb = Math.max(climb, Math.abs(a1[1] - a0[1]));
        }
        if (climb > MAX_CLIMB) {
            SITES_UNENCLOSED.incrementAndGet();
            return new Plan(false, sStop, sBreak, p0x, p0z,
                    String.format(java.util.Locale.ROOT, "corridor too steep to walk (climb %.2f a block)", climb));
        }
        // The plan's mouth point is taken at sBreak, not at sStop. The bars near the mouth are
        // measured from this point.
        double[] mq = pathAt(sBreak, len0, len1, p0x, p0y, p0z, p1x, p1y, p1z, p2x, p2y, p2z);
        return new Plan(true, sStop, sBreak, mq[0], mq[2],
                String.format(java.util.Locale.ROOT, "ok (climb %.2f a block)", climb));
    }

    /** True if the predicted terrain top covers every column across the corridor at s, up to {@code hgt} above its floor. */
    static boolean covered(ChunkGenerator gen, LevelHeightAccessor acc, RandomState rs, long site, double s,
            double halfW, int hgt, double len0, double len1, double p0x, double p0y, double p0z,
            double p1x, double p1y, double p1z, double p2x, double p2y, double p2z) {
        double[] q = pathAt(s, len0, len1, p0x, p0y, p0z, p1x, p1y, p1z, p2x, p2y, p2z);
        // This is the unit direction from room toward mouth on whichever segment holds s. The
        // offset across the corridor runs along (-dz, dx).
        double dx = s < len1 ? (p1x - p2x) / Math.max(1e-6, len1) : (p0x - p1x) / Math.max(1e-6, len0);
        double dz = s < len1 ? (p1z - p2z) / Math.max(1e-6, len1) : (p0z - p1z) / Math.max(1e-6, len0);
        int floorY = (int) Math.round(q[1]);
        double reach = halfW + 1;   // +1 = the walls
        // Half-block steps from -(halfW+1) to +(halfW+1) reach every cell across the corridor,
        // including one wall cell on each side. The 1e-9 keeps the last step from being lost to
        // rounding.
        for (double o = -reach; o <= reach + 1e-9; o += 0.5) {
            int x = (int) Math.round(q[0] - dz * o);
            int z = (int) Math.round(q[2] + dx * o);
            if (VolcanoFeature.predictedTopAt(gen, acc, rs, site, x, z) < floorY + hgt) return false;
        }
        return true;
    }

    /** Position {@code s} metres along the two-segment run (room end -> mouth). */
    static double[] pathAt(double s, double len0, double len1, double p0x, double p0y, double p0z,
            double p1x, double p1y, double p1z, double p2x, double p2y, double p2z) {
        if (s <= len1) {
            double t = len1 <= 1e-6 ? 1 : s / len1;
            return new double[] { p2x + (p1x - p2x) * t, p2y + (p1y - p2y) * t, p2z + (p1z - p2z) * t };
        }
        // s past lenAll is clamped to the mouth, and a zero-length segment maps straight to its
        // far end.
        double t = len0 <= 1e-6 ? 1 : Math.min(1, (s - len1) / len0);
        return new double[] { p1x + (p0x - p1x) * t, p1y + (p0y - p1y) * t, p1z + (p0z - p1z) * t };
    }

    // ---- interior angle -----------------------------------------------------

    private static final Map<net.minecraft.world.level.levelgen.RandomState, Map<Long, Double>> ANGLE_CACHE =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
    /** Angles computed but NOT cached because the cache was full. */
    public static final java.util.concurrent.atomic.AtomicLong ANGLE_CACHE_DROPPED = new java.util.concurrent.atomic.AtomicLong();
    /** Angle computations that missed the cache. */
    public static final java.util.concurrent.atomic.AtomicLong ANGLE_CACHE_MISSES = new java.util.concurrent.atomic.AtomicLong();
    /** Angle answers served from the cache. */
    public static final java.util.concurrent.atomic.AtomicLong ANGLE_CACHE_HITS = new java.util.concurrent.atomic.AtomicLong();
    /** 16 tries on a 22.5 degree grid. */
    private static final int ANGLE_TRIES = 16;
    /** Samples per path segment when testing an angle. */
    private static final int PATH_SAMPLES = 6;

    // The angle is deterministic in the world, so it is cached per RandomState.
    private static double chooseAngleCached(net.minecraft.world.level.levelgen.RandomState rs,
            BiomeSource bs, Climate.Sampler sampler, int siteX, int siteZ, long h) {
        Map<Long, Double> m = ANGLE_CACHE.computeIfAbsent(rs, k -> new java.util.concurrent.ConcurrentHashMap<>());
        // The key packs the site's block coordinates, x high and z low.
        long key = (((long) siteX) << 32) ^ (siteZ & 0xffffffffL);
        Double v = m.get(key);
        if (v != null) { ANGLE_CACHE_HITS.incrementAndGet(); return v; }
        double ang = chooseAngle(bs, sampler, siteX, siteZ, h);
        ANGLE_CACHE_MISSES.incrementAndGet();
        // A full cache still returns the angle, which is then recomputed on the next call.
        if (m.size() < ANGLE_CACHE_CAP) m.put(key, ang);
        else ANGLE_CACHE_DROPPED.incrementAndGet();
        return ang;
    }

    /**
     * First 22.5-degree step that keeps the path inside the cone's base radius, starting from a
     * per-site offset so rooms do not all take the same compass direction. NaN if none does.
     */
    private static double chooseAngle(BiomeSource bs, Climate.Sampler sampler, int siteX, int siteZ, long siteHash) {
        // The base heading is a whole number of degrees, 0..359, fixed by the site hash. Rooms at
        // different sites therefore start facing different ways.
        double base = Math.floorMod(siteHash >>> 12, 360L) * Math.PI / 180.0;
        for (int k = 0; k < ANGLE_TRIES; k++) {
            double ang = base + k * (2 * Math.PI / ANGLE_TRIES);
            // The 16 tries cover the full circle, and the first passing one wins.
            if (pathInsidePatch(bs, sampler, siteX, siteZ, ang)) return ang;
        }
        return Double.NaN;
    }

    private static boolean pathInsidePatch(BiomeSource bs, Climate.Sampler sampler, int siteX, int siteZ, double ang) {
        double ux = Math.cos(ang), uz = Math.sin(ang);
        double pxv = -Math.sin(ang), pzv = Math.cos(ang);
        double rx = siteX + ux * ROOM_OFFSET, rz = siteZ + uz * ROOM_OFFSET;
        double bx = siteX + ux * BEND_R + pxv * BEND_OFFSET, bz = siteZ + uz * BEND_R + pzv * BEND_OFFSET;
        double mx = siteX + ux * MOUTH_R, mz = siteZ + uz * MOUTH_R;
        double limit = VolcanoFeature.baseRadius();
        for (int seg = 0; seg < 2; seg++) {
            double ax = seg == 0 ? rx : bx, az = seg == 0 ? rz : bz;
            double cx2 = seg == 0 ? bx : mx, cz2 = seg == 0 ? bz : mz;
            for (int i = 0; i <= PATH_SAMPLES; i++) {
                double t = i / (double) PATH_SAMPLES;
                double qx = ax + (cx2 - ax) * t, qz = az + (cz2 - az) * t;
                double dx = qx - siteX, dz = qz - siteZ;
                // Squared distances are compared. Room, bend and mouth are each tested, along with
                // 5 points between on each segment.
                if (dx * dx + dz * dz > limit * limit) return false;
            }
        }
        return true;
    }

    /** The angle a site would choose. NaN => shut off. */
    public static double chosenAngleAt(ServerLevel level, int siteX, int siteZ) {
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        long site = VolcanoFeature.readSiteAt(level, siteX, siteZ);
        if (site == 0L) return Double.NaN;
        return chooseAngleCached(rs, gen.getBiomeSource(), FantasyClimate.sampler(rs),
                VolcanoFeature.siteXOf(site), VolcanoFeature.siteZOf(site), VolcanoFeature.siteHash(site));
    }

    /** Whether the path at the site's base heading, without stepping, stays inside the cone. */
    public static boolean fixedAnglePathInside(ServerLevel level, int siteX, int siteZ) {
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        long site = VolcanoFeature.readSiteAt(level, siteX, siteZ);
        if (site == 0L) return false;
        long h = VolcanoFeature.siteHash(site);
        double base = Math.floorMod(h >>> 12, 360L) * Math.PI / 180.0;
        return pathInsidePatch(gen.getBiomeSource(), FantasyClimate.sampler(rs),
                VolcanoFeature.siteXOf(site), VolcanoFeature.siteZOf(site), base);
    }

    /** Step index 0-15 of a chosen angle off this site's base heading — comparable across cells of one site. */
    public static int angleStepOf(long siteHash, double ang) {
        double base = Math.floorMod(siteHash >>> 12, 360L) * Math.PI / 180.0;
        double step = 2 * Math.PI / ANGLE_TRIES;
        double d = ang - base;
        while (d < 0) d += 2 * Math.PI;
        // The difference is first brought to at least zero. Rounding and taking % 16 map an angle
        // just under a full turn back to step 0.
        return (int) Math.round(d / step) % ANGLE_TRIES;
    }

    /** Raw site hash at a position (0 if none) — the per-site key {@link #angleStepOf} is relative to. */
    public static long siteHashAt(ServerLevel level, int siteX, int siteZ) {
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        long site = VolcanoFeature.readSiteAt(level, siteX, siteZ);
        return site == 0L ? 0L : VolcanoFeature.siteHash(site);
    }

    /** The centre of the site at a position, at y 0, or null if there is none. */
    public static BlockPos siteCentreAt(ServerLevel level, int px, int pz) {
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        long site = VolcanoFeature.readSiteAt(level, px, pz);
        if (site == 0L) return null;
        return new BlockPos(VolcanoFeature.siteXOf(site), 0, VolcanoFeature.siteZOf(site));
    }

    // ---- helpers ------------------------------------------------------------

    private static int clamp(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }

    private static int halfOf(long h, int axis) {
        long m = h ^ (0x9E3779B97F4A7C15L * (axis + 1));
        m ^= m >>> 29;
        m *= 0xBF58476D1CE4E5B9L;
        m ^= m >>> 32;
        // The result is in [MIN_HALF, MAX_HALF], that is 2 or 3, and depends only on the site hash
        // and axis. Every chunk of a site therefore agrees on the room size. floorMod keeps it
        // non-negative when m is negative.
        return MIN_HALF + (int) Math.floorMod(m, (long) (MAX_HALF - MIN_HALF + 1));
    }

    /** Clamps a room centre so the room's walls stay inside the anchor's chunk. */
    private static int centreOf(int anchor, int half) {
        int chunkMin = anchor & ~15;
        // The centre is kept within [chunkMin+half+1, chunkMin+14-half], so the walls at centre
        // +-(half+1) stay in the anchor's chunk. Example: anchor 33 with half 3 gives range [36,
        // 43], so the centre becomes 36 and the walls span 32..40. Since half is at most 3, the
        // range never inverts.
        return clamp(anchor, chunkMin + half + 1, chunkMin + 15 - half - 1);
    }
}
