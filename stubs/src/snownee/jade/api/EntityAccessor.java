// Stand-in for the host's class, written from the mod's calls.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

/** What the tooltip is about: the entity under the crosshair. */
public class EntityAccessor {
    private final Entity entity;

    public EntityAccessor(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
