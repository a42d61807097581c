// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.monster.spider;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** The spider. */
public class Spider extends Monster {
    public Spider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }
}
