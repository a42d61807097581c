package com.soldelio.jrhfantasy.eclipse;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.Fireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Sky Wisp's bolt: it harms what it strikes (never its owner) and is spent on
 * whatever it hits.
 */
public class SkyWispBolt extends Fireball {
    /** Acceleration power of the bolt. */
    public static final double ACCELERATION = 0.04;

    /** How hard it hits, from the Sky Wisp settings. */
    public static float damage() {
        // Read on every hit, so new settings also apply to bolts already in flight.
        return SkyWispSettings.get().boltDamage();
    }

    public SkyWispBolt(EntityType<? extends SkyWispBolt> type, Level level) {
        super(type, level);
        // Both constructors set the same shown item and acceleration, so a bolt made either way
        // behaves alike.
        setItem(new ItemStack(Items.HEART_OF_THE_SEA));
        accelerationPower = ACCELERATION;
    }

    public SkyWispBolt(EntityType<? extends SkyWispBolt> type, LivingEntity owner, Vec3 movement, Level level) {
        super(type, owner, movement, level);
        setItem(new ItemStack(Items.HEART_OF_THE_SEA));
        accelerationPower = ACCELERATION;
    }

    /** What trails behind it: soul fire flame. */
    @Override
    protected ParticleOptions getTrailParticle() {
        return ParticleTypes.SOUL_FIRE_FLAME;
    }

    /** The bolt itself is never on fire. */
    @Override
    protected boolean shouldBurn() {
        return false;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (!(level() instanceof ServerLevel server)) return;
        Entity target = result.getEntity();
        Entity owner = getOwner();
        // The owner is never harmed by its own bolt. If the owner is absent or not living, the
        // damage is attributed to the bolt alone.
        if (target == owner) return;
        target.hurtServer(server, damageSources().mobProjectile(this, owner instanceof LivingEntity l ? l : null),
                damage());
    }

    @Override
    protected void onHit(HitResult result) {
        // Any hit, block or entity, spends the bolt. It is discarded only on the server side.
        super.onHit(result);
        if (!level().isClientSide()) {
            discard();
        }
    }
}
