package com.soldelio.jrhfantasy.entity.elf.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.block.Blocks;

/**
 * Decides if a site plan must be refused because it places water where water evaporates.
 */
public final class WaterGuard {
    private WaterGuard() {}

    /** True if any placement writes a water block. */
    public static boolean placesWater(List<BlockPlacement> manifest) {
        // Only the water block matches. Blocks carrying a waterlogged property are other blocks
        // and do not.
        return manifest.stream().anyMatch(p -> p.state().is(Blocks.WATER));
    }

    /** Refuse only when the plan places water AND the level evaporates it. */
    public static boolean shouldRefuse(boolean placesWater, boolean waterEvaporates) {
        return placesWater && waterEvaporates;
    }

    /** True where the level's environment attributes say water evaporates. */
    public static boolean waterEvaporatesAt(ServerLevel level, BlockPos pos) {
        // A missing value counts as false.
        return Boolean.TRUE.equals(level.environmentAttributes()
                .getValue(EnvironmentAttributes.WATER_EVAPORATES, pos));
    }
}
