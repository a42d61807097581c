// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.gameevent;

import java.util.Optional;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EntityPositionSource implements PositionSource {
    private final Entity entity;
    private final float yOffset;

    public EntityPositionSource(Entity entity, float yOffset) {
        this.entity = entity;
        this.yOffset = yOffset;
    }

    /** The entity's position raised by the offset, while it is alive in that level. */
    @Override
    public Optional<Vec3> getPosition(Level level) {
        if (entity.isRemoved() || entity.level() != level) return Optional.empty();
        return Optional.of(entity.position().add(0.0, yOffset, 0.0));
    }
}
