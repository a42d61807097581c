/*
 * Spawns dragons in the air near players. Once every 200 game ticks on a non-peaceful level, tick
 * calls attempt once for each non-spectator player. attempt picks a point on a ring around the
 * player and returns early at the first failed check: unloaded chunk, no dragon in the biome's
 * table, monster cap, blocked box, separation, red cap, or spawn rules. Each attempt bumps
 * ATTEMPTS and then exactly one outcome counter, and readout formats all of them. The counters are
 * static, so every level feeds the same totals.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import com.soldelio.jrhfantasy.spawn.SettlementExclusion;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.Difficulty;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Airborne spawner for dragons. Every {@link #INTERVAL_TICKS} ticks, each non-spectator
 * player gets one attempt on a random ring 48-112 blocks away, 16-40 blocks above the
 * surface. The dragon is picked by the biome's own monster spawn weights, with strict
 * separation between dragons and a per-biome cap on reds. The monster-category cap check
 * is a direct read of the vanilla spawn census.
 */
public final class DragonSkySpawner {
    private DragonSkySpawner() {}

    public static final int INTERVAL_TICKS = 200;
    public static final int MIN_RANGE = 48;
    public static final int MAX_RANGE = 112;
    public static final int LIFT_MIN = 16;
    public static final int LIFT_MAX = 40;
    /**
     * Only greens and blues use this distance, and only against their own variant; reds use
     * RED_SEPARATION against any dragon.
     */
    public static final int SEPARATION = 600; // between dragons of the same variant
    public static final int RED_SEPARATION = 48;
    public static final int RED_CAP_PER_BIOME = 1;
    public static final int RED_SCAN = 256; // search radius for the red census
    /**
     * The cap is the per-chunk maximum times spawnable chunks divided by 289. For example, 578
     * spawnable chunks give twice the per-chunk maximum.
     */
    private static final int MAGIC_NUMBER = 17 * 17; // vanilla category cap divisor (/289)

    /**
     * These counters are never reset in this class and keep growing for the life of the process.
     */
    public static final AtomicInteger ATTEMPTS = new AtomicInteger();
    public static final AtomicInteger NOT_LOADED = new AtomicInteger();
    public static final AtomicInteger NO_DRAGON_IN_TABLE = new AtomicInteger();
    public static final AtomicInteger MONSTER_CAPPED = new AtomicInteger();
    public static final AtomicInteger BOX_BLOCKED = new AtomicInteger();
    public static final AtomicInteger TOO_CLOSE = new AtomicInteger();
    public static final AtomicInteger RED_CAPPED = new AtomicInteger();
    public static final AtomicInteger RULE_REFUSED = new AtomicInteger();
    public static final AtomicInteger CREATE_NULL = new AtomicInteger();
    public static final AtomicInteger SPAWNED_RED = new AtomicInteger();
    public static final AtomicInteger SPAWNED_GREEN = new AtomicInteger();
    public static final AtomicInteger SPAWNED_BLUE = new AtomicInteger();

    public static void install() {
        // Fires on every level tick; the interval and difficulty filtering happen in tick.
        ServerTickEvents.END_LEVEL_TICK.register(DragonSkySpawner::tick);
    }

