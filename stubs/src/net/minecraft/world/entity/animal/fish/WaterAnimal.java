// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A creature of the water: it breathes under water. */
public abstract class WaterAnimal extends PathfinderMob {

    protected WaterAnimal(EntityType<? extends WaterAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean canBreatheUnderwater() {
        return true;
    }

    /** Spawns in water with water above it too, in the surface band (sea level and 13 below). */
    public static boolean checkSurfaceWaterAnimalSpawnRules(EntityType<? extends WaterAnimal> type,
                                                            net.minecraft.world.level.LevelAccessor level,
                                                            net.minecraft.world.entity.EntitySpawnReason reason,
                                                            net.minecraft.core.BlockPos pos,
                                                            net.minecraft.util.RandomSource random) {
        return pos.getY() >= level.getSeaLevel() - 13 && pos.getY() <= level.getSeaLevel()
                && level.getFluidState(pos).is(net.minecraft.tags.FluidTags.WATER)
                && level.getFluidState(pos.above()).is(net.minecraft.tags.FluidTags.WATER);
    }
}
