// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface CrossbowAttackMob extends RangedAttackMob {
    void setChargingCrossbow(boolean charging);

    LivingEntity getTarget();

    void onCrossbowAttackPerformed();

    /** Looses one bolt (an arrow) from the shooter toward its target, then reports the attack. */
    default void performCrossbowAttack(LivingEntity shooter, float velocity) {
        LivingEntity target = getTarget();
        if (target != null && shooter.level() instanceof net.minecraft.server.level.ServerLevel level) {
            net.minecraft.world.item.ItemStack weapon = shooter.getMainHandItem();
            net.minecraft.world.entity.projectile.arrow.Arrow bolt = new net.minecraft.world.entity.projectile.arrow.Arrow(
                    level, shooter, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ARROW), weapon);
            double dx = target.getX() - shooter.getX(), dz = target.getZ() - shooter.getZ();
            double dy = target.getEyeY() - 0.6 - bolt.getY() + Math.sqrt(dx * dx + dz * dz) * 0.2;
            net.minecraft.world.entity.projectile.Projectile.spawnProjectileUsingShoot(bolt, level, weapon, dx, dy, dz, velocity, 1.0F);
        }
        onCrossbowAttackPerformed();
    }
}
