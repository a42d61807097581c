// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/**
 * This stub extends Event directly, whereas NeoForge's EntityLeaveLevelEvent extends EntityEvent.
 */
public class EntityLeaveLevelEvent extends Event {
    private final Entity entity;
    private final Level level;

    public EntityLeaveLevelEvent(Entity entity, Level level) {
        this.entity = entity;
        this.level = level;
    }

    public Entity getEntity() {
        return entity;
    }

    public Level getLevel() {
        return level;
    }
}
