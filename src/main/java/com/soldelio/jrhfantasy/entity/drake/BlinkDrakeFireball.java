/*
 * Defines a drake projectile that never burns and is discarded on the server after any hit. By
 * default it shows as an Ender Pearl with a portal trail. When its item is a fire charge, it is a
 * nightmare shot with a flame trail and extra red dust that the server sends each tick. Static
 * atomic counters tally entity hits, block hits and dust particles sent.
 */
package com.soldelio.jrhfantasy.entity.drake;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Blink drake shot: shown as an Ender Pearl with a portal trail, does not burn,
 * damages the entity it hits and is removed on any hit.
 */
public class BlinkDrakeFireball extends Fireball {

	/**
	 * Fixed hit damage: 3.0 health, which is one and a half hearts.
	 */
	public static final float DAMAGE = 3.0f;
	/**
	 * Shared by every instance; onHitEntity adds to it only on the server, while onHitBlock below
	 * counts on either side.
	 */
	public static final AtomicInteger HIT_ENTITY = new AtomicInteger();
	public static final AtomicInteger HIT_BLOCK = new AtomicInteger();

	public BlinkDrakeFireball(EntityType<? extends BlinkDrakeFireball> type, Level level) {
		super(type, level);
		// Both constructors set the item to an Ender Pearl, so a shot becomes a nightmare shot
		// only if its item is later replaced with a fire charge.
		this.setItem(new ItemStack(Items.ENDER_PEARL));
	}

	public BlinkDrakeFireball(EntityType<? extends BlinkDrakeFireball> type, LivingEntity from, Vec3 movement, Level level) {
		super(type, from, movement, level);
		this.setItem(new ItemStack(Items.ENDER_PEARL));
	}

	/** The nightmare variant is marked by carrying a fire charge item. */
	public static boolean isNightmareShot(BlinkDrakeFireball fb) {
		return fb.getItem().is(Items.FIRE_CHARGE);
	}

	/** Dust particles sent per tick for the nightmare trail; 0 or less disables it. */
	public static int NIGHTMARE_TRAIL_PER_TICK = 2;
	public static final int NIGHTMARE_TRAIL_COLOR = 0xE01A0A;
	public static final java.util.concurrent.atomic.AtomicInteger NIGHTMARE_TRAIL_SENT = new java.util.concurrent.atomic.AtomicInteger();

	@Override
	public void tick() {
		super.tick();
		// super.tick runs first and may remove the entity, so the liveness check stops a trail
		// being sent after the shot is gone; only a server level can send particles.
		if (NIGHTMARE_TRAIL_PER_TICK <= 0 || !isNightmareShot(this) || !this.isAlive()
				|| !(this.level() instanceof ServerLevel sl)) {
			return;
		}
		sl.sendParticles(
				new DustParticleOptions(NIGHTMARE_TRAIL_COLOR, 1.2f),
				this.getX(),
				this.getY() + 0.1,
				this.getZ(),
				NIGHTMARE_TRAIL_PER_TICK, 0.08, 0.08, 0.08, 0.0);
		// Tallies particles requested, e.g. 2 per tick over 20 ticks adds 40.
		NIGHTMARE_TRAIL_SENT.addAndGet(NIGHTMARE_TRAIL_PER_TICK);
	}

	@Override
	protected ParticleOptions getTrailParticle() {
		// Uses the same fire charge test as isNightmareShot to pick the particle the base
		// projectile trails.
		if (this.getItem().is(Items.FIRE_CHARGE)) {
			return ParticleTypes.FLAME;
		}
		return ParticleTypes.PORTAL;
	}

	@Override
	protected boolean shouldBurn() {
		return false;
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		super.onHitEntity(result);
		// Damage is dealt only on the server, after the base hit handling has run.
		if (!(this.level() instanceof ServerLevel sl)) {
			return;
		}
		Entity hit = result.getEntity();
		Entity owner = this.getOwner();
		// A missing or non-living owner gives a null attacker, so the damage source names only the
		// projectile.
		LivingEntity source = owner instanceof LivingEntity le ? le : null;
		hit.hurtServer(sl, this.damageSources().mobProjectile(this, source), DAMAGE);
		HIT_ENTITY.incrementAndGet();
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		super.onHitBlock(result);
		HIT_BLOCK.incrementAndGet();
		if (!this.level().isClientSide()) {
			this.discard();
		}
	}

	@Override
	protected void onHit(HitResult result) {
		super.onHit(result);
		// Discarding here ends the shot after every kind of hit result, not only block hits.
		if (!this.level().isClientSide()) {
			this.discard();
		}
	}

}
