// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

/** The interpolation that moves in equal steps along a straight line. */
public class LinearInterpolationHandler extends InterpolationHandler {

    public LinearInterpolationHandler(Entity entity) {
        super(entity);
    }

    public static InterpolationHandler create(Entity entity) {
        return new LinearInterpolationHandler(entity);
    }
}
