package com.soldelio.jrhfantasy.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The shared spawn rule of the fantasy ground animals. The fantasy dimension's ground is not only
 * grass, so instead of the vanilla grass-block test any solid, dry block counts as ground; the
 * animal needs two blocks of air and daylight-level light.
 */
public final class FantasyGroundSpawn {

    /** Raw light above which animals spawn, as for vanilla animals. */
    public static final int MIN_LIGHT = 8;

    private FantasyGroundSpawn() {
    }

    public static <T extends Mob> boolean checkFantasyAnimalSpawnRules(EntityType<T> type, ServerLevelAccessor level,
                                                                       EntitySpawnReason reason, BlockPos pos,
                                                                       RandomSource random) {
        BlockState below = level.getBlockState(pos.below());
        if (!below.isSolid() || below.liquid()) return false;
        // Both the spawn block and the one above it must be clear for the body.
        if (!level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()) return false;
        return level.getRawBrightness(pos, 0) > MIN_LIGHT;
    }
}
