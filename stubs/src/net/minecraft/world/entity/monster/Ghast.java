// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** The ghast, a flying nether mob. */
public class Ghast extends Mob {
    public Ghast(EntityType<? extends Ghast> type, Level level) {
        super(type, level);
    }
}
