// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Frog extends Animal {
    public Frog(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }
}
