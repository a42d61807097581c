/*
 * Defines a rooted, stationary hostile mob that stays dormant until damage or a player-caused
 * vibration wakes it; awake, it turns to face its target and fires bolts that lead the target's
 * motion. Vibrations come through the vanilla VibrationSystem listener, whose user class filters
 * sources and calls disturb(). disturb() sets the synced awake flag and restarts a quiet
 * countdown, which tick() runs down to put the mob back to sleep. tick() also holds the mob at its
 * first horizontal position, while aiStep() and CastBoltGoal read the awake flag and target to
 * turn and cast. Spawn checks limit natural spawns by player proximity, fit, local count and
 * separation, and a saved world-wide count that finalizeSpawn increments.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModEntities;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.GameEventTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.gameevent.DynamicGameEventListener;
import net.minecraft.world.level.gameevent.EntityPositionSource;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.PositionSource;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ReaperEntity extends PathfinderMob implements VibrationSystem {
	public static final double REAPER_MAX_HEALTH       = 50.0;
	/**
	 * A base speed of zero means pathfinding never moves the mob, and tick() snaps any
	 * displacement back to the anchor.
	 */
	public static final double REAPER_MOVEMENT_SPEED   =  0;
	public static final double REAPER_ATTACK_DAMAGE    =  2.0;
	public static final double REAPER_ARMOR            =  1.0;
	public static final double REAPER_FOLLOW_RANGE     = 40.0;

	// The dormancy mechanic.
	public static final int WAKE_RADIUS  = 16;	    // genuine sculk-sensor disturbances inside this radius alert a dormant Reaper
	/**
	 * Number of ticks without a fresh disturbance before an awake Reaper goes dormant; each
	 * disturb() resets the countdown to this value.
	 */
	public static final int QUIET_TICKS  = 300;
	/**
	 * Number of ticks CastBoltGoal charges before each bolt; the chant plays on the first tick of
	 * every charge.
	 */
	public static final int CAST_TICKS   = 100;
	public static final float CAST_DAMAGE = 2.0f;
	/**
	 * Maximum distance to the target for casting; CastBoltGoal compares squared distances, so the
	 * limit becomes 1600.
	 */
	public static final double CAST_RANGE = 40.0;
	/**
	 * Bolt speed in blocks per tick; fire() also divides the distance by it to estimate flight
	 * time for leading the target.
	 */
	public static final double BOLT_SPEED = 1.2;

	// Spawn-naturalism caps.
	public static final int MIN_REAPER_SEPARATION = 48;
	/**
	 * Checked against the Reapers found by getEntitiesOfClass, so only loaded Reapers count toward
	 * it.
	 */
	public static final int MAX_LOADED_REAPERS    = 8;
	/**
	 * Compared with the saved ReaperWorldCount, which only NATURAL spawns increment in
	 * finalizeSpawn.
	 */
	public static final int MAX_WORLD_REAPERS     = 64;
	/**
	 * Half-width of the cube scanned for other Reapers, so the scanned box spans about 513 blocks
	 * on each horizontal axis.
	 */
	private static final double SPAWN_SCAN_RADIUS = 256.0;
	public static final AtomicInteger WORLD_CAPPED = new AtomicInteger();    // world-lifetime cap refusals (diagnostic)

	public static final float REAPER_WIDTH  = 2;
	public static final float REAPER_HEIGHT = 6;

	/**
	 * Synced so clients see dormancy; it is defined as false in defineSynchedData, so every new
	 * Reaper starts dormant.
	 */
	private static final EntityDataAccessor<Boolean> DATA_AWAKE =
			SynchedEntityData.defineId(ReaperEntity.class, EntityDataSerializers.BOOLEAN);

	/**
	 * Not final because readAdditionalSaveData replaces it with the saved listener state.
	 */
	private VibrationSystem.Data vibrationData = new VibrationSystem.Data();
	private final VibrationSystem.User vibrationUser = new ReaperVibrationUser();
	/**
	 * Wraps a vanilla listener around this entity; updateDynamicGameEventListener hands it to the
	 * server level.
	 */
	private final DynamicGameEventListener<VibrationSystem.Listener> dynamicListener =
			new DynamicGameEventListener(new VibrationSystem.Listener(this));

	//How long a fresh Reaper stays inert before it can hear anything (ticks).
	public static final int SPAWN_GRACE_TICKS = 200;

	/**
	 * Counts down to dormancy while positive; zero means no countdown is running.
	 */
	private int quietCountdown;
	/**
	 * Decremented once per server tick; while it is above zero canReceiveVibration rejects
	 * everything, though damage can still wake the mob.
	 */
	private int spawnGrace = SPAWN_GRACE_TICKS;

	/**
	 * Horizontal anchor captured on the first server tick; it isn't saved, so a loaded Reaper
	 * anchors wherever it was restored.
	 */
	private Double anchorX;
	private Double anchorZ;

	public ReaperEntity(EntityType<? extends ReaperEntity> type, Level level) {
		super(type, level);
		this.xpReward = 15;
	}

	public static MobCategory category() { return MobCategory.MONSTER; }

	public static AttributeSupplier.Builder createAttributes() {
		return PathfinderMob.createMobAttributes()
				.add(Attributes.MAX_HEALTH,      REAPER_MAX_HEALTH)
				.add(Attributes.MOVEMENT_SPEED,  REAPER_MOVEMENT_SPEED)
				.add(Attributes.ATTACK_DAMAGE,   REAPER_ATTACK_DAMAGE)
				.add(Attributes.ARMOR,           REAPER_ARMOR)
				.add(Attributes.FOLLOW_RANGE,    REAPER_FOLLOW_RANGE);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_AWAKE, false);
	}

	public boolean isAwake() { return this.entityData.get(DATA_AWAKE); }
	private void setAwake(boolean awake) { this.entityData.set(DATA_AWAKE, awake); }

	//Wake the dormant Reaper and restart the quiet countdown
	private void disturb() {
		// Reset even when the mob is already awake, so repeated disturbance keeps it awake
		// indefinitely.
		this.quietCountdown = QUIET_TICKS;
		if (!isAwake()) {
			setAwake(true);
			// The sound plays only on the change from dormant to awake, not on every disturbance.
			this.playSound(SoundEvents.CREAKING_ACTIVATE, 1.2f, 0.6f);
		}
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Any hit -- including a player punching a sleeping (passive) Reaper -- wakes it.
		boolean hurt = super.hurtServer(level, source, amount);
		// Only damage that super applied wakes the mob; a hit that returns false leaves it
		// dormant.
		if (hurt) disturb();
		return hurt;
	}

	public void tick() {
		super.tick();
		if (this.level() instanceof ServerLevel server) {
			// Runs the vibration pipeline each server tick, which delivers accepted vibrations to
			// ReaperVibrationUser.
			VibrationSystem.Ticker.tick(server, this.vibrationData, this.vibrationUser);
			if (spawnGrace > 0) spawnGrace--;

			// Pin the Reaper to the horizontal spot it first ticked at.
			if (this.anchorX == null) {
				// The first server tick after creation or load records the anchor.
				this.anchorX = this.getX();
				this.anchorZ = this.getZ();
			} else if (this.getX() != this.anchorX || this.getZ() != this.anchorZ) {
				// Horizontal drift is undone by moving the mob back, while vertical position and
				// velocity are kept so it can still fall.
				this.setPos(this.anchorX, this.getY(), this.anchorZ);
				net.minecraft.world.phys.Vec3 v = this.getDeltaMovement();
				this.setDeltaMovement(0.0, v.y, 0.0);
			}

			// Dormancy countdown: when no vibration has disturbed me for QUIET_TICKS, fall
			// silent again -- passive, target dropped.
			if (quietCountdown > 0 && --quietCountdown == 0) {
				setAwake(false);
				// Dropping the target ends CastBoltGoal and the turning in aiStep until something
				// sets a new target.
				setTarget(null);
			}
		}
	}

	@Override
	public void updateDynamicGameEventListener(BiConsumer<DynamicGameEventListener<?>, ServerLevel> consumer) {
		if (this.level() instanceof ServerLevel server) {
			consumer.accept(this.dynamicListener, server);
		}
	}

	@Override
	public VibrationSystem.Data getVibrationData() {
		return this.vibrationData;
	}

	@Override
	public VibrationSystem.User getVibrationUser() {
		return this.vibrationUser;
	}

	private class ReaperVibrationUser implements VibrationSystem.User {
		/**
		 * Eye height is read once, when this user is built during the entity's construction.
		 */
		private final PositionSource source = new EntityPositionSource(ReaperEntity.this, ReaperEntity.this.getEyeHeight());

		/**
		 * Vibrations from farther than WAKE_RADIUS blocks are not heard.
		 */
		@Override public int getListenerRadius() { return WAKE_RADIUS; }
		@Override public PositionSource getPositionSource() { return this.source; }
		/**
		 * The vanilla Warden's listenable-event tag defines which events can wake the Reaper.
		 */
		@Override public TagKey<GameEvent> getListenableEvents() { return GameEventTags.WARDEN_CAN_LISTEN; }
		@Override public boolean canReceiveVibration(ServerLevel level, BlockPos pos,
													 Holder<GameEvent> event, GameEvent.Context context) {
			if (ReaperEntity.this.isRemoved() || ReaperEntity.this.isDeadOrDying()) return false;
			// A freshly spawned or reloaded Reaper ignores vibrations for the whole grace period.
			if (ReaperEntity.this.spawnGrace > 0) return false;
			Entity src = context.sourceEntity();
			// The Reaper never hears itself or its own bolts, so it cannot keep itself awake.
			if (src == ReaperEntity.this) return false;
			if (src instanceof DragonBreath bolt && bolt.getOwner() == ReaperEntity.this) return false;
			// Only players, or projectiles whose owner is a player, pass; vibrations from other
			// entities or with no source entity are rejected.
			return src instanceof Player || projectileOwnerIsPlayer(context);
		}

		private boolean projectileOwnerIsPlayer(GameEvent.Context c) {
			Entity src = c.sourceEntity();
			return src instanceof Projectile p && p.getOwner() instanceof Player;
		}

		@Override
		public void onReceiveVibration(ServerLevel level, BlockPos pos, Holder<GameEvent> event,
									   Entity source, Entity projectileOwner, float distance) {
			ReaperEntity.this.disturb();
			// Targets the direct source if it is living, otherwise the projectile owner; for
			// example, an arrow's shooter becomes the target.
			LivingEntity culprit = source instanceof LivingEntity le ? le
					: (projectileOwner instanceof LivingEntity po ? po : null);
			// disturb() has already run, so the countdown restarts even when no valid culprit is
			// found and the target stays unchanged.
			if (culprit != null && culprit != ReaperEntity.this && !culprit.isDeadOrDying()) {
				ReaperEntity.this.setTarget(culprit);
			}
		}
	}

	@Override
	protected void registerGoals() {
		// The cast goal is the only behaviour goal registered here and claims only LOOK.
		this.goalSelector.addGoal(1, new CastBoltGoal(this));
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		BeastFactions.addGolemAndVillagerTargets(this, this.targetSelector, 8, 9);
		// Target goals run even while the Reaper is dormant, so it can hold a target but casts and
		// turns only once awake.
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	// isPushable() false + doPush/pushEntities/knockback no-ops keep a rooted Reaper
	// from being shoved by players, mobs, or damage.
	@Override public boolean isPushable() { return false; }
	@Override protected void doPush(Entity other) {}
	@Override protected void pushEntities() {}
	public void knockback(double s, double x, double z, DamageSource src, float dmg, boolean flag) {}
	public void knockback(double s, double x, double z, DamageSource src, float dmg) {}

	// The Reaper roots itself and casts in place; it only turns to face its target.
	@Override
	public void aiStep() {
		super.aiStep();
		// Track the target smoothly; never move.
		LivingEntity target = this.getTarget();
		if (this.isAwake() && target != null) {
			// Look control turns gradually; the rotations set below make the body and head face
			// the target at once on every tick.
			this.getLookControl().setLookAt(target, 30.0f, 30.0f);
			double dx = target.getX() - this.getX();
			double dz = target.getZ() - this.getZ();
			// Converts the horizontal offset to a yaw: a target straight along +Z gives atan2 of
			// 90 degrees, minus 90, so yaw is 0, which faces +Z.
			float want = (float)(Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
			this.setYRot(want);
			this.yBodyRot = want;
			this.yHeadRot = want;
		}
	}

	private static class CastBoltGoal extends Goal {
		private final ReaperEntity reaper;
		/**
		 * Ticks charged in the current cast; start, stop and each firing reset it to zero.
		 */
		private int charge;

		CastBoltGoal(ReaperEntity reaper) {
			this.reaper = reaper;
			this.setFlags(EnumSet.of(Flag.LOOK));  // LOOK only -- the Reaper never takes over navigation/movement
		}

		@Override
		public boolean canUse() {
			LivingEntity t = reaper.getTarget();
			// The goal runs only while the Reaper is awake with a live target within CAST_RANGE;
			// canContinueToUse repeats this check, so leaving range or falling dormant ends the
			// cast and stop() discards the charge.
			return reaper.isAwake() && t != null && t.isAlive()
					&& reaper.distanceToSqr(t) <= CAST_RANGE * CAST_RANGE;
		}

		@Override public boolean canContinueToUse() { return canUse(); }
		@Override public void start() { this.charge = 0; }
		@Override public void stop()  { this.charge = 0; }
		/**
		 * Ticking every game tick keeps the charge counted in real ticks, so a cast lasts
		 * CAST_TICKS ticks.
		 */
		@Override public boolean requiresUpdateEveryTick() { return true; }

		@Override
		public void tick() {
			LivingEntity t = reaper.getTarget();
			if (t == null) return;
			// A charge of 0 marks the start of a cast, including right after a bolt, so the chant
			// repeats for each bolt.
			if (this.charge == 0) {
				// wind-up: the drawn-out warbling chant.
				reaper.level().playSound(null, reaper.getX(), reaper.getY(), reaper.getZ(),
						com.soldelio.jrhfantasy.beast.registry.ModSounds.MOB_TREANT_CAST, net.minecraft.sounds.SoundSource.HOSTILE, 1.5f, 0.7f);
			}
			this.charge++;
			// With CAST_TICKS at 100, the bolt fires on the hundredth goal tick and the charge
			// restarts from zero.
			if (this.charge >= CAST_TICKS) {
				this.charge = 0;
				fire(t);
			}
		}

		/** Release a bolt, leading the target's current horizontal velocity. */
		private void fire(LivingEntity t) {
			Level level = reaper.level();
			// Bolts spawn only on the server.
			if (!(level instanceof ServerLevel)) return;

			Vec3 from = new Vec3(reaper.getX(),
					reaper.getY() + reaper.getEyeHeight() * 0.9,
					reaper.getZ());
			double dist = Math.sqrt(reaper.distanceToSqr(t));
			// Estimates flight time: a target 24 blocks away at speed 1.2 gives 20 ticks, so a
			// target moving 0.1 blocks per tick along X is led by 2 blocks.
			double flightTicks = dist / BOLT_SPEED;
			Vec3 vel = t.getDeltaMovement();
			// Vertical velocity is ignored, and the aim point's height is the target's mid-height.
			Vec3 lead = new Vec3(vel.x * flightTicks, 0, vel.z * flightTicks);
			Vec3 aim = new Vec3(t.getX() + lead.x - from.x,
					t.getY(0.5) - from.y,
					t.getZ() + lead.z - from.z).normalize();

			DragonBreath bolt = new DragonBreath(ModEntities.DRAGON_BREATH, level);
			bolt.setKind(DragonBreath.Kind.REAPER);
			// The owner lets canReceiveVibration ignore this Reaper's own bolts.
			bolt.setOwner(reaper);
			bolt.setPos(from.x, from.y, from.z);
			bolt.setDeltaMovement(aim.scale(BOLT_SPEED));
			level.addFreshEntity(bolt);
			reaper.playSound(SoundEvents.CREAKING_ACTIVATE, 1.0f, 1.4f);
		}
	}

	/** Naturalism: non-spawner, non-item, non-command spawns are capped by player proximity,
	 *  local separation, local density, and a hard world-lifetime count. */
	@Override
	public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
		// Base and faction rules run first, and their refusals apply to every spawn reason.
		if (!super.checkSpawnRules(level, reason)) return false;
		if (!BeastFactions.maySpawnAt(level, this.blockPosition(), reason, false, false, false)) return false;
		// Spawner, spawn-item and command spawns skip all the naturalism caps below.
		if (EntitySpawnReason.isSpawner(reason) || reason == EntitySpawnReason.SPAWN_ITEM_USE
				|| reason == EntitySpawnReason.COMMAND) return true;

		BlockPos pos = this.blockPosition();
		// Requires a valid spawn block directly under the Reaper's feet.
		if (!level.getBlockState(pos.below()).isValidSpawn(level, pos.below(), this.getType())) return false;
		// Silent until disturbed: a passive creature has no business spawning next to players.
		if (level.hasNearbyAlivePlayer(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, WAKE_RADIUS)) return false;
		// Hard world cap (persists across reloads via ReaperWorldCount).
		if (level instanceof ServerLevel sl && ReaperWorldCount.get(sl).spawned() >= MAX_WORLD_REAPERS) {
			// Counts only refusals caused by the world cap.
			WORLD_CAPPED.incrementAndGet();
			return false;
		}
		net.minecraft.world.phys.AABB scan = new net.minecraft.world.phys.AABB(pos).inflate(SPAWN_SCAN_RADIUS);
		// Excludes this candidate itself; the result holds only loaded Reapers inside the cube.
		java.util.List<ReaperEntity> nearby = level.getEntitiesOfClass(ReaperEntity.class, scan, r -> r != this);
		// If eight other Reapers are already in range, the spawn is refused.
		if (nearby.size() >= MAX_LOADED_REAPERS) return false;
		// The separation is squared, 48 × 48 = 2304, so it can be compared with squared distances.
		double minSq = (double) MIN_REAPER_SEPARATION * MIN_REAPER_SEPARATION;
		for (ReaperEntity other : nearby) {
			if (other.distanceToSqr(this) < minSq) return false;
		}
		return true;
	}

	/**
	 * A 6-block-tall Reaper must never spawn where it physically doesn't fit. Liquid check
	 * plus an explicit solid-block scan; leaves deliberately do NOT obstruct.
	 */
	@Override
	public boolean checkSpawnObstruction(LevelReader level) {
		net.minecraft.world.phys.AABB box = this.getBoundingBox();
		if (level.containsAnyLiquid(box)) return false;
		// Flooring the max edges includes the cell a box edge touches: a 2-wide box from 10.0 to
		// 12.0 scans columns 10, 11 and 12.
		int x0 = net.minecraft.util.Mth.floor(box.minX), x1 = net.minecraft.util.Mth.floor(box.maxX);
		int y0 = net.minecraft.util.Mth.floor(box.minY), y1 = net.minecraft.util.Mth.floor(box.maxY);
		int z0 = net.minecraft.util.Mth.floor(box.minZ), z1 = net.minecraft.util.Mth.floor(box.maxZ);
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				for (int z = z0; z <= z1; z++) {
					cursor.set(x, y, z);
					net.minecraft.world.level.block.state.BlockState state = level.getBlockState(cursor);
					// Any block with a non-empty collision shape blocks the spawn unless it is
					// tagged as leaves; blocks with no collision shape pass.
					if (!state.getCollisionShape(level, cursor).isEmpty()
							&& !state.is(net.minecraft.tags.BlockTags.LEAVES)) return false;
				}
			}
		}
		return true;
	}

	@Override
	public net.minecraft.world.entity.SpawnGroupData finalizeSpawn(
			net.minecraft.world.level.ServerLevelAccessor level,
			net.minecraft.world.DifficultyInstance difficulty,
			EntitySpawnReason reason, net.minecraft.world.entity.SpawnGroupData data) {
		net.minecraft.world.entity.SpawnGroupData out = super.finalizeSpawn(level, difficulty, reason, data);
		// Every spawn reason marks the Reaper persistent, in addition to removeWhenFarAway
		// returning false.
		this.setPersistenceRequired();
		// Only NATURAL spawns add to the saved world count, so spawner, item and command Reapers
		// never use up the cap.
		if (reason == EntitySpawnReason.NATURAL && level.getLevel() instanceof ServerLevel sl) {
			ReaperWorldCount.get(sl).increment();
		}
		return out;
	}

	// Rooted forest sentinel: never despawn.
	@Override
	public boolean removeWhenFarAway(double distance) { return false; }

	@Override
	protected void addAdditionalSaveData(ValueOutput out) {
		super.addAdditionalSaveData(out);
		// Only the vibration listener state is saved; the awake flag, countdown, grace and anchor
		// are not.
		out.store("listener", VibrationSystem.Data.CODEC, this.vibrationData);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput in) {
		super.readAdditionalSaveData(in);
		// Sleep through reloads: a persisted Reaper starts dormant.
		this.setAwake(false);
		// A zero countdown means tick() has nothing to run down, so the Reaper stays dormant until
		// disturbed.
		this.quietCountdown = 0;
		// A full grace period means vibrations are ignored for the first 200 ticks after loading.
		this.spawnGrace = SPAWN_GRACE_TICKS;
		// A missing or unreadable listener entry falls back to fresh listener data.
		this.vibrationData = in.read("listener", VibrationSystem.Data.CODEC)
				.orElseGet(VibrationSystem.Data::new);
	}

	// Treant voice.
	@Override
	protected SoundEvent getAmbientSound() { return com.soldelio.jrhfantasy.beast.registry.ModSounds.MOB_TREANT_IDLE; }
	@Override
	protected SoundEvent getHurtSound(DamageSource src) { return com.soldelio.jrhfantasy.beast.registry.ModSounds.MOB_TREANT_HURT; }
	@Override
	protected SoundEvent getDeathSound() { return com.soldelio.jrhfantasy.beast.registry.ModSounds.MOB_TREANT_DEATH; }

}
