// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Where a rider can step off a vehicle. */
public final class DismountHelper {
    private DismountHelper() {
    }

    /** A floor height found (not infinite) and low enough to stand on inside its block. */
    public static boolean isBlockFloorValid(double floorHeight) {
        return !Double.isInfinite(floorHeight) && floorHeight < 1.0;
    }

    /** Whether the passenger's body, in the pose, fits at the spot: its blocks have no collision. */
    public static boolean canDismountTo(Level level, Vec3 spot, LivingEntity passenger, Pose pose) {
        BlockPos feet = BlockPos.containing(spot.x, spot.y, spot.z);
        int height = (int) Math.ceil(passenger.getBbHeight());
        for (int dy = 0; dy < Math.max(1, height); dy++) {
            BlockPos at = feet.above(dy);
            if (!level.getBlockState(at).getCollisionShape(level, at).isEmpty()) return false;
        }
        return true;
    }
}
