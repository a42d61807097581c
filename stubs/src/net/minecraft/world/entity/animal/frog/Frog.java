// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Frog extends Animal {
    public Frog(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /** Frogs spawn where animals do: on ground, in light. */
    public static boolean checkFrogSpawnRules(EntityType<? extends Animal> type, net.minecraft.world.level.LevelAccessor level,
            net.minecraft.world.entity.EntitySpawnReason reason, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        return Animal.checkAnimalSpawnRules(type, level, reason, pos, random);
    }
}
