// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.camel;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Camel extends net.minecraft.world.entity.animal.equine.AbstractHorse {
    public Camel(EntityType<? extends Camel> type, Level level) {
        super(type, level);
    }
}
