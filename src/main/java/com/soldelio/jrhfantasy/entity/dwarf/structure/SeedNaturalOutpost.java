package com.soldelio.jrhfantasy.entity.dwarf.structure;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.entity.elf.town.NaturalTownSeedDecision;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import com.soldelio.jrhfantasy.worldgen.FantasyClimate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Seeds one natural dwarven settlement (the deed office and its shops) in the fantasy dimension.
 * At most one is seeded, at the first valid high, flat mountain shelf found near spawn at startup or
 * near a player later, and only if no deed office already exists.
 */
public final class SeedNaturalOutpost {
    private SeedNaturalOutpost() {}

    /** High, bare mountain biomes where a dwarven settlement may stand. */
    public static final Set<ResourceKey<Biome>> ALLOWED_BIOMES = Set.of(
            bk("high_peaks_stone"), bk("dragon_cliffs"));

    private static ResourceKey<Biome> bk(String path) {
        // Biome keys live in the jrhfantasy namespace.
        return ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    /** Distance walked between candidate sites while hunting for a shelf. */
    private static final int SEARCH_STEP = 24;
    /** How far out from spawn the startup search goes, in rings of {@link #SEARCH_STEP}. */
    private static final int SEARCH_MAX_RINGS = 42; // ~1000 blocks
    /** How far the exploration check searches around each player. */
    public static final int EXPLORATION_SEARCH_RINGS = 12; // ~288 blocks
    /** How often (ticks) players are tested. */
    public static final int EXPLORATION_CHECK_INTERVAL_TICKS = 200;

    /** Keep a seeded settlement well clear of spawn. */
    public static final int MIN_SPAWN_DISTANCE = 400; // blocks
    /** Minimum surface altitude for the settlement. */
    public static final int MIN_ALTITUDE = 140;
    /** Max surface-height spread across the sampled footprint. */
    public static final int FLATNESS_MAX_SPREAD = 4;
    /** Step (blocks) of the footprint ground/biome sweep when checking a site is a flat shelf. */
    private static final int SAMPLE_STEP = 8;
    /** Flatness/biome checks extend this far beyond the plots. */
    private static final int FOOTPRINT_MARGIN = 8;

    /** A building in the settlement: its deed id (the reservation key), footprint size, top local Y,
     *  its block offset from the settlement centre, and its block builder. */
    public record Plot(String deedId, int size, int topY, int dx, int dz,
                       Supplier<List<BlockPlacement>> build) {}

    /** The settlement: the deed office and two village shops. Offsets are in blocks. */
    public static final List<Plot> PLOTS = List.of(
            new Plot("deed_office",   11, 8, 0,  0, DeedShopGenerator::generate),
            new Plot("village_shop",   9, 7, 14, 0, VillageShopGenerator::blacksmithShop),
            new Plot("village_shop",   9, 7, 0,  14, VillageShopGenerator::masonShop));

    /** Switch for the settlement-seeding pass; currently off. */
    public static final boolean SEEDING_ENABLED = false;

    /** Min/max X and Z offsets covered by all plots, no margin. */
    private static int[] footprintBounds() {
        // With the current plots the bounds are 0..22 on both X and Z, since 14 + 9 - 1 = 22. The
        // footprint extends only toward +X and +Z from the anchor.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
        for (Plot p : PLOTS) {
            minX = Math.min(minX, p.dx());
            maxX = Math.max(maxX, p.dx() + p.size() - 1);
            minZ = Math.min(minZ, p.dz());
            maxZ = Math.max(maxZ, p.dz() + p.size() - 1);
        }
        return new int[]{minX, maxX, minZ, maxZ};
    }

    public static void register() {
        if (SEEDING_ENABLED) {
            ServerLifecycleEvents.SERVER_STARTED.register(SeedNaturalOutpost::onServerStarted);
            ServerTickEvents.END_SERVER_TICK.register(SeedNaturalOutpost::onServerTick);
        }
    }

    /** At world load: if a settlement already stands, just set the flag; otherwise try to seed near
     *  spawn. */
    private static void onServerStarted(MinecraftServer server) {
        ServerLevel level = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        // Nothing happens outside the fantasy level or in a disallowed dimension.
        if (level == null || !DimensionRules.isAllowedDimension(level)) return;
        NaturalOutpostState flag = NaturalOutpostState.get(level);
        NaturalTownSeedDecision decision = NaturalTownSeedDecision.decide(
                flag.isSeeded(), existingSettlements(level));
        switch (decision) {
            case SET_FLAG_ONLY -> {
                flag.markSeeded(); // a settlement stands — never seed one over it
                JrhFantasy.LOGGER.info("Natural dwarven settlement: one already exists -- flag set, seeding nothing.");
            }
            case SEED -> {
                BlockPos spawn = level.getRespawnData().pos();
                if (!attemptSeedFrom(level, flag, spawn, SEARCH_MAX_RINGS)) {
                    // No qualifying site near spawn. The flag stays unset, so the exploration check
                    // will seed the first time a player is near suitable terrain.
                    JrhFantasy.LOGGER.info("Natural dwarven settlement: no qualifying mountain shelf near spawn {} at startup -- will seed when a player explores into high stone.", spawn);
                }
            }
            default -> { }
        }
    }

    /** Periodically search around players for a site, until the settlement has been seeded. */
    private static void onServerTick(MinecraftServer server) {
        // Runs once every 200 ticks, which is 10 seconds at 20 ticks per second.
        if (server.getTickCount() % EXPLORATION_CHECK_INTERVAL_TICKS != 0) return;
        ServerLevel level = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        if (level == null) return;
        tickNaturalOutpost(level);
    }

    private static void tickNaturalOutpost(ServerLevel level) {
        if (!DimensionRules.isAllowedDimension(level)) return;
        NaturalOutpostState flag = NaturalOutpostState.get(level);
        if (flag.isSeeded()) return;                    // already seeded (or adopted an existing one)
        if (existingSettlements(level) > 0) {           // a settlement is already here
            flag.markSeeded();
            return;
        }
        // The first player whose area yields a site wins. After that the flag is set, and later
        // ticks stop at the isSeeded check.
        for (ServerPlayer player : level.players()) {
            if (attemptSeedFrom(level, flag, player.blockPosition(), EXPLORATION_SEARCH_RINGS)) return;
        }
    }

    /** 1 if a deed office is reserved anywhere in the level, else 0. */
    private static int existingSettlements(ServerLevel level) {
        // A 30,000,000-block radius around the origin spans the whole world border. The result is
        // returned as a count to feed NaturalTownSeedDecision.
        return StructureFootprints.anyWithin(level, BlockPos.ZERO,
                30_000_000, "deed_office") ? 1 : 0;
    }

    /** Seed near {@code from} if a valid site turns up within {@code maxRings}; sets the flag on success. */
    private static boolean attemptSeedFrom(ServerLevel level, NaturalOutpostState flag, BlockPos from, int maxRings) {
        BlockPos site = findValidSite(level, from, maxRings);
        if (site == null) return false;
        // The flag is set only after seedAt returns, so a throw during placement leaves it unset.
        seedAt(level, site);
        flag.markSeeded();
        JrhFantasy.LOGGER.info("Natural dwarven settlement seeded at {}", site);
        return true;
    }

    /** Ring-search outward from {@code from} for a high, suitably-biomed flat shelf far from spawn.
     *  Read-only (no world writes). Null if none is found within {@code maxRings}. */
    public static BlockPos findValidSite(ServerLevel level, BlockPos from, int maxRings) {
        if (!DimensionRules.isAllowedDimension(level)) return null;
        RandomState randomState = level.getChunkSource().randomState();
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        BlockPos spawn = level.getRespawnData().pos();
        long minSpawnSqr = (long) MIN_SPAWN_DISTANCE * MIN_SPAWN_DISTANCE;

        // Ring 0 is the start column itself, and ring r has 8r edge cells. The 42 startup rings
        // give 1 + 8 * 903 = 7225 candidates, reaching 1008 blocks out on each axis.
        for (int ring = 0; ring <= maxRings; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue; // ring edge only
                    int bx = from.getX() + dx * SEARCH_STEP;
                    int bz = from.getZ() + dz * SEARCH_STEP;
                    double sx = bx - spawn.getX(), sz = bz - spawn.getZ();
                    // Spawn distance is measured at the anchor column only, not across the
                    // footprint.
                    if (sx * sx + sz * sz < (double) minSpawnSqr) continue; // too close to spawn

                    if (siteAcceptable(level, generator, randomState, bx, bz)) {
                        // Only X and Z of the result are used by seedAt, because each plot is
                        // regrounded there.
                        int y = generator.getBaseHeight(bx, bz, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
                        return new BlockPos(bx, y, bz);
                    }
                }
            }
        }
        return null;
    }

