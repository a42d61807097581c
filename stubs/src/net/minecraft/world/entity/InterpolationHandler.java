// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/** Moves an entity toward a position the server sent over a few steps instead of at once. */
public class InterpolationHandler {
    protected final Entity entity;
    private Vec3 target;
    private int steps;

    public InterpolationHandler(Entity entity) {
        this.entity = entity;
    }

    public void interpolateTo(Vec3 position, int steps) {
        this.target = position;
        this.steps = Math.max(1, steps);
    }

    public boolean hasActiveInterpolation() {
        return steps > 0;
    }

    /** One step of the way: a 1/steps share of the remaining distance. */
    public void interpolate() {
        if (steps <= 0 || target == null) return;
        Vec3 at = entity.position();
        Vec3 next = at.add(target.subtract(at).scale(1.0 / steps));
        entity.setPos(next.x, next.y, next.z);
        steps--;
    }
}
