/*
 * Rock projectile thrown by giants, whose impact work runs only on the server. The engine calls
 * onHit for every collision, and its base version passes entity hits on to onHitEntity first. That
 * means damage and knockback are applied before the particles, the sound and the removal that
 * follow in onHit.
 */
package com.soldelio.jrhfantasy.entity.giant;

import com.soldelio.jrhfantasy.registry.GiantSounds;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Rock projectile thrown by giants. Hurts the entity it hits (except stone giants) and knocks
 * living targets away along its flight direction, then breaks apart on impact.
 */
public class BoulderEntity extends ThrowableItemProjectile {

    public static final float BOULDER_DAMAGE = 10.0F;
    public static final double BOULDER_KNOCKBACK = 1.0;

    public BoulderEntity(EntityType<? extends BoulderEntity> type, Level world) {
        super(type, world);
    }

    public BoulderEntity(EntityType<? extends BoulderEntity> type, LivingEntity thrower, Level world, ItemStack stack) {
        super(type, thrower, world, stack);
    }

    @Override
    protected Item getDefaultItem() {
        // Cobblestone is the item this projectile falls back to for its look when it is built
        // without a stack.
        return Items.COBBLESTONE;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        // Stone giants are immune to boulders.
        if (target instanceof StoneGiantEntity) {
            // The early return skips only damage and knockback; onHit still breaks the boulder
            // apart and removes it.
            return;
        }
        if (level() instanceof ServerLevel s) {
            DamageSource source = damageSources().thrown(this, getOwner());
            // Knockback is applied only when the hit lands and the target is living, so a target
            // whose damage is refused is not pushed.
            if (target.hurtServer(s, source, BOULDER_DAMAGE) && target instanceof LivingEntity living) {
                Vec3 dir = getDeltaMovement().normalize();
                // Example: a boulder flying along +X at any speed normalizes to (1, 0, 0), which
                // adds (1.0, 0.4, 0) to the victim's motion.
                living.setDeltaMovement(living.getDeltaMovement().add(dir.x * BOULDER_KNOCKBACK, 0.4, dir.z * BOULDER_KNOCKBACK));
                // This flag makes the server send the new velocity to the client, so the player
                // actually feels the shove.
                living.syncVelocity = true;
            }
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level() instanceof ServerLevel s) {
            s.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLESTONE.defaultBlockState()),
                getX(), getY(), getZ(), 30, 0.3, 0.3, 0.3, 0.15);
            s.playSound(null, getX(), getY(), getZ(),
                GiantSounds.STONE_GIANT_BOULDER_IMPACT, SoundSource.HOSTILE, 1.4F, 0.9F);
            discard();
        }
    }
}
