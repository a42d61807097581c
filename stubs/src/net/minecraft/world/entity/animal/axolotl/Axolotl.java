// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.axolotl;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;

public class Axolotl extends Animal {
    public Axolotl(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /** Axolotls spawn in water over clay. */
    public static boolean checkAxolotlSpawnRules(EntityType<? extends LivingEntity> type, ServerLevelAccessor level,
            EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // The game only tests the block below against a tag; this stub needs water over clay.
        return level.getFluidState(pos).is(FluidTags.WATER) && level.getBlockState(pos.below()).is(Blocks.CLAY);
    }
}
