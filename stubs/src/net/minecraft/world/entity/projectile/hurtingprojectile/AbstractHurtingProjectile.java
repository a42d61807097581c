// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    /** Leaves from the owner along the given motion; it then keeps accelerating that way. */
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 movement,
            Level level) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getY(), owner.getZ());
        setDeltaMovement(movement.normalize().scale(accelerationPower));
    }

    /** Sets the owner on fire by default (fireballs) — subclasses say otherwise. */
    protected boolean shouldBurn() {
        return true;
    }

    protected ParticleOptions getTrailParticle() {
        return ParticleTypes.SMOKE;
    }

    /** No drag here: each step adds acceleration along the current heading. */
    @Override
    public void tick() {
        Vec3 v = getDeltaMovement();
        if (v.lengthSqr() > 1.0E-7) setDeltaMovement(v.add(v.normalize().scale(accelerationPower * 0.1)));
        super.tick();
    }
}
