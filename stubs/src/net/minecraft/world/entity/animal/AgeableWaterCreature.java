// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/** A water creature that grows up and breeds (dolphins and the like); it breathes under water. */
public abstract class AgeableWaterCreature extends AgeableMob {

    protected AgeableWaterCreature(EntityType<? extends AgeableWaterCreature> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean canBreatheUnderwater() {
        return true;
    }

    /** Spawns in water with water above it too, in the surface band (sea level and 13 below). */
    public static boolean checkSurfaceAgeableWaterCreatureSpawnRules(EntityType<? extends AgeableWaterCreature> type,
                                                                     LevelAccessor level, EntitySpawnReason reason,
                                                                     BlockPos pos, RandomSource random) {
        return pos.getY() >= level.getSeaLevel() - 13 && pos.getY() <= level.getSeaLevel() && level.getFluidState(pos).is(FluidTags.WATER) && level.getFluidState(pos.above()).is(FluidTags.WATER);
    }
}
