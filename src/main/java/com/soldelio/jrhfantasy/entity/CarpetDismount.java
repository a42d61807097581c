package com.soldelio.jrhfantasy.entity;

import com.soldelio.jrhfantasy.entity.hostile.MagicCarpetEntity;

import net.minecraft.world.entity.Entity;

/**
 * The magic carpet keeps its riders on shift alone (shift drops it), so leaving it takes shift and
 * sprint together; see PlayerRideTickMixin.
 */
public final class CarpetDismount {

    private CarpetDismount() {
    }

    /** True when the vehicle is a magic carpet; a null vehicle is not. */
    public static boolean isCarpet(Entity vehicle) {
        return vehicle instanceof MagicCarpetEntity;
    }
}
