// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The witch. */
public class Witch extends Monster {
    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
    }
}
