// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Frog extends Animal {
    public Frog(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /** Frogs spawn where animals do, in light, but only on grass or mud. */
    public static boolean checkFrogSpawnRules(EntityType<? extends Animal> type, net.minecraft.world.level.LevelAccessor level,
            net.minecraft.world.entity.EntitySpawnReason reason, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        net.minecraft.world.level.block.state.BlockState ground = level.getBlockState(pos.below());
        return (ground.is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK) || ground.is(net.minecraft.world.level.block.Blocks.MUD))
                && Animal.checkAnimalSpawnRules(type, level, reason, pos, random);
    }
}