    /**
     * A site is acceptable when the anchor column and every sample across the footprint (plus
     * {@link #FOOTPRINT_MARGIN}) is at least {@link #MIN_ALTITUDE} high, lies in an allowed biome, and
     * the surface heights span no more than {@link #FLATNESS_MAX_SPREAD}.
     */
    private static boolean siteAcceptable(ServerLevel level, ChunkGenerator generator,
                                          RandomState rs, int bx, int bz) {
        BiomeSource source = generator.getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(rs);

        // The anchor column: high enough and in the right biome.
        int centreH = generator.getBaseHeight(bx, bz, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
        // A cheap reject on one column before the footprint sweep.
        if (centreH < MIN_ALTITUDE) return false;
        // Biomes are sampled in quart coordinates (block >> 2), that is at 4-block resolution.
        if (!isAllowedBiome(FantasyClimate.noiseBiome(source, bx >> 2, centreH >> 2, bz >> 2, sampler))) return false;

        // Sample the footprint and margin, track the envelope of surface heights, and bail the moment
        // it spans more than FLATNESS_MAX_SPREAD.
        int[] b = footprintBounds();
        // With bounds 0..22 and margin 8 the window is bx - 8 .. bx + 30. Step 8 samples bx - 8,
        // bx, bx + 8, bx + 16 and bx + 24, giving a 5 x 5 grid.
        int minWX = bx + b[0] - FOOTPRINT_MARGIN, maxWX = bx + b[1] + FOOTPRINT_MARGIN;
        int minWZ = bz + b[2] - FOOTPRINT_MARGIN, maxWZ = bz + b[3] + FOOTPRINT_MARGIN;
        int minH = Integer.MAX_VALUE, maxH = Integer.MIN_VALUE;
        for (int x = minWX; x <= maxWX; x += SAMPLE_STEP) {
            for (int z = minWZ; z <= maxWZ; z += SAMPLE_STEP) {
                int h = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
                if (h < MIN_ALTITUDE) return false;
                Holder<Biome> spot =
                        FantasyClimate.noiseBiome(source, x >> 2, h >> 2, z >> 2, sampler);
                if (!isAllowedBiome(spot)) return false;   // any part of the footprint off the habitat → reject
                minH = Math.min(minH, h);
                maxH = Math.max(maxH, h);
                // The min/max envelope only widens, so a spread that once exceeds the limit can
                // never recover.
                if (!flatEnough(minH, maxH)) return false;   // tilted → reject (fail fast)
            }
        }
        return true;
    }

    /** The flatness test: the surface-height spread must stay within {@link #FLATNESS_MAX_SPREAD}. */
    public static boolean flatEnough(int minSurface, int maxSurface) {
        // Heights 140..144 pass (spread 4); heights 140..145 fail.
        return maxSurface - minSurface <= FLATNESS_MAX_SPREAD;
    }

    /** Is {@code key} one of the allowed settlement biomes? */
    public static boolean isAllowedBiome(ResourceKey<Biome> key) {
        return ALLOWED_BIOMES.contains(key);
    }

    /**
     * Holder form for noise-sampled biomes; the key overload above tests set membership directly.
     */
    private static boolean isAllowedBiome(Holder<Biome> biome) {
        for (ResourceKey<Biome> allowed : ALLOWED_BIOMES) {
            if (biome.is(allowed)) return true;
        }
        return false;
    }

    /** Every chunk a site at {@code (bx,bz)} would occupy — the whole plot footprint's chunk range, no
     *  margin. */
    public static List<ChunkPos> footprintChunks(int bx, int bz) {
        int[] b = footprintBounds();
        List<ChunkPos> chunks = new ArrayList<>();
        // >> 4 floors toward negative infinity, so negative coordinates map to the right chunk.
        // For example, bx = 100 covers X 100..122, which is chunks 6..7.
        for (int cx = (bx + b[0]) >> 4; cx <= (bx + b[1]) >> 4; cx++) {
            for (int cz = (bz + b[2]) >> 4; cz <= (bz + b[3]) >> 4; cz++) {
                chunks.add(new ChunkPos(cx, cz));
            }
        }
        return chunks;
    }

    /** Force-load the footprint, then for each plot ground it at its lowest surface, reserve it and
     *  place it; unforce afterwards. */
    public static void seedAt(ServerLevel level, BlockPos centre) {
        List<ChunkPos> chunks = footprintChunks(centre.getX(), centre.getZ());
        for (ChunkPos c : chunks) {
            level.setChunkForced(c.x(), c.z(), true);
            // Each chunk is forced and then loaded here, so it is present before any plot is
            // grounded or placed.
            level.getChunk(c.x(), c.z());
        }
        try {
            // Local front and desired front are both NORTH, so the rotation is NONE and apply
            // passes the list through unchanged.
            Direction front = Direction.NORTH;
            for (Plot p : PLOTS) {
                // Each plot is grounded on its own, so plots may sit at different heights.
                BlockPos origin = groundedOrigin(level, centre.getX() + p.dx(), centre.getZ() + p.dz(), p.size());
                StructureFootprints.reserve(level, origin, p.size(), p.deedId());
                // Only this SitePlacement's rotation is used, via apply; the blocks are positioned
                // from origin by placeAll.
                OutpostGenerator.placeAll(level, origin,
                        SitePlacement.at(origin, front, front, p.size()).apply(p.build().get()));
            }
        } finally {
            // Every footprint chunk is unforced on exit, even if placement threw.
            for (ChunkPos c : chunks) level.setChunkForced(c.x(), c.z(), false);
        }
    }

    /** The plot's origin, at the footprint's lowest generated surface height. Pure surface sampling
     *  from the generator. */
    public static BlockPos groundedOrigin(ServerLevel level, int bx, int bz, int size) {
        RandomState rs = level.getChunkSource().randomState();
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        int lowest = Integer.MAX_VALUE;
        // One generator query per column: 121 for an 11-wide plot, 81 for a 9-wide one.
        for (int x = bx; x < bx + size; x++)
            for (int z = bz; z < bz + size; z++)
                lowest = Math.min(lowest, gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, rs));
        return new BlockPos(bx, lowest, bz);
    }
}
