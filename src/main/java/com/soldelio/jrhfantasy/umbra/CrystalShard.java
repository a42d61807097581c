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
 * A thrown shard of laser crystal. It hurts whatever it hits except its
 * owner and shardspitters, and is discarded on any hit.
 *
 * <p>Its item is the laser crystal cluster, which is also what it renders as.
 */
public class CrystalShard extends ThrowableItemProjectile {

	/** Connecting shard hits (owner and shardspitters excluded). */
	public static volatile int hits;

	/** Total shard damage dealt. */
	public static volatile float damageDone;

	public CrystalShard(EntityType<? extends CrystalShard> type, Level level) {
		super(type, level);
	}

	public CrystalShard(Level level, LivingEntity owner) {
		super(CavernCreatures.CRYSTAL_SHARD, owner, level,
				new ItemStack(CavernBlocks.LASER_CRYSTAL_CLUSTER));
	}

	@Override
	protected Item getDefaultItem() {
		return CavernBlocks.LASER_CRYSTAL_CLUSTER.asItem();
	}

	@Override
	protected double getDefaultGravity() {
		// Gravity of 0.01 per tick keeps the throw's arc shallow.
		return 0.01D;
	}

	@Override
	protected void onHitEntity(EntityHitResult hit) {
		super.onHitEntity(hit);
		// Damage and counters are server-only; on the client only the superclass handling runs.
		if (!(level() instanceof ServerLevel server)) {
			return;
		}
		Entity target = hit.getEntity();
		Entity shooter = getOwner();
		if (target == shooter || target instanceof Shardspitter) {
			// The shard still gets discarded in onHit, so a hit on its owner or a shardspitter
			// does no damage but ends its flight.
			return; // never the owner, never a shardspitter
		}
		float amount = CavernCreatures.get().shardDamage();
		// The source names the shooter only when it is a living entity, otherwise null. The
		// counters grow only when hurtServer reports the hit took effect.
		if (target.hurtServer(server, damageSources().mobProjectile(this,
				shooter instanceof LivingEntity l ? l : null), amount)) {
			hits++;
			damageDone += amount;
		}
	}

	@Override
	protected void onHit(HitResult hit) {
		super.onHit(hit);
		// Every hit, on an entity or a block, removes the shard server-side, so it never pierces
		// or bounces.
		if (!level().isClientSide()) {
			discard();
		}
	}
}
