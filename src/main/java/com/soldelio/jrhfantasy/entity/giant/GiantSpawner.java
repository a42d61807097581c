package com.soldelio.jrhfantasy.entity.giant;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.NativeSpawns;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Roaming giant spawns near players in the fantasy dimension.
 *
 * <p>Throttle. Runs every {@link #SPAWN_CHECK_INTERVAL_TICKS} ticks,
 * {@link #SPAWN_CHANCE_PER_CHECK} chance each time per player. Each giant type has a
 * cap on how many of its kind may stand near the chosen spawn position.
 */
public final class GiantSpawner {

    /** Server-side tick interval between spawn attempts. 600 = 30 seconds. */
    public static final int SPAWN_CHECK_INTERVAL_TICKS = 600;

    /** Per-attempt spawn probability. */
    public static final float SPAWN_CHANCE_PER_CHECK = 0.0333F;

    /** Minimum horizontal distance from the player for a giant spawn attempt. */
    public static final int SPAWN_MIN_DISTANCE = 30;
    /** Maximum horizontal distance from the player for a giant spawn attempt. */
    public static final int SPAWN_MAX_DISTANCE = 80;

    /** Random positions tried per attempt before giving up. */
    public static final int PLACEMENT_ATTEMPTS = 12;

    /**
     * Squared so it can be compared with distanceToSqr without a square root: 24 * 24 = 576, a
     * 24-block radius measured in 3D from the player.
     */
    private static final int MIN_SAFE_DISTANCE_SQ = 24 * 24;

    /** One giant-type rule. {@code maxWithinRadius} caps same-type giants near the spawn position. */
    private record SpawnType(
            EntityType<? extends AbstractGiantEntity> type,
            Class<? extends AbstractGiantEntity> giantClass,
            List<ResourceKey<Biome>> biomes,
            int maxWithinRadius
    ) {}

    /**
     * Built on first use rather than at class load, so the ModEntities fields are first read when
     * spawning first runs.
     */
    private static List<SpawnType> types;

    private static List<SpawnType> types() {
        if (types == null) {
            types = List.of(
                    new SpawnType(ModEntities.HILL_GIANT,  HillGiantEntity.class,
                            NativeSpawns.GRASSLANDS, 1),
                    new SpawnType(ModEntities.FROST_GIANT, FrostGiantEntity.class,
                            NativeSpawns.SNOWY,      1),
                    new SpawnType(ModEntities.STONE_GIANT, StoneGiantEntity.class,
                            NativeSpawns.PEAKS,      1),
                    // Fire allows 2.
                    new SpawnType(ModEntities.FIRE_GIANT,  FireGiantEntity.class,
                            NativeSpawns.BADLANDS,   2)
            );
        }
        return types;
    }

    private GiantSpawner() {}

    public static void onServerTick(MinecraftServer server) {
        // Runs on every tick whose count is a multiple of 600, including tick 0.
        if (server.getTickCount() % SPAWN_CHECK_INTERVAL_TICKS != 0) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator()) continue;
            ServerLevel level = player.level() instanceof ServerLevel sl ? sl : null;
            if (level == null) continue;
            if (level.dimension() != JrhFantasy.FANTASY_LEVEL) continue;

            RandomSource random = level.getRandom();
            // nextFloat is in [0, 1), so each player passes about one check in 30. At one check
            // per 30 s, that averages one spawn attempt per player every 15 minutes.
            if (random.nextFloat() >= SPAWN_CHANCE_PER_CHECK) continue;

            // The biome under the player picks the type. Each candidate position must also lie in
            // that type's biome list.
            SpawnType cfg = configForBiome(level, player.blockPosition(), random);
            if (cfg == null) continue;

            trySpawnNear(level, player, cfg, random);
        }
    }

    /** Returns a random giant type whose biome list contains the current biome, {@code null} if no match. */
    private static SpawnType configForBiome(ServerLevel level, BlockPos pos, RandomSource random) {
        Holder<Biome> biome = level.getBiome(pos);
        List<SpawnType> eligible = new ArrayList<>(types().size());
        for (SpawnType cfg : types()) {
            if (cfg.biomes().stream().anyMatch(biome::is)) eligible.add(cfg);
        }
        // When biome lists overlap, each matching type is equally likely.
        return switch (eligible.size()) {
            case 0 -> null;
            case 1 -> eligible.get(0);
            default -> eligible.get(random.nextInt(eligible.size()));
        };
    }

    private static void trySpawnNear(ServerLevel level, ServerPlayer player, SpawnType cfg, RandomSource random) {
        for (int i = 0; i < PLACEMENT_ATTEMPTS; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // Uniform in [30, 80) blocks. Because this is at least 30 horizontally, positions
            // closer than MIN_SAFE_DISTANCE_SQ are rare.
            double dist  = SPAWN_MIN_DISTANCE + random.nextDouble() * (SPAWN_MAX_DISTANCE - SPAWN_MIN_DISTANCE);
            int x = (int) Math.floor(player.getX() + Math.cos(angle) * dist);
            int z = (int) Math.floor(player.getZ() + Math.sin(angle) * dist);

            // isLoaded depends only on the column, so any Y inside the world works here. Unloaded
            // columns are skipped before the heightmap is read.
            BlockPos probe = new BlockPos(x, level.getMinY() + 1, z);
            if (!level.isLoaded(probe)) continue;

            // Top of the highest motion-blocking block, ignoring leaves, so the spawn position is
            // not on a leaf canopy.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);

            if (player.distanceToSqr(x + 0.5, y, z + 0.5) < MIN_SAFE_DISTANCE_SQ) continue;

            Holder<Biome> biome = level.getBiome(pos);
            if (cfg.biomes().stream().noneMatch(biome::is)) continue;

            if (!Monster.checkAnyLightMonsterSpawnRules(cfg.type(), level, EntitySpawnReason.NATURAL, pos, random))
                continue;

            // Per-type local cap — keeps multiple giants from standing on each other.
            if (AbstractGiantEntity.spacingFull(level, cfg.giantClass(), pos, cfg.maxWithinRadius()))
                continue;

            // The first successful spawn ends the attempt. Otherwise up to 12 positions are tried
            // and the attempt ends silently.
            if (spawnAt(level, cfg, pos, random)) return;
        }
    }

    /**
     * Returns false if the entity cannot be created or its box collides at the position. In that
     * case nothing is added to the level.
     */
    private static boolean spawnAt(ServerLevel level, SpawnType cfg, BlockPos pos, RandomSource random) {
        AbstractGiantEntity giant = cfg.type().create(level, EntitySpawnReason.NATURAL);
        if (giant == null) return false;
        giant.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                random.nextFloat() * 360, 0);
        // The collision test uses the bounding box at the snapped position, so snapTo must come
        // first.
        if (!level.noCollision(giant)) {
            giant.discard();
            return false;
        }
        giant.finalizeSpawn(level, level.getCurrentDifficultyAt(pos),
                EntitySpawnReason.NATURAL, null);
        // finalizeSpawn runs before the entity joins the level.
        level.addFreshEntity(giant);
        return true;
    }
}
