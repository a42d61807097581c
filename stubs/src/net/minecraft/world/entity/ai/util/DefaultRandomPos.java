// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private DefaultRandomPos() {
    }

    /**
     * A random spot up to horizontalRange away (and verticalRange up or down) on the far side
     * of the mob from awayFrom; null after ten tries that all land in the mob's half toward it.
     */
    public static Vec3 getPosAway(PathfinderMob mob, int horizontalRange, int verticalRange, Vec3 awayFrom) {
        Vec3 away = mob.position().subtract(awayFrom);
        for (int i = 0; i < 10; i++) {
            double dx = mob.getRandom().nextInt(2 * horizontalRange + 1) - horizontalRange;
            double dz = mob.getRandom().nextInt(2 * horizontalRange + 1) - horizontalRange;
            double dy = mob.getRandom().nextInt(2 * verticalRange + 1) - verticalRange;
            if (dx * away.x + dz * away.z < 0.0) continue;
            return new Vec3(mob.getX() + dx, mob.getY() + dy, mob.getZ() + dz);
        }
        return null;
    }
}
