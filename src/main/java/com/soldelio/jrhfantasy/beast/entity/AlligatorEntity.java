/*
 * Defines an amphibious melee predator whose hunting pauses after a target dies. On the server,
 * aiStep counts a hunt cooldown down each tick and remembers the current target. When that
 * remembered target is found dead, aiStep starts the cooldown and clears the target. The player
 * and wildlife target goals all test isOnHuntCooldown, so no new prey is picked until the counter
 * reaches zero, while retaliation and faction targeting stay active. Spawning is filtered in order
 * by SpawnCaps, a water-proximity scan for natural spawns only, the vanilla rules and
 * BeastFactions.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModSounds;
import com.soldelio.jrhfantasy.entity.wildlife.DeerEntity;
import com.soldelio.jrhfantasy.entity.wildlife.MonkeyEntity;
import com.soldelio.jrhfantasy.entity.wildlife.MooseEntity;
import com.soldelio.jrhfantasy.entity.wildlife.TigerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Alligator — an amphibious predator.
 *
 * Behaviour:
 *   - Natural spawns only next to water.
 *   - Hunts players and wildlife; never sheep, horses or other alligators.
 *   - After killing prey, enters a 5-minute hunt-cooldown (stops hunting).
 */
public class AlligatorEntity extends PathfinderMob {

    /**
     * These values feed createAttributes; changing them alters newly created alligators.
     */
    public static final double ALLIGATOR_MAX_HEALTH        = 24.0;
    public static final double ALLIGATOR_MOVEMENT_SPEED    = 0.18;
    public static final double ALLIGATOR_ATTACK_DAMAGE     = 6.0;
    public static final double ALLIGATOR_ARMOR             = 0.0;
    public static final double ALLIGATOR_FOLLOW_RANGE      = 12.0;
    /** Hitbox size. */
    public static final float  ALLIGATOR_WIDTH  = 1.6f;
    public static final float  ALLIGATOR_HEIGHT = 0.8f;

    /** 5-minute hunt cooldown in ticks. */
    public static final int HUNT_COOLDOWN_TICKS = 6000;

    /** Ticks remaining before the alligator hunts again. */
    private int huntCooldown = 0;
    /** Tracks the last living target so we can detect a kill. */
    private LivingEntity lastTarget = null;

    /** Y offset for the rider seat (block units). */
    public static final float RIDER_SEAT_Y = 0.827f;

    /** Horizontal reach of the water check in byWater (each side ±N). */
    public static final int WATER_REACH = 4;

    public AlligatorEntity(EntityType<? extends AlligatorEntity> type, Level level) {
        super(type, level);
        this.moveControl = new SmoothSwimmingMoveControl(
            this, 85, 10, 0.27f, 1.0f, true);
        this.lookControl = new SmoothSwimmingLookControl(
            this, 10);
        this.xpReward = 5;
    }

    /**
     * Swims with plain relative movement and damping; sinks slowly while it has no target.
     */
    @Override
    protected void travelInWater(Vec3 relative, double gravity, boolean falling, double fallDistance) {
        // Swimming uses the current speed attribute, which aiStep may adjust through SpeedScale.
        this.moveRelative(this.getSpeed(), relative);
        this.move(MoverType.SELF, this.getDeltaMovement());
        // The damping keeps 90% of the velocity each tick, so a speed of 0.1 falls to 0.09 and
        // then 0.081 once input stops.
        this.setDeltaMovement(this.getDeltaMovement().scale(0.9));
        if (this.getTarget() == null) {
            // Without a target the alligator drifts down by 0.005 per tick, so an idle one slowly
            // settles toward the bottom.
            this.setDeltaMovement(this.getDeltaMovement().add(0, -0.005, 0));
        }
    }

