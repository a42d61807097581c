/*
 * A flying, non-pushable mob that exists on the server only at night. aiStep discards it once the
 * day clock leaves the 13000–22999 window and emits a soul-fire particle every fifth tick. Each
 * server tick counts down a flee timer, and every fourth tick it places a light block at its own
 * position if that block is air. Damage sets the flee timer to 100 ticks, and RetreatGoal reads
 * isFleeing to widen its detection and leash ranges and raise its speed.
 */
package com.soldelio.jrhfantasy.entity.magical;

import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Luminescent spirit that only manifests at night. It sheds a soft light in its wake, drifts
 * lazily when left alone, and flees the nearest player on sight.
 */
public class WispEntity extends PathfinderMob {
    public WispEntity(EntityType<? extends WispEntity> type, Level level) {
        super(type, level);
        // Ten is the maximum turn per tick; the true flag keeps the wisp hovering when it stops
        // moving instead of dropping.
        this.moveControl = new FlyingMoveControl(this, 10, true);
    }

    /** World-ticks between trail light placements. */
    private static final int TRAIL_INTERVAL = 4;
    /**
     * Starts at zero, so the first light is placed on the first server tick. It is not saved.
     */
    private int trailCooldown = 0;
    /** Ticks remaining in the post-hit flee burst. */
    private int fleeTicks = 0;
    /**
     * 100 ticks is five seconds at the normal 20 ticks per second.
     */
    private static final int FLEE_TICKS = 100;

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.18)
                .add(Attributes.FLYING_SPEED, 0.45)
                .add(Attributes.FOLLOW_RANGE, 12.0);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        // Lets flight paths cross water; doors are never opened.
        nav.setCanFloat(true);
        return nav;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new RetreatGoal(this));
        // Priority 3 sits below RetreatGoal, so a nearby player interrupts idle wandering.
        this.goalSelector.addGoal(3, new WaterAvoidingRandomFlyingGoal(this, 0.7));
    }

    @Override public boolean isFlapping() { return true; }
    /**
     * Falls never hurt the wisp.
     */
    @Override public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource source) { return false; }
    @Override public boolean isPushable() { return false; }

    /** Night on a 24000-tick day: dusk through dawn counts. */
    public static boolean isNight(Level level) {
        // The time modulo 24000 is the position within one day. For example, 37000 becomes 13000
        // and counts as night, while 23000 does not.
        long t = level.getDefaultClockTime() % 24000L;
        return t >= 13000L && t < 23000L;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (this.level() instanceof ServerLevel sl) {
            // Never linger into daylight — fade out on the next sunrise.
            if (!isNight(sl)) {
                // discard removes the entity outright, without a death.
                this.discard();
                return;
            }
            // One particle every fifth tick, so about four per second.
            if (this.tickCount % 5 == 0) {
                sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY() + 0.1, this.getZ(), 1, 0.05, 0.05, 0.05, 0.0);
            }
        }
    }

    /** Flees whoever is near: a calm stroll-of-dread when idle, a full sprint after being struck. */
    static class RetreatGoal extends Goal {
        private final WispEntity wisp;
        private Player threat;

        RetreatGoal(WispEntity wisp) {
            this.wisp = wisp;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // The range is 8 blocks normally and 24 while fleeing. The found player is kept in
            // threat for tick.
            double range = wisp.isFleeing() ? 24.0 : 8.0;
            threat = wisp.level().getNearestPlayer(wisp, range);
            return threat != null;
        }

        @Override
        public boolean canContinueToUse() {
            // Squared distances match distanceToSqr, meaning 10 or 32 blocks. Each leash range is
            // wider than its detection range, so the goal does not stop just after starting.
            double keep = wisp.isFleeing() ? 32.0 * 32.0 : 10.0 * 10.0;
            return threat != null && threat.isAlive() && wisp.distanceToSqr(threat) < keep;
        }

        @Override
        public void stop() { threat = null; }

        @Override
        public void tick() {
            if (threat == null) return;
            double dist = wisp.distanceTo(threat);
            // Re-path a few blocks directly away each tick — cheap and keeps the chase responsive.
            Vec3 away = wisp.position().subtract(threat.position()).normalize().scale(6.0)
                    .add(wisp.position()).add(0, 0.3, 0);
            // Speeds are 2.2 while fleeing, 1.6 with a player within 5 blocks, and 1.1 otherwise.
            double speed = wisp.isFleeing() ? 2.2 : (dist < 5.0 ? 1.6 : 1.1);
            wisp.getNavigation().moveTo(away.x, away.y, away.z, speed);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel sl)) return;
        if (this.fleeTicks > 0) this.fleeTicks--;
        // The pre-decrement means a light is placed only when the counter reaches zero or below,
        // and it is then reset to 4.
        if (--this.trailCooldown > 0) return;
        this.trailCooldown = TRAIL_INTERVAL;
        BlockPos pos = this.blockPosition();
        BlockState state = sl.getBlockState(pos);
        if (state.isAir()) {
            // Only an air pocket is overwritten, so terrain is never eaten.
            sl.setBlock(pos, ModBlocks.WISP_LIGHT.defaultBlockState(), 3);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        // Each successful hit resets the timer to the full 100; hits do not add together.
        if (hurt) this.fleeTicks = FLEE_TICKS;
        return hurt;
    }

    public boolean isFleeing() { return this.fleeTicks > 0; }

    @Override protected SoundEvent getAmbientSound() { return ModSounds.WISP_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return ModSounds.WISP_HURT; }
    @Override protected SoundEvent getDeathSound() { return ModSounds.WISP_DEATH; }
}
