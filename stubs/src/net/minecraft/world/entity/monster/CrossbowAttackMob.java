// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface CrossbowAttackMob extends RangedAttackMob {
    void setChargingCrossbow(boolean charging);

    LivingEntity getTarget();

    void onCrossbowAttackPerformed();

    /** The bolt itself is not simulated here; the attack is made and reported. */
    default void performCrossbowAttack(LivingEntity shooter, float velocity) {
        onCrossbowAttackPerformed();
    }
}