    public static MobCategory category() { return MobCategory.MONSTER; }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH,      ALLIGATOR_MAX_HEALTH)
            .add(Attributes.MOVEMENT_SPEED,  ALLIGATOR_MOVEMENT_SPEED)
            .add(Attributes.ATTACK_DAMAGE,   ALLIGATOR_ATTACK_DAMAGE)
            .add(Attributes.ARMOR,           ALLIGATOR_ARMOR)
            .add(Attributes.FOLLOW_RANGE,    ALLIGATOR_FOLLOW_RANGE);
    }

    // ── Hunt cooldown ─────────────────────────────────────────────────────────

    public boolean isOnHuntCooldown() { return huntCooldown > 0; }

    /**
     * This only filters out sheep, horses and other alligators; every other living entity counts
     * as prey.
     */
    private static boolean isPrey(LivingEntity e) {
        if (e instanceof Sheep) return false;
        if (e instanceof AbstractHorse) return false;
        if (e instanceof AlligatorEntity) return false;
        return true;
    }

    @Override
    public void aiStep() {
        if (!this.level().isClientSide()) {
            // Runs on the server each tick before the goals in super.aiStep. SpeedScale receives
            // the underwater flag and the value 0.07.
            SpeedScale.apply(this, this.isUnderWater(), 0.07);
        }
        if (!this.level().isClientSide()) {
            // The counter stops at zero, and isOnHuntCooldown reads it as finished from then on.
            if (huntCooldown > 0) {
                huntCooldown--;
            }
            // Kill-detection: if our tracked last target just died, start cooldown.
            LivingEntity current = this.getTarget();
            // The target checked here is the one recorded on an earlier tick. Its death starts the
            // full 6000-tick cooldown no matter what killed it. Clearing the target stops the
            // melee goal at once.
            if (lastTarget != null && !lastTarget.isAlive()) {
                this.huntCooldown = HUNT_COOLDOWN_TICKS;
                lastTarget = null;
                this.setTarget(null);
            }
            // A null target does not erase lastTarget, so a target that escaped and later dies
            // while still referenced also triggers the cooldown.
            if (current != null) lastTarget = current;
        }
        // Runs after the cooldown update, so the goals ticked inside it see this tick's cooldown
        // value.
        super.aiStep();
    }

    // ── Water logic ──────────────────────────────────────────────────────────

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Amphibious navigation lets paths run through water as well as across land.
        return new AmphibiousPathNavigation(this, level);
    }

    @Override
    public boolean canBreatheUnderwater() {
        return true;
    }

    // Rider slot: offset scales with entity scale so it stays correct at any size.
    @Override
    protected Vec3 getPassengerAttachmentPoint(
            Entity passenger,
            EntityDimensions dimensions,
            float scale) {
        // The seat height grows with the entity's scale, so a scale of 1.0 gives 0.827 and a scale
        // of 2.0 gives 1.654 blocks.
        return new Vec3(0.0, RIDER_SEAT_Y * scale, 0.0);
    }

    @Override
    public boolean removeWhenFarAway(double distSq) {
        // An alligator carrying a passenger is never despawned for distance, which keeps it from
        // vanishing from under a rider.
        return !this.isVehicle() && super.removeWhenFarAway(distSq);
    }

    // ── Goals ────────────────────────────────────────────────────────────────

    @Override
    protected void registerGoals() {
        // The true flag keeps the alligator chasing its target even after losing sight of it.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, true));
        // Random wandering
        this.goalSelector.addGoal(6, new RandomStrollGoal(this, 0.6));
        // Idle looking at players within 8 blocks runs only when higher-priority goals leave the
        // look control free.
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Retaliates when hurt, but not against kobolds.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, KoboldEntity.class));
        // Golem and villager targeting goes at priorities 8 and 9, below every hunt goal, and
        // ignores the hunt cooldown.
        BeastFactions.addGolemAndVillagerTargets(this, this.targetSelector, 8, 9);

        // Hunt players when not on cooldown
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(
            this, Player.class, 10, true, false,
            (e, level) -> !isOnHuntCooldown()));
        // Hunt wildlife when not on cooldown
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
            this, DeerEntity.class, 10, true, false,
            (e, level) -> !isOnHuntCooldown() && isPrey(e)));
        // Each wildlife goal has the same shape: about one search in ten ticks (10), line of sight
        // required (true), no reachability check (false), and a predicate needing no cooldown plus
        // isPrey.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
            this, MooseEntity.class, 10, true, false,
            (e, level) -> !isOnHuntCooldown() && isPrey(e)));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
            this, MonkeyEntity.class, 10, true, false,
            (e, level) -> !isOnHuntCooldown() && isPrey(e)));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
            this, GremlinEntity.class, 10, true, false,
            (e, level) -> !isOnHuntCooldown() && isPrey(e)));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
            this, TigerEntity.class, 10, true, false,
            (e, level) -> !isOnHuntCooldown() && isPrey(e)));
    }

    // ── Spawn ─────────────────────────────────────────────────────────────────

    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        // The cap check runs first, so a refused spawn skips the water scan entirely.
        if (SpawnCaps.refuse(this, level, reason, 3, SpawnCaps.REFUSED_ALLIGATOR)) return false;
        if (reason == EntitySpawnReason.NATURAL) {
            // Only natural spawns need water nearby, while eggs, commands and summons skip the
            // check. Each dry refusal is counted separately from cap refusals.
            if (!byWater(level, blockPosition())) { SpawnCaps.REFUSED_ALLIGATOR_DRY.incrementAndGet(); return false; }
        }
        if (!super.checkSpawnRules(level, reason)) return false;
        // BeastFactions has the final word, and only after the vanilla rules have passed.
        return BeastFactions.maySpawnAt(level, this.blockPosition(), reason, false, false, false);
    }

    /** True if the block below is not fluid and water lies within reach at foot or ground level. */
    public static boolean byWater(LevelAccessor level, BlockPos pos) {
        // A position standing over any fluid is rejected outright, so an alligator cannot spawn
        // floating on a pond.
        if (!level.getFluidState(pos.below()).isEmpty()) return false;
        BlockPos.MutableBlockPos mut = new BlockPos.MutableBlockPos();
        // The scan covers two layers, the foot level and the level below, each 9 × 9 with a reach
        // of 4, for 162 positions. It returns at the first water block.
        for (int dy = -1; dy <= 0; dy++) {
            for (int dx = -WATER_REACH; dx <= WATER_REACH; dx++) {
                for (int dz = -WATER_REACH; dz <= WATER_REACH; dz++) {
                    // One mutable position is reused for every probe instead of allocating a new
                    // BlockPos each time.
                    mut.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    if (level.getFluidState(mut).is(FluidTags.WATER)) return true;
                }
            }
        }
        // Reached only when none of the 162 positions holds water.
        return false;
    }

    // ── Sounds ────────────────────────────────────────────────────────────────

    @Override protected SoundEvent getAmbientSound() { return ModSounds.MOB_ALLIGATOR_IDLE; }
    /**
     * The idle, hurt and death sounds are fixed per event with no variation by state.
     */
    @Override protected SoundEvent getHurtSound(DamageSource src) { return ModSounds.MOB_ALLIGATOR_HURT; }
    @Override protected SoundEvent getDeathSound() { return ModSounds.MOB_ALLIGATOR_DEATH; }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean ok = super.doHurtTarget(level, target);
        // The attack sound plays only when the hit actually landed, so missed or blocked attacks
        // stay silent.
        if (ok) this.playSound(ModSounds.MOB_ALLIGATOR_ATTACK, 1.0f, 1.0f);
        return ok;
    }
}
