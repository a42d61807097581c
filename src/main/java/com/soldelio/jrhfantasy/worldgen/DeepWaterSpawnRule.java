package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.JrhFantasy;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Fantasy-dimension spawn predicates for water columns in ocean and abyssal floor biomes.
 * Each predicate only applies on the server side and only in the fantasy dimension.
 */
public final class DeepWaterSpawnRule {

    private DeepWaterSpawnRule() {}

    /** Spawn approvals granted by the deep-water rule (diagnostic counter). */
    public static final AtomicLong ALLOWED = new AtomicLong();

    /** Maximum height above the ocean floor at which the axolotl rule accepts a position. */
    public static final int AXOLOTL_BAND = 50;

    /**
     * True in the fantasy dimension when {@code pos} is in an ocean or abyssal floor biome, has
     * water below and a water block above, does not stand on a block axolotls spawn on already,
     * and lies within {@link #AXOLOTL_BAND} blocks above the ocean floor.
     */
    public static boolean inFantasyAxolotlBand(LevelAccessor level, BlockPos pos) {
        // A client-side or non-server accessor cannot reach getLevel(), so it is rejected first.
        if (!(level instanceof ServerLevelAccessor sla)) return false;
        // ResourceKeys are interned, so != compares dimensions reliably.
        if (sla.getLevel().dimension() != JrhFantasy.FANTASY_LEVEL) return false;
        if (level.getBlockState(pos.below()).is(BlockTags.AXOLOTLS_SPAWNABLE_ON)) return false;
        // This checks the fluid state, so waterlogged blocks below count as water.
        if (!level.getFluidState(pos.below()).is(FluidTags.WATER)) return false;
        // Above, it must be the water block itself; a waterlogged block does not count.
        if (!level.getBlockState(pos.above()).is(Blocks.WATER)) return false;
        // A holder without a key yields "", which fails both biome tests. Only the path is
        // compared, so any namespace's "…ocean" matches.
        String biome = level.getBiome(pos).unwrapKey()
                .map(k -> k.identifier().getPath()).orElse("");
        if (!biome.equals("abyssal_floor") && !biome.endsWith("ocean")) return false;
        int floorY = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, pos.getX(), pos.getZ());
        // The band is inclusive: with a floor at 30, Y 30 through 80 passes (51 layers).
        if (pos.getY() < floorY || pos.getY() > floorY + AXOLOTL_BAND) return false;
        // Counted only after every check has passed.
        AXOLOTL_ALLOWED.incrementAndGet();
        return true;
    }

    /** Spawn approvals granted by the axolotl rule (diagnostic counter). */
    public static final AtomicInteger AXOLOTL_ALLOWED = new AtomicInteger();

    /**
     * True in the fantasy dimension when {@code pos} lies outside the band from 13 below sea level
     * up to sea level, has water below and a water block above, and is in an ocean or abyssal
     * floor biome.
     */
    public static boolean inFantasyDeepWater(LevelAccessor level, BlockPos pos) {
        if (!(level instanceof ServerLevelAccessor sla)) return false;
        if (sla.getLevel().dimension() != JrhFantasy.FANTASY_LEVEL) return false;
        int sea = level.getSeaLevel();
        // Positions from 13 below sea level up to sea level are not deep water.
        if (pos.getY() >= sea - 13 && pos.getY() <= sea) return false;
        if (!level.getFluidState(pos.below()).is(FluidTags.WATER)) return false;
        if (!level.getBlockState(pos.above()).is(Blocks.WATER)) return false;
        String biome = level.getBiome(pos).unwrapKey()
                .map(k -> k.identifier().getPath()).orElse("");
        if (!biome.equals("abyssal_floor") && !biome.endsWith("ocean")) return false;
        ALLOWED.incrementAndGet();
        return true;
    }
}