    private static void tick(ServerLevel level) {
        // Each level checks its own game time, so every level that has players gets its own round
        // of attempts.
        if (level.getGameTime() % INTERVAL_TICKS != 0) return;
        if (level.getDifficulty() == Difficulty.PEACEFUL) return;
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator()) continue;
            attempt(level, p.blockPosition(), level.getRandom());
        }
    }

    /** Weighted pick over the biome's own dragon entries, using their worldgen weights. */
    public static EntityType<?> pickDragon(Holder<Biome> biome, RandomSource r) {
        // Two passes over the same list. The first sums only the dragon weights, so non-dragon
        // monsters do not dilute the odds; the second subtracts weights until the roll goes
        // negative. Example: red 5 and green 10 give total 15; a roll of 7 becomes 2 after red and
        // -8 after green, so green is picked.
        int total = 0;
        for (Weighted<MobSpawnSettings.SpawnerData> w : biome.value().getAttributes().applyModifier(EnvironmentAttributes.NATURAL_MOB_SPAWNS, MobSpawnSettings.EMPTY).getMobsToSpawn(MobCategory.MONSTER).unwrap()) {
            if (isDragon(w.value().type())) total += w.weight();
        }
        // An empty table or zero total weight returns null, because nextInt needs a positive
        // bound.
        if (total <= 0) return null;
        int roll = r.nextInt(total);
        for (Weighted<MobSpawnSettings.SpawnerData> w : biome.value().getAttributes().applyModifier(EnvironmentAttributes.NATURAL_MOB_SPAWNS, MobSpawnSettings.EMPTY).getMobsToSpawn(MobCategory.MONSTER).unwrap()) {
            if (!isDragon(w.value().type())) continue;
            roll -= w.weight();
            if (roll < 0) return w.value().type();
        }
        return null;
    }

    public static boolean isDragon(EntityType<?> t) {
        return t == ModEntities.DRAGON_RED || t == ModEntities.DRAGON_GREEN || t == ModEntities.DRAGON_BLUE;
    }

    /** Vanilla MONSTER category cap, read straight off the game's own SpawnState census. */
    public static boolean monsterCapReached(ServerLevel level) {
        NaturalSpawner.SpawnState state = level.getChunkSource().getLastSpawnState();
        if (state == null) return false; // no census yet -- err toward spawning
        // Integer division truncates. If the product is below 289, cap is 0, any count is >= 0,
        // and the check reports capped.
        int cap = MobCategory.MONSTER.getMaxInstancesPerChunk() * state.getSpawnableChunkCount() / MAGIC_NUMBER;
        return state.getMobCategoryCounts().getInt(MobCategory.MONSTER) >= cap;
    }

    /** One attempt around {@code anchor} on a randomised ring. Returns the spawned dragon
     *  or null. */
    public static DragonEntity attempt(ServerLevel level, BlockPos anchor, RandomSource r) {
        // Honours the cap; passing false to the four-argument form skips only the monster cap
        // check.
        return attempt(level, anchor, r, true);
    }

    public static DragonEntity attempt(ServerLevel level, BlockPos anchor, RandomSource r, boolean honourCap) {
        ATTEMPTS.incrementAndGet();
        double ang = r.nextDouble() * Math.PI * 2;
        // The distance is uniform along the radius rather than over the area, so points near the
        // inner edge are denser. Example: ang 0 and dist 80 give x+80 with z unchanged.
        double dist = MIN_RANGE + r.nextDouble() * (MAX_RANGE - MIN_RANGE);
        int x = anchor.getX() + (int) Math.round(Math.cos(ang) * dist);
        int z = anchor.getZ() + (int) Math.round(Math.sin(ang) * dist);
        // x >> 4 converts block to chunk coordinates; this check runs before the heightmap and
        // biome reads that need the chunk.
        if (!level.hasChunk(x >> 4, z >> 4)) { NOT_LOADED.incrementAndGet(); return null; }
        int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        // The biome is sampled at the surface, not at the spawn height.
        Holder<Biome> biome = level.getBiome(new BlockPos(x, surface, z));
        EntityType<?> type = pickDragon(biome, r);
        if (type == null) { NO_DRAGON_IN_TABLE.incrementAndGet(); return null; }
        // The order of checks decides which counter records a rejection. A biome with no dragons
        // is counted before the cap is ever read.
        if (honourCap && monsterCapReached(level)) { MONSTER_CAPPED.incrementAndGet(); return null; }
        // nextInt(25) yields 0 to 24, so y lies from surface+16 to surface+40 inclusive.
        int y = surface + LIFT_MIN + r.nextInt(LIFT_MAX - LIFT_MIN + 1);
        AABB box = type.getSpawnAABB(x + 0.5, y, z + 0.5);
        if (!level.noCollision(box) || level.containsAnyLiquid(box)) { BOX_BLOCKED.incrementAndGet(); return null; }
        BlockPos pos = new BlockPos(x, y, z);
        // Anything other than red or green maps to BLUE; pickDragon only returns one of the three
        // dragon types.
        DragonEntity.Variant variant = (type == ModEntities.DRAGON_RED) ? DragonEntity.Variant.RED
                : (type == ModEntities.DRAGON_GREEN ? DragonEntity.Variant.GREEN : DragonEntity.Variant.BLUE);
        // Strict separation first: reds keep 48 blocks from any dragon,
        // greens/blues keep 600 blocks from their own kind.
        if (separationBlocked(level, pos, variant)) { TOO_CLOSE.incrementAndGet(); return null; }
        // At most one red per biome within the census radius.
        if (variant == DragonEntity.Variant.RED && redCapReached(level, pos, biome)) {
            RED_CAPPED.incrementAndGet(); return null;
        }
        // The cast relies on each dragon entity type creating a DragonEntity.
        DragonEntity dragon = (DragonEntity) type.create(level, EntitySpawnReason.NATURAL);
        if (dragon == null) { CREATE_NULL.incrementAndGet(); return null; }
        // Position is set before the rule checks, because checkSpawnRules, checkSpawnObstruction
        // and blockPosition read it. Yaw is random from 0 to 360.
        dragon.snapTo(x + 0.5, y, z + 0.5, r.nextFloat() * 360F, 0);
        if (!dragon.checkSpawnRules(level, EntitySpawnReason.NATURAL) || !dragon.checkSpawnObstruction(level)
                || SettlementExclusion.refuse(type, level, EntitySpawnReason.NATURAL, dragon.blockPosition())) {
            RULE_REFUSED.incrementAndGet();
            // The entity was never added to the level, so it is discarded on refusal.
            dragon.discard();
            return null;
        }
        // Finalized with null group data before it is added to the world.
        dragon.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, null);
        level.addFreshEntityWithPassengers(dragon);
        (variant == DragonEntity.Variant.RED ? SPAWNED_RED : variant == DragonEntity.Variant.GREEN ? SPAWNED_GREEN : SPAWNED_BLUE).incrementAndGet();
        return dragon;
    }

    /** True once enough reds within {@link #RED_SCAN} stand over the same biome as the
     *  spawn point (biome read at the surface under each red). */
    public static boolean redCapReached(ServerLevel level, BlockPos pos, Holder<Biome> biome) {
        int sameBiomeReds = 0;
        // The query box extends 256 blocks on every axis, including vertically. With a cap of 1,
        // any same-biome red in range blocks a new red.
        for (DragonEntity d : level.getEntitiesOfClass(DragonEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(RED_SCAN))) {
            if (d.variant() == DragonEntity.Variant.RED && sameBiome(level, surfaceUnder(level, d.blockPosition()), biome)) sameBiomeReds++;
        }
        return sameBiomeReds >= RED_CAP_PER_BIOME;
    }

    public static BlockPos surfaceUnder(ServerLevel level, BlockPos at) {
        // Uses the column under the red, so a red flying across a border counts toward the biome
        // beneath it at that moment.
        return new BlockPos(at.getX(), level.getHeight(Heightmap.Types.WORLD_SURFACE, at.getX(), at.getZ()), at.getZ());
    }

    public static boolean separationBlocked(ServerLevel level, BlockPos pos, DragonEntity.Variant variant) {
        // The point is centred on the block horizontally, matching the spawn point; y is the
        // block's bottom.
        double x = pos.getX() + 0.5, y = pos.getY(), z = pos.getZ() + 0.5;
        if (variant == DragonEntity.Variant.RED) {
            // The box query is a cube; the squared-distance test then trims it to a sphere of
            // radius 48. Reds count dragons of every variant.
            for (DragonEntity d : level.getEntitiesOfClass(DragonEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(RED_SEPARATION))) {
                if (d.distanceToSqr(x, y, z) < (double) RED_SEPARATION * RED_SEPARATION) return true;
            }
            return false;
        }
        for (DragonEntity d : level.getEntitiesOfClass(DragonEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(SEPARATION))) {
            // Other variants are ignored, so a green can spawn right next to a blue.
            if (d.variant() != variant) continue;
            if (d.distanceToSqr(x, y, z) < (double) SEPARATION * SEPARATION) return true;
        }
        return false;
    }

    private static boolean sameBiome(ServerLevel level, BlockPos at, Holder<Biome> biome) {
        Holder<Biome> other = level.getBiome(at);
        // Both holders need a key to match; an unkeyed holder never counts as the same biome.
        return other.unwrapKey().isPresent() && other.unwrapKey().equals(biome.unwrapKey());
    }

    /**
     * A single-line text summary of every counter, in attempt-check order followed by the spawn
     * totals.
     */
    public static String readout() {
        return "[jrhfantasy] DRAGON SKY SPAWNER attempts=" + ATTEMPTS.get() + " notLoaded=" + NOT_LOADED.get()
                + " noDragonInTable=" + NO_DRAGON_IN_TABLE.get() + " monsterCapped=" + MONSTER_CAPPED.get()
                + " boxBlocked=" + BOX_BLOCKED.get() + " tooClose=" + TOO_CLOSE.get() + " redCapped=" + RED_CAPPED.get()
                + " ruleRefused=" + RULE_REFUSED.get() + " createNull=" + CREATE_NULL.get()
                + " spawnedRed=" + SPAWNED_RED.get() + " spawnedGreen=" + SPAWNED_GREEN.get() + " spawnedBlue=" + SPAWNED_BLUE.get();
    }
}
