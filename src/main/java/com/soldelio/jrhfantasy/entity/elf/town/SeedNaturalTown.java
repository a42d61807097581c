/*
 * Finds, vets and founds elf towns in the fantasy dimension by placing deed items at fixed offsets
 * from a chosen centre. The site search walks square rings of candidates outward from a start
 * point. It tests each candidate first against generator noise (biome, standing water, flatness)
 * and then against whether its chunks already exist, so only land no one has generated yet
 * qualifies. A chosen site has its chunks loaded and its real blocks checked for trees, fluid and
 * obstructions before foundTownAt places the plots. register wires these steps, plus settlement
 * population and expedition ticking, into server events, and a NaturalTownState flag stops seeding
 * once it is set.
 */
package com.soldelio.jrhfantasy.entity.elf.town;

import com.soldelio.jrhfantasy.FantasyCompat;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.item.TownCenterDeedItem;
import com.soldelio.jrhfantasy.registry.ModItems;
import com.soldelio.jrhfantasy.worldgen.FantasyClimate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public final class SeedNaturalTown {

    /**
     * Offsets are relative to the town centre. A size of 1 is a single column; otherwise the plot
     * spans size blocks on X centred on offX and size blocks on Z starting at offZ (see
     * footprintBounds).
     */
    public record Plot(String label, int offX, int offZ, int size) {}

    /**
     * Order matters: town_center comes first, so foundTownAt places it before any other plot and
     * can abort before anything else is built.
     */
    public static final List<Plot> PLOTS = List.of(
            new Plot("town_center", 0, 0, 1),
            new Plot("deed_office", 30, 10, 17),
            new Plot("general_smithy", -30, 10, 15),
            new Plot("farmer_shop", 0, 40, 11),
            new Plot("mason_shop", 40, 40, 11),
            new Plot("cleric_shop", -40, 40, 11));

    /**
     * Plots that foundTownAt and requiredGroundOk must find usable ground for before a site is
     * accepted; the other plots are skipped quietly if their ground is bad.
     */
    private static final List<String> REQUIRED = List.of("town_center", "deed_office", "general_smithy");

    /**
     * Spacing in blocks between neighbouring candidate centres in the ring search; ring r lies
     * r*24 blocks out along each axis.
     */
    private static final int SEARCH_STEP = 24;

    /**
     * With 24-block steps, the startup search reaches up to 42*24 = 1008 blocks from spawn on each
     * axis, which is (2*42+1)^2 = 7225 candidates at most.
     */
    private static final int SEARCH_MAX_RINGS = 42;

    /**
     * Used as the avoid radius around world spawn, compared as a squared distance in
     * findValidSite.
     */
    public static final int NATURAL_TOWN_MIN_SPAWN_DISTANCE = 400;

    /**
     * Largest allowed difference between the highest and lowest sampled noise surface heights
     * across the footprint.
     */
    public static final int FLATNESS_MAX_SPREAD = 4;

    /**
     * Allowed gap between the WORLD_SURFACE_WG and OCEAN_FLOOR_WG heights before a sample counts
     * as standing water.
     */
    public static final int WATER_TOLERANCE = 1;

    /**
     * Extra blocks added on every side of the plot bounds when sampling terrain, listing chunks
     * and checking clearance.
     */
    public static final int FOOTPRINT_MARGIN = 8;

    /**
     * Grid spacing for the noise-based footprint samples; footprintClear uses the finer
     * CLEARANCE_SAMPLE_STEP on loaded blocks.
     */
    public static final int SAMPLE_STEP = 16;

    /**
     * Builds a biome key in the mod's own "jrhfantasy" namespace for ALLOWED_BIOMES.
     */
    private static ResourceKey<Biome> fantasyBiome(String path) {
        return ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    /**
     * Both isAllowedBiome overloads check against this set; a site's centre and every footprint
     * sample must land in one of these biomes.
     */
    public static final Set<ResourceKey<Biome>> ALLOWED_BIOMES = Set.of(
            fantasyBiome("plains"),
            fantasyBiome("sunflower_plains"),
            fantasyBiome("meadow"),
            fantasyBiome("savanna"),
            fantasyBiome("golden_savannah"),
            fantasyBiome("island_plains"));

    /**
     * Period of the natural-town and expedition checks; for example, tick 400 is periodic and tick
     * 401 is not.
     */
    public static final int EXPLORATION_CHECK_INTERVAL_TICKS = 200;
    /**
     * Search radius used when seeding from a player, i.e. up to 12*24 = 288 blocks on each axis,
     * much smaller than the startup search.
     */
    public static final int EXPLORATION_SEARCH_RINGS = 12;
    public static final int CLEARANCE_SAMPLE_STEP = 8;

    /**
     * Gates only the server-start and per-tick natural-town listeners in register; the chunk-load,
     * drain and expedition listeners are registered regardless.
     */
    public static final boolean SEEDING_ENABLED = false;

    private SeedNaturalTown() {}

    /**
     * Installs server event listeners; call it once, since each call adds another set of
     * listeners.
     */
    public static void register() {
        if (SEEDING_ENABLED) {
            com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents.SERVER_STARTED.register(SeedNaturalTown::onServerStarted);
            com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents.END_SERVER_TICK.register(SeedNaturalTown::onServerTick);
        }
        // Every chunk load in any level is forwarded to the settlement populate hook; the
        // generated flag from the event is not passed on.
        com.soldelio.jrhfantasy.neoforge.compat.ServerChunkEvents.CHUNK_LOAD
                .register((level, chunk, generated) ->
                        com.soldelio.jrhfantasy.worldgen.settlement.SettlementPopulateHook.onChunkLoad(level, chunk));
        // Runs every server tick and lets SettlementPopulator drain its work for the fantasy
        // level, doing nothing while that level is absent.
        com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents.END_SERVER_TICK.register(server -> {
            net.minecraft.server.level.ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
            if (fantasy != null) {
                com.soldelio.jrhfantasy.worldgen.settlement.SettlementPopulator.drain(fantasy);
            }
        });
        com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The expedition runs every tick while ColonyExpedition reports one under way, and
            // otherwise only on the 200-tick period; periodic tells it which case applies.
            boolean periodic = server.getTickCount() % EXPLORATION_CHECK_INTERVAL_TICKS == 0;
            if (!periodic && !ColonyExpedition.isUnderWay()) return;
            net.minecraft.server.level.ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
            if (fantasy != null) ColonyExpedition.tick(fantasy, periodic);
        });
    }

    /**
     * Startup entry: decides from the seeded flag and the registered town count whether to mark
     * the flag, try seeding near spawn, or do nothing.
     */
    private static void onServerStarted(net.minecraft.server.MinecraftServer server) {
        net.minecraft.server.level.ServerLevel level = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        if (level == null || !DimensionRules.isAllowedDimension(level)) {
            return;
        }
        NaturalTownState flag = NaturalTownState.get(level);
        TownRegistry registry = TownRegistry.get(level);
        switch (NaturalTownSeedDecision.decide(flag.isSeeded(), registry.allTowns().size())) {
            // A town already exists, so the flag is set and no new town is placed.
            case SET_FLAG_ONLY -> {
                flag.markSeeded();
                JrhFantasy.LOGGER.info("Natural town: a town already exists -- flag set, seeding nothing.");
            }
            case SEED -> {
                // Searches around the respawn point, but attemptSeedFrom also excludes the
                // 400-block radius around spawn, so rings up to 16 (384 blocks) are only partly
                // searched and ring 17 (408 blocks) is the first one outside it entirely.
                net.minecraft.core.BlockPos spawn = level.getRespawnData().pos();
                if (!attemptSeedFrom(level, flag, spawn, SEARCH_MAX_RINGS)) {
                    JrhFantasy.LOGGER.info(
                            "Natural town: no qualifying site near spawn {} at startup -- will seed when a player explores into suitable open terrain.", spawn);
                }
            }
            // Any other decision leaves the state untouched.
            default -> {}
        }
    }

    /**
     * Per-tick natural-town check, throttled to one run every EXPLORATION_CHECK_INTERVAL_TICKS.
     */
    private static void onServerTick(net.minecraft.server.MinecraftServer server) {
        if (server.getTickCount() % EXPLORATION_CHECK_INTERVAL_TICKS != 0) return;
        net.minecraft.server.level.ServerLevel level = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        if (level == null) return;
        tickNaturalTown(level);
    }

    /**
     * Once the flag is set this returns immediately; an existing town in the registry also sets
     * the flag without seeding.
     */
    private static void tickNaturalTown(net.minecraft.server.level.ServerLevel level) {
        if (!DimensionRules.isAllowedDimension(level)) return;
        NaturalTownState flag = NaturalTownState.get(level);
        if (flag.isSeeded()) return;
        TownRegistry registry = TownRegistry.get(level);
        if (!registry.allTowns().isEmpty()) {
            flag.markSeeded();
            return;
        }
        // Tries each player's position in turn and stops at the first success, so at most one town
        // is founded per check.
        for (net.minecraft.server.level.ServerPlayer player : level.players()) {
            if (attemptSeedFrom(level, flag, player.blockPosition(), EXPLORATION_SEARCH_RINGS)) {
                return;
            }
        }
    }

    /**
     * Returns true only when the town centre deed was placed. A site rejected by prepareAndClear
     * has had its chunks loaded, so later searches see those chunks as generated and do not pick
     * the same centre again.
     */
    private static boolean attemptSeedFrom(net.minecraft.server.level.ServerLevel level, NaturalTownState flag,
                                           net.minecraft.core.BlockPos from, int maxRings) {
        net.minecraft.core.BlockPos spawn = level.getRespawnData().pos();
        // enforceExclusion is false here, so the 1024-block distance to other towns is not
        // checked; the spawn radius is always avoided, even when the search starts from a player.
        net.minecraft.core.BlockPos center = findValidSite(level, from, maxRings, PLOTS, false,
                spawn, NATURAL_TOWN_MIN_SPAWN_DISTANCE);
        if (center == null) return false;
        if (!prepareAndClear(level, center, PLOTS)) {
            JrhFantasy.LOGGER.info(
                    "Natural town: site at {} has trees/water/terrain intruding the build volume -- deferring.",
                    center);
            return false;
        }
        // markSeeded runs as soon as the centre deed succeeds, before the remaining plots are
        // placed.
        boolean placed = foundTownAt(level, center, PLOTS, flag::markSeeded);
        if (placed) {
            JrhFantasy.LOGGER.info("Natural town seeded in undiscovered land: center {}.", center);
        }
        return placed;
    }

    /**
     * Places every plot's deed around center and returns true only when town_center was placed. If
     * plots holds no town_center, this returns false even when other deeds succeeded.
     * onCenterPlaced may be null.
     */
    public static boolean foundTownAt(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos center,
                                      java.util.List<Plot> plots, Runnable onCenterPlaced) {
        if (!DimensionRules.isAllowedDimension(level)) return false;
        // First pass validates only the REQUIRED plots against the loaded world, so an unsuitable
        // site is rejected before any block changes.
        for (Plot p : plots) {
            if (!REQUIRED.contains(p.label())) continue;
            net.minecraft.core.BlockPos g = groundColumn(level, center.getX() + p.offX(), center.getZ() + p.offZ());
            if (g == null || (p.label().equals("town_center") && !clearAbove(level, g, 3))) {
                JrhFantasy.LOGGER.warn(
                        "Town founding: required plot '{}' unsuitable after load -- aborting this site.", p.label());
                return false;
            }
        }
        boolean centerPlaced = false;
        int placed = 0;
        // Second pass places plots in list order; a plot whose ground is missing or whose deed
        // fails is skipped and only lowers the placed count.
        for (Plot p : plots) {
            net.minecraft.core.BlockPos g = groundColumn(level, center.getX() + p.offX(), center.getZ() + p.offZ());
            if (g == null) continue;
            if (p.label().equals("town_center") && !clearAbove(level, g, 3)) continue;
            net.minecraft.world.InteractionResult r = placeDeed(level, deedFor(p), g);
            boolean ok = r == net.minecraft.world.InteractionResult.SUCCESS_SERVER
                    || r == net.minecraft.world.InteractionResult.SUCCESS;
            if (p.label().equals("town_center")) {
                // An abort here leaves plots already placed in this call in place; with PLOTS,
                // town_center is first, so nothing has been placed yet.
                if (!ok) {
                    JrhFantasy.LOGGER.warn("Town founding: the rune pillar failed to place -- aborting.");
                    return false;
                }
                centerPlaced = true;
                if (onCenterPlaced != null) onCenterPlaced.run();
            }
            if (ok) placed++;
        }
        JrhFantasy.LOGGER.info("Town founded at center {} ({} buildings placed).", center, placed);
        return centerPlaced;
    }

    /**
     * Convenience form with no spawn-style avoid zone.
     */
    public static BlockPos findValidSite(ServerLevel level, BlockPos from, int maxRings,
                                         List<Plot> plots, boolean enforceExclusion) {
        return findValidSite(level, from, maxRings, plots, enforceExclusion, null, 0);
    }

    /**
     * Returns the first acceptable centre in ring order, with its Y taken from the generator's
     * WORLD_SURFACE_WG noise height rather than from loaded blocks, or null if no ring up to
     * maxRings has one.
     */
    public static BlockPos findValidSite(ServerLevel level, BlockPos from, int maxRings,
                                         List<Plot> plots, boolean enforceExclusion,
                                         BlockPos avoidCenter, int avoidRadius) {
        if (!DimensionRules.isAllowedDimension(level)) return null;
        RandomState randomState = level.getChunkSource().randomState();
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        // Compared against squared distances so no square root is needed; a radius of 0 makes
        // avoidSqr 0 and rejects nothing.
        final double avoidSqr = (double) avoidRadius * (double) avoidRadius;

        // Ring 0 is the start point itself and ring r holds the 8*r points whose Chebyshev
        // distance is exactly r.
        for (int ring = 0; ring <= maxRings; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // The loops cover the whole square; this skip keeps only its border, so each
                    // point is visited in exactly one ring.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                    int bx = from.getX() + dx * SEARCH_STEP;
                    int bz = from.getZ() + dz * SEARCH_STEP;
                    if (avoidCenter != null) {
                        // Example with avoidRadius 400: a candidate 200 blocks out on both axes
                        // gives 80000 < 160000 and is skipped, while one 300 out on both axes
                        // gives 180000 and is kept.
                        double ax = bx - avoidCenter.getX(), az = bz - avoidCenter.getZ();
                        if (ax * ax + az * az < avoidSqr) continue;
                    }
                    if (siteAcceptable(level, generator, randomState, plots, enforceExclusion, bx, bz)) {
                        int y = generator.getBaseHeight(bx, bz, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
                        return new BlockPos(bx, y, bz);
                    }
                }
            }
        }
        return null;
    }

    private static boolean siteAcceptable(ServerLevel level, ChunkGenerator generator,
                                          RandomState randomState, List<Plot> plots,
                                          boolean enforceExclusion, int bx, int bz) {
        return rejectionReason(level, generator, randomState, plots, enforceExclusion, bx, bz) == null;
    }

    /**
     * Returns a short reason code for the first failed test, or null when the site passes.
     * Noise-only tests run before the chunk-storage lookups, which must read from disk.
     */
    public static String rejectionReason(ServerLevel level, ChunkGenerator generator,
                                         RandomState randomState, List<Plot> plots,
                                         boolean enforceExclusion, int bx, int bz) {
        String centre = centreBiomeRejection(level, generator, randomState, bx, bz);
        if (centre != null) return centre;
        int centerH = generator.getBaseHeight(bx, bz, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
        if (enforceExclusion) {
            // A negative distance is never treated as too near; only a town centre closer than
            // 1024 blocks rejects the site.
            double nearest = TownCenterDeedItem.nearestCenterDistance(
                    TownRegistry.get(level), new BlockPos(bx, centerH, bz));
            if (nearest >= 0 && nearest < 1024.0) return "too_near_another_town";
        }
        // The centre chunk is checked before the full footprint so a generated centre is rejected
        // without further noise sampling.
        if (isGenerated(level, new ChunkPos(bx >> 4, bz >> 4))) return "already_generated_centre";
        String ground = footprintNoiseRejection(level, generator, randomState, plots, bx, bz);
        if (ground != null) return ground;
        for (ChunkPos c : footprintChunks(plots, bx, bz)) {
            if (isGenerated(level, c)) return "already_generated_footprint";
        }
        return null;
    }

    /**
     * Samples the biome at the centre column from generator noise, so it works on chunks that do
     * not exist yet.
     */
    private static String centreBiomeRejection(ServerLevel level, ChunkGenerator generator,
                                               RandomState randomState, int bx, int bz) {
        net.minecraft.world.level.biome.Climate.Sampler sampler = FantasyClimate.sampler(randomState);
        int centerH = generator.getBaseHeight(bx, bz, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
        // Biome coordinates are quarter-resolution, hence the >> 2; for example, block x 100 at
        // height 64 becomes biome cell x 25, y 16.
        return isAllowedBiome(FantasyClimate.noiseBiome(generator.getBiomeSource(),
                bx >> 2, centerH >> 2, bz >> 2, sampler)) ? null : "biome_centre";
    }

    /**
     * Samples the footprint plus margin on a 16-block grid. With PLOTS and centre (0,0) the area
     * is x -53..53 and z -8..58, sampled at 7 x 5 = 35 columns starting from the minimum corner.
     */
    private static String footprintNoiseRejection(ServerLevel level, ChunkGenerator generator,
                                                  RandomState randomState, List<Plot> plots,
                                                  int bx, int bz) {
        BiomeSource biomeSource = generator.getBiomeSource();
        net.minecraft.world.level.biome.Climate.Sampler sampler = FantasyClimate.sampler(randomState);
        int[] b = footprintBounds(plots);
        int minWX = bx + b[0] - FOOTPRINT_MARGIN, maxWX = bx + b[1] + FOOTPRINT_MARGIN;
        int minWZ = bz + b[2] - FOOTPRINT_MARGIN, maxWZ = bz + b[3] + FOOTPRINT_MARGIN;
        // Running min and max of surface heights, so flatness can fail partway through as soon as
        // the spread grows too large.
        int minH = Integer.MAX_VALUE, maxH = Integer.MIN_VALUE;
        for (int x = minWX; x <= maxWX; x += SAMPLE_STEP) {
            for (int z = minWZ; z <= maxWZ; z += SAMPLE_STEP) {
                int surface = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
                int floor = generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, randomState);
                // Example: surface 63 over ocean floor 61 is a gap of 2, above WATER_TOLERANCE, so
                // the site is rejected as water; a gap of 1 passes.
                if (standingWater(surface, floor)) return "water";
                if (!isAllowedBiome(FantasyClimate.noiseBiome(biomeSource, x >> 2, surface >> 2, z >> 2, sampler))) {
                    return "biome_footprint";
                }
                minH = Math.min(minH, surface); maxH = Math.max(maxH, surface);
                // Example: samples at 64 and 69 give a spread of 5, which exceeds
                // FLATNESS_MAX_SPREAD and fails.
                if (!flatEnough(minH, maxH)) return "flatness";
            }
        }
        return null;
    }

    /**
     * Lists every candidate that passes only the noise checks, walking the same rings as
     * findValidSite. It skips the exclusion, chunk-generation and dimension checks and does not
     * stop at the first hit.
     */
    public static List<BlockPos> noiseSites(ServerLevel level, BlockPos from, int maxRings, List<Plot> plots) {
        RandomState randomState = level.getChunkSource().randomState();
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        List<BlockPos> out = new ArrayList<>();
        for (int ring = 0; ring <= maxRings; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                    int bx = from.getX() + dx * SEARCH_STEP, bz = from.getZ() + dz * SEARCH_STEP;
                    if (centreBiomeRejection(level, generator, randomState, bx, bz) != null) continue;
                    if (footprintNoiseRejection(level, generator, randomState, plots, bx, bz) != null) continue;
                    out.add(new BlockPos(bx,
                            generator.getBaseHeight(bx, bz, Heightmap.Types.WORLD_SURFACE_WG, level, randomState), bz));
                }
            }
        }
        return out;
    }

    /**
     * Same rule as the enforceExclusion test in rejectionReason: true only for a non-negative
     * distance under 1024 blocks.
     */
    public static boolean insideExclusion(ServerLevel level, BlockPos center) {
        double nearest = TownCenterDeedItem.nearestCenterDistance(
                TownRegistry.get(level), center);
        return nearest >= 0 && nearest < 1024.0;
    }

    public static boolean chunkGenerated(ServerLevel level, ChunkPos chunk) {
        return isGenerated(level, chunk);
    }

    public static boolean footprintClearLoaded(ServerLevel level, List<Plot> plots, BlockPos center) {
        return footprintClear(level, plots, center);
    }

    /**
     * Like the first pass of foundTownAt, but it uses colonyGround, which also accepts ground
     * under up to two replaceable blocks.
     */
    public static boolean requiredGroundOk(ServerLevel level, BlockPos center, List<Plot> plots) {
        for (Plot p : plots) {
            if (!REQUIRED.contains(p.label())) continue;
            net.minecraft.core.BlockPos g = colonyGround(level, center.getX() + p.offX(), center.getZ() + p.offZ());
            if (g == null || (p.label().equals("town_center") && !clearAbove(level, g, 3))) return false;
        }
        return true;
    }

    /**
     * Places a single plot's deed using colonyGround; returns false if the ground is missing, the
     * centre lacks headroom, or the deed fails.
     */
    public static boolean placePlot(ServerLevel level, BlockPos center, Plot plot) {
        if (!DimensionRules.isAllowedDimension(level)) return false;
        net.minecraft.core.BlockPos g = colonyGround(level, center.getX() + plot.offX(), center.getZ() + plot.offZ());
        if (g == null) return false;
        if (plot.label().equals("town_center") && !clearAbove(level, g, 3)) return false;
        net.minecraft.world.InteractionResult r = placeDeed(level, deedFor(plot), g);
        return r == net.minecraft.world.InteractionResult.SUCCESS_SERVER
                || r == net.minecraft.world.InteractionResult.SUCCESS;
    }

    /**
     * Starts at the block under the WORLD_SURFACE height and returns null for unloaded or fluid
     * columns.
     */
    private static net.minecraft.core.BlockPos colonyGround(net.minecraft.server.level.ServerLevel level, int x, int z) {
        net.minecraft.core.BlockPos ground = new net.minecraft.core.BlockPos(
                x, level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
        if (!level.isLoaded(ground)) return null;
        // Step down through up to three replaceable blocks (grass, flowers) to find solid ground.
        for (int i = 0; i < 3; i++) {
            net.minecraft.world.level.block.state.BlockState s = level.getBlockState(ground);
            if (!s.getFluidState().isEmpty()) return null;
            if (com.soldelio.jrhfantasy.FantasyCompat.blocksMotion(s)) return ground;
            // A block that neither blocks motion nor can be replaced ends the search, so the deed
            // is never placed on it.
            if (!s.canBeReplaced()) return null;
            ground = ground.below();
        }
        // Three replaceable blocks in a row without solid ground give up.
        return null;
    }

    public static int[] footprintBounds() {
        return footprintBounds(PLOTS);
    }

    /**
     * Returns {minX, maxX, minZ, maxZ} relative to the centre, always including 0 on each axis.
     * For PLOTS this gives {-45, 45, 0, 50}; for example, deed_office (30, 10, 17) has mid 8 and
     * covers x 22..38, z 10..26.
     */
    public static int[] footprintBounds(List<Plot> plots) {
        int minX = 0, maxX = 0, minZ = 0, maxZ = 0;
        for (Plot p : plots) {
            int mid = p.size() / 2;
            int x0 = p.size() == 1 ? p.offX() : p.offX() - mid;
            int x1 = p.size() == 1 ? p.offX() : p.offX() - mid + p.size() - 1;
            int z0 = p.offZ();
            int z1 = p.size() == 1 ? p.offZ() : p.offZ() + p.size() - 1;
            minX = Math.min(minX, x0); maxX = Math.max(maxX, x1);
            minZ = Math.min(minZ, z0); maxZ = Math.max(maxZ, z1);
        }
        return new int[] {minX, maxX, minZ, maxZ};
    }

    public static List<ChunkPos> footprintChunks(int bx, int bz) {
        return footprintChunks(PLOTS, bx, bz);
    }

    /**
     * Lists every chunk touched by the bounds plus margin. For PLOTS at (0,0), x -53..53 gives
     * chunk x -4..3 because >> 4 rounds down for negatives, z -8..58 gives chunk z -1..3, for 40
     * chunks.
     */
    public static List<ChunkPos> footprintChunks(List<Plot> plots, int bx, int bz) {
        int[] b = footprintBounds(plots);
        int minWX = bx + b[0] - FOOTPRINT_MARGIN, maxWX = bx + b[1] + FOOTPRINT_MARGIN;
        int minWZ = bz + b[2] - FOOTPRINT_MARGIN, maxWZ = bz + b[3] + FOOTPRINT_MARGIN;
        List<ChunkPos> out = new ArrayList<>();
        for (int cx = minWX >> 4; cx <= maxWX >> 4; cx++) {
            for (int cz = minWZ >> 4; cz <= maxWZ >> 4; cz++) out.add(new ChunkPos(cx, cz));
        }
        return out;
    }

    public static boolean flatEnough(int minSurface, int maxSurface) {
        return (maxSurface - minSurface) <= FLATNESS_MAX_SPREAD;
    }

    public static boolean standingWater(int surface, int oceanFloor) {
        return (surface - oceanFloor) > WATER_TOLERANCE;
    }

    public static boolean isAllowedBiome(ResourceKey<Biome> key) {
        return ALLOWED_BIOMES.contains(key);
    }

    private static boolean isAllowedBiome(Holder<Biome> biome) {
        for (ResourceKey<Biome> k : ALLOWED_BIOMES) {
            if (biome.is(k)) return true;
        }
        return false;
    }

    /**
     * A chunk counts as generated if it is in the cache or has saved data. join() blocks the
     * calling thread until the storage read finishes.
     */
    private static boolean isGenerated(ServerLevel level, ChunkPos chunk) {
        net.minecraft.server.level.ServerChunkCache cache = level.getChunkSource();
        if (cache.hasChunk(chunk.x(), chunk.z())) return true;
        try {
            return ((Optional<?>) cache.chunkMap.read(chunk).join()).isPresent();
        } catch (Exception e) {
            // Treat an unreadable chunk as generated so it is never overwritten.
            return true;
        }
    }

    /**
     * Must run after findValidSite, whose chosen chunks are ungenerated: loading them generates
     * the real terrain, which footprintClear then inspects.
     */
    public static boolean prepareAndClear(ServerLevel level, BlockPos center, List<Plot> plots) {
        forceLoadFootprint(level, plots, center.getX(), center.getZ());
        return footprintClear(level, plots, center);
    }

    private static void forceLoadFootprint(ServerLevel level, List<Plot> plots, int bx, int bz) {
        for (ChunkPos c : footprintChunks(plots, bx, bz)) {
            // The return value is not needed; the call exists to load the chunk.
            level.getChunk(c.x(), c.z());
        }
    }

    /**
     * Checks the loaded world on an 8-block grid over the footprint plus margin, 14 x 9 = 126
     * columns for PLOTS, and fails on the first bad column.
     */
    private static boolean footprintClear(ServerLevel level, List<Plot> plots, BlockPos center) {
        int[] b = footprintBounds(plots);
        int minWX = center.getX() + b[0] - FOOTPRINT_MARGIN, maxWX = center.getX() + b[1] + FOOTPRINT_MARGIN;
        int minWZ = center.getZ() + b[2] - FOOTPRINT_MARGIN, maxWZ = center.getZ() + b[3] + FOOTPRINT_MARGIN;
        for (int x = minWX; x <= maxWX; x += CLEARANCE_SAMPLE_STEP) {
            for (int z = minWZ; z <= maxWZ; z += CLEARANCE_SAMPLE_STEP) {
                int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                // The top block under the MOTION_BLOCKING height must be solid ground with no
                // fluid and must not be a log or leaves.
                BlockState top = level.getBlockState(new BlockPos(x, surfaceY - 1, z));
                if (!FantasyCompat.blocksMotion(top)
                        || !top.getFluidState().isEmpty()
                        || isTree(top)) {
                    return false;
                }
                // The three blocks above the ground must be air or replaceable and must not be
                // part of a tree, so plots are not built into foliage.
                for (int y = surfaceY; y <= surfaceY + 2; y++) {
                    BlockState above = level.getBlockState(new BlockPos(x, y, z));
                    if (isTree(above) || (!above.isAir() && !above.canBeReplaced())) return false;
                }
            }
        }
        return true;
    }

    private static boolean isTree(BlockState state) {
        // Matches any block in the logs or leaves tag.
        return state.is(BlockTags.LOGS, b -> true) || state.is(BlockTags.LEAVES, b -> true);
    }

    /**
     * Stricter than colonyGround: it only accepts the block directly under WORLD_SURFACE, so grass
     * or flowers on top make the column unusable.
     */
    private static BlockPos groundColumn(ServerLevel level, int x, int z) {
        int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        BlockPos ground = new BlockPos(x, surfaceY - 1, z);
        if (!level.isLoaded(ground)) return null;
        net.minecraft.world.level.block.state.BlockState s = level.getBlockState(ground);
        if (!FantasyCompat.blocksMotion(s) || !s.getFluidState().isEmpty()) return null;
        return ground;
    }

    /**
     * Checks blocks 1..n above ground; town_center is always checked with n = 3.
     */
    private static boolean clearAbove(ServerLevel level, BlockPos ground, int n) {
        for (int y = 1; y <= n; y++) {
            net.minecraft.world.level.block.state.BlockState above = level.getBlockState(ground.above(y));
            if (!above.isAir() && !above.canBeReplaced()) return false;
        }
        return true;
    }

    /**
     * Labels ending in _shop are first matched against profession names in lower case. For
     * example, farmer_shop looks for an ElfProfession named FARMER with an entry in
     * PROFESSION_SHOP_DEEDS; if none is found, the label falls through to the switch. Unknown
     * labels give null.
     */
    private static Item deedFor(Plot plot) {
        String label = plot.label();
        if (label.endsWith("_shop")) {
            String professionId = label.substring(0, label.length() - "_shop".length());
            for (ElfProfession p : ElfProfession.values()) {
                if (p.name().toLowerCase(java.util.Locale.ROOT).equals(professionId)
                        && ModItems.PROFESSION_SHOP_DEEDS.containsKey(p)) {
                    return ModItems.PROFESSION_SHOP_DEEDS.get(p);
                }
            }
        }
        return switch (label) {
            case "town_center" -> ModItems.TOWN_CENTER_DEED;
            case "deed_office" -> ModItems.DEED_OFFICE_DEED;
            case "general_smithy" -> ModItems.DEED_SHOP;
            case "well" -> ModItems.WELL_DEED;
            case "librarian_shop" -> ModItems.LIBRARIAN_SHOP_DEED;
            case "tavern" -> ModItems.TAVERN_DEED;
            case "library" -> ModItems.LIBRARY_DEED;
            case "shrine" -> ModItems.SHRINE_DEED;
            case "theater" -> ModItems.THEATER_DEED;
            case "recruitment_office" -> ModItems.RECRUITMENT_OFFICE_DEED;
            case "trade_office" -> ModItems.TRADE_OFFICE_DEED;
            default -> null;
        };
    }

    /**
     * Simulates using the deed on the top face of ground: the hit point is the centre of that face
     * and the direction is UP. A null deed gives FAIL without any call.
     */
    private static net.minecraft.world.InteractionResult placeDeed(net.minecraft.server.level.ServerLevel level,
                                                                   net.minecraft.world.item.Item deed,
                                                                   net.minecraft.core.BlockPos ground) {
        if (deed == null) return net.minecraft.world.InteractionResult.FAIL;
        net.minecraft.world.phys.Vec3 hitVec = new net.minecraft.world.phys.Vec3(
                ground.getX() + 0.5, ground.getY() + 1.0, ground.getZ() + 0.5);
        net.minecraft.world.phys.BlockHitResult hit =
                new net.minecraft.world.phys.BlockHitResult(hitVec, net.minecraft.core.Direction.UP, ground, false);
        net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(deed);
        net.minecraft.world.item.context.UseOnContext ctx =
                new SeedContext(level, stack, hit);
        return deed.useOn(ctx);
    }

    // Player-less use context so deed items can be placed by the server itself.
    private static final class SeedContext extends net.minecraft.world.item.context.UseOnContext {
        /**
         * The hand is fixed to MAIN_HAND and the stack is whatever placeDeed just created.
         */
        private SeedContext(net.minecraft.world.level.Level level,
                            net.minecraft.world.item.ItemStack stack,
                            net.minecraft.world.phys.BlockHitResult hit) {
            super(level, null, net.minecraft.world.InteractionHand.MAIN_HAND, stack, hit);
        }
    }
}
