package com.soldelio.jrhfantasy.beast.entity;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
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

/**
 * The chunk of packed ice a {@link FrostTrollEntity} hurls (built by {@link FrostThrow}). A thrown
 * item projectile: it hurts what it hits, except frost trolls, and shatters on any impact.
 */
public class IceChunk extends ThrowableItemProjectile {

    /** Damage of a direct hit, whoever threw it. */
    public static final float ICE_CHUNK_DAMAGE = 4.0F;

    public IceChunk(EntityType<IceChunk> type, Level level) {
        super(type, level);
    }

    /** Level before owner, as FrostThrow calls it. */
    public IceChunk(EntityType<IceChunk> type, ServerLevel level, LivingEntity owner, ItemStack stack) {
        super(type, owner, level, stack);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.PACKED_ICE;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        // A troll's ice never hurts another frost troll.
        if (target instanceof FrostTrollEntity) return;
        if (level() instanceof ServerLevel s) {
            DamageSource source = damageSources().thrown(this, getOwner());
            target.hurtServer(s, source, ICE_CHUNK_DAMAGE);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Shatters only on the server; the client copy goes when the removal syncs.
        if (level() instanceof ServerLevel s) {
            s.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.PACKED_ICE.defaultBlockState()),
                    getX(), getY(), getZ(), 20, 0.2, 0.2, 0.2, 0.1);
            s.playSound(null, getX(), getY(), getZ(), SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 0.8F, 1.2F);
            discard();
        }
    }
}
