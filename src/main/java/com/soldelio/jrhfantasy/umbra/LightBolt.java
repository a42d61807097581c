package com.soldelio.jrhfantasy.umbra;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The Gloomflower's bolt of light. It flies straight (no gravity), hurts whatever it hits except
 * its owner and other gloomflowers for {@link FarmBlocks.Settings#boltDamage()}, and is discarded
 * on any hit.
 *
 * <p>Its item is the glow pod, which is also what it renders as.
 */
public class LightBolt extends ThrowableItemProjectile {

    /** Connecting bolt hits. */
    public static volatile int hits;

    /** Total bolt damage dealt. */
    public static volatile float damageDone;

    public LightBolt(EntityType<? extends LightBolt> type, Level level) {
        super(type, level);
    }

    public LightBolt(Level level, LivingEntity owner) {
        super(FarmCreatures.LIGHT_BOLT, owner, level, new ItemStack(CavernBlocks.GLOW_POD));
    }

    @Override
    protected Item getDefaultItem() {
        return CavernBlocks.GLOW_POD.asItem();
    }

    @Override
    protected double getDefaultGravity() {
        // Light flies straight.
        return 0.0D;
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        Entity target = hit.getEntity();
        Entity shooter = getOwner();
        if (target == shooter || target instanceof Gloomflower) {
            return;
        }
        float amount = FarmBlocks.get().boltDamage();
        if (target.hurtServer(server, damageSources().mobProjectile(this,
                shooter instanceof LivingEntity l ? l : null), amount)) {
            hits++;
            damageDone += amount;
        }
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        // Every hit, on an entity or a block, removes the bolt server-side.
        if (!level().isClientSide()) {
            discard();
        }
    }
}
