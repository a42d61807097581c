package com.soldelio.jrhfantasy.entity.hostile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.phys.AABB;

/**
 * Keeps King spawns and camps away from villages: a spot counts as near a village while any
 * villager lives within {@link #VILLAGE_RADIUS} blocks of it.
 */
public final class VillageGuard {
    /** Horizontal reach of a village, in blocks. */
    public static final double VILLAGE_RADIUS = 64.0;
    /** Vertical reach; villages deep underground or high above don't count. */
    private static final double VILLAGE_HEIGHT = 32.0;

    private VillageGuard() {}

    public static boolean nearVillage(ServerLevel level, BlockPos pos) {
        AABB box = new AABB(pos).inflate(VILLAGE_RADIUS, VILLAGE_HEIGHT, VILLAGE_RADIUS);
        double r2 = VILLAGE_RADIUS * VILLAGE_RADIUS;
        // The box is a prefilter; the horizontal distance test makes the reach round.
        return !level.getEntitiesOfClass(AbstractVillager.class, box, v -> {
            double dx = v.getX() - (pos.getX() + 0.5);
            double dz = v.getZ() - (pos.getZ() + 0.5);
            return v.isAlive() && dx * dx + dz * dz <= r2;
        }).isEmpty();
    }
}
