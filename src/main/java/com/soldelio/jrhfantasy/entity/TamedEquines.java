package com.soldelio.jrhfantasy.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.equine.AbstractHorse;

/**
 * Tamed horses, donkeys, mules and the fantasy equines are left alone by mobs: no mob picks one as
 * its target or counts it as attackable. See TamedEquineTargetMixin.
 */
public final class TamedEquines {

    private TamedEquines() {
    }

    /** True when the attacker must not target or attack the target. */
    public static boolean refuse(Mob attacker, LivingEntity target) {
        // A null target (clearing a target) is never refused.
        return target instanceof AbstractHorse horse && horse.isTamed() && attacker != target;
    }
}
