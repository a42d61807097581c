// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
    /** Eye height defaults to 85% of the height. */
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, false);
    }

    public static EntityDimensions fixed(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, true);
    }

    public EntityDimensions withEyeHeight(float eyeHeight) {
        return new EntityDimensions(width, height, eyeHeight, fixed);
    }

    public EntityDimensions scale(float factor) {
        return fixed || factor == 1.0F ? this : new EntityDimensions(width * factor, height * factor, eyeHeight * factor, false);
    }

    /** The box standing on (x, y, z), centred sideways. */
    public AABB makeBoundingBox(double x, double y, double z) {
        double hw = width / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + height, z + hw);
    }

    public AABB makeBoundingBox(Vec3 pos) {
        return makeBoundingBox(pos.x, pos.y, pos.z);
    }
}
