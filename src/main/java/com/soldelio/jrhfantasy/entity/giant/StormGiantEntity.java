package com.soldelio.jrhfantasy.entity.giant;

import com.soldelio.jrhfantasy.registry.GiantSounds;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Storm Giant: the toughest giant (300 HP, 16 damage, 10 armor).
 * Targets players and giants of other types.
 *
 * Combat identity:
 *  - Direct melee plus a called lightning strike at mid range. The bolt is
 *    visual-only; the damage is applied explicitly in
 *    {@link #strikeLightning}.
 *  - Immune to lightning damage and to fall damage.
 *  - Attack knockback of 1.5 so a direct hit staggers the target.
 */
public class StormGiantEntity extends AbstractGiantEntity {

    public static final double STORM_GIANT_MAX_HEALTH        = 300.0;
    public static final double STORM_GIANT_MOVEMENT_SPEED    = 0.19;
    /** Melee swing damage. */
    public static final double STORM_GIANT_ATTACK_DAMAGE     = 16.0;
    public static final double STORM_GIANT_ATTACK_KNOCKBACK  = 1.5;
    public static final double STORM_GIANT_KNOCKBACK_RESISTANCE = 1.0;
    public static final double STORM_GIANT_ARMOR             = 10.0;
    /**
     * This is applied in the constructor, not through attributes.
     */
    public static final int    STORM_GIANT_XP_REWARD         = 60;

    /** Hitbox dimensions. */
    public static final float STORM_WIDTH  = 4.16f;
    public static final float STORM_HEIGHT = 9.5f;
    /**
     * Eye height sits at 8.28 of the 9.5-block hitbox. Lightning range is measured by
     * distanceToSqr, not from the eyes.
     */
    public static final float STORM_EYE    = 8.28f;

    /**
     * Damage dealt by a landed strike. The bolt itself is visual-only, so
     * this is the only damage the strike deals.
     */
    public static final float LIGHTNING_DAMAGE = 10.0f;
    /** Windup before the strike lands (~0.75s). */
    public static final int LIGHTNING_WINDUP_TICKS = 15;
    /** Cooldown after a strike (shared with the pound timer). */
    public static final int LIGHTNING_COOLDOWN_TICKS = 80;
    /** Storm only summons when the target is at least this far out. */
    public static final double LIGHTNING_MIN_DISTANCE = 4.0;

    public StormGiantEntity(EntityType<? extends StormGiantEntity> entityType, Level level) {
        super(entityType, level);
        this.xpReward = STORM_GIANT_XP_REWARD;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Follow range 24 is also hard-coded as the range cap in LightningCallGoal.canUse(), so
        // change both together.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH,           STORM_GIANT_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED,       STORM_GIANT_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE,        STORM_GIANT_ATTACK_DAMAGE)
                .add(Attributes.ATTACK_KNOCKBACK,     STORM_GIANT_ATTACK_KNOCKBACK)
                .add(Attributes.KNOCKBACK_RESISTANCE, STORM_GIANT_KNOCKBACK_RESISTANCE)
                .add(Attributes.ARMOR,                STORM_GIANT_ARMOR)
                .add(Attributes.FOLLOW_RANGE,         24.0);
    }

    /* ---- Hook overrides ---- */

    @Override protected boolean hasGroundPound() { return false; }
    @Override protected boolean hasIdleThump()   { return false; }

    @Override
    protected void registerMovementGoals() {
        this.goalSelector.addGoal(2, new LightningCallGoal(this));
    }

    @Override
    protected void registerTargetGoals() {
        // Players come first at priority 2. Other giants are only picked up by the priority-3
        // goal.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<Player>(this, Player.class, true));
        // The filter compares entity types, so two Storm Giants never target each other.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<AbstractGiantEntity>(
                this, AbstractGiantEntity.class, true,
                (target, level) -> target.getType() != this.getType()));
    }

    @Override
    protected boolean canTargetType(LivingEntity target) {
        return isPlayerOrRivalGiant(target);
    }

    /* ---- Lightning immunity ---- */

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Lightning damage never hurts a storm giant.
        if (source.is(DamageTypeTags.IS_LIGHTNING)) {
            // Any damage tagged as lightning is dropped before super runs, whatever its source or
            // amount.
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    /**
     * Ignores being struck by a real lightning bolt.
     */
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        // No-op — lightning immunity.
    }

    /**
     * Returns false for every fall, regardless of distance or multiplier.
     */
    @Override public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false; // immune to fall damage
    }

    /* ---- LightningCallGoal ---- */

    /**
     * Mid-range lightning. Locks on the target, telegraphs for 15 ticks,
     * then summons a visual-only lightning bolt at their feet and applies
     * explicit storm-giant-sourced damage to the target, or fizzles if line
     * of sight was lost.
     *
     * <p>Only used at 4-24 blocks.
     */
    static class LightningCallGoal extends Goal {
        private final StormGiantEntity storm;
        private int windup;

        LightningCallGoal(StormGiantEntity storm) {
            this.storm = storm;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.storm.getTarget();
            if (target == null || !target.isAlive()) return false;
            // The strike reuses the pound cooldown timer. stop() sets it to
            // LIGHTNING_COOLDOWN_TICKS after every attempt.
            if (this.storm.getPoundCooldownTicks() > 0) return false;

            double dSq = this.storm.distanceToSqr(target);
            // Need at least LIGHTNING_MIN_DISTANCE to call lightning.
            if (dSq < LIGHTNING_MIN_DISTANCE * LIGHTNING_MIN_DISTANCE) return false;
            // Both ends are inclusive. Exactly 4 blocks (16) and exactly 24 (576) both pass,
            // measured as 3D distance.
            if (dSq > 24.0 * 24.0) return false; // range cap

            // Line of sight is checked here to start and again when the strike releases in tick().
            return this.storm.getSensing().hasLineOfSight(target);
        }

        @Override
        public void start() {
            this.windup = LIGHTNING_WINDUP_TICKS;
            this.storm.setPoundWindup(true); // re-uses the pound windup flag
            // stop() clears this together with the pound-windup flag.
            this.storm.setLightningCalling(true);
            this.storm.setWindupTicks(this.windup);
            this.storm.getNavigation().stop();
            this.storm.playSound(GiantSounds.STORM_GIANT_LIGHTNING_WINDUP, 1.5f, 1.0f);
            if (this.storm.level() instanceof ServerLevel server) {
                // The marker shows at once. Because windup is still 15 on the first tick(), that
                // tick marks the target again.
                this.storm.markTarget(server, this.storm.getTarget());
            }
        }

        @Override
        public boolean canContinueToUse() {
            LivingEntity target = this.storm.getTarget();
            // The goal ends after the strike or fizzle when windup reaches 0, or when the target
            // is lost or dies. stop() runs either way.
            return this.windup > 0 && target != null && target.isAlive();
        }

        @Override
        public void tick() {
            LivingEntity target = this.storm.getTarget();
            if (target == null) return;

            this.storm.getLookControl().setLookAt(target, 30.0f, 30.0f);
            this.storm.getNavigation().stop();

            // The target marker pulses every 3 ticks during the windup as a
            // visible cue to move.
            if (this.storm.level() instanceof ServerLevel server && this.windup % 3 == 0) {
                // The modulo is checked before the decrement, so pulses fall at windup 15, 12, 9,
                // 6 and 3.
                this.storm.markTarget(server, target);
            }

            // The strike resolves on the 15th tick, about 0.75 s at 20 ticks per second.
            this.windup--;
            this.storm.setWindupTicks(Math.max(0, this.windup));

            if (this.windup <= 0 && this.storm.level() instanceof ServerLevel server) {
                // Storm Giants only strike a target they can still see.
                // Line of sight can break during the 15-tick windup (target
                // steps behind cover); then the bolt fizzles instead of landing.
                if (this.storm.getSensing().hasLineOfSight(target)) {
                    this.storm.strikeLightning(server, target);
                } else {
                    this.storm.fizzleLightning(server, target);
                }
            }
        }

        @Override
        public void stop() {
            this.storm.setPoundWindup(false);
            this.storm.setLightningCalling(false);
            this.storm.setWindupTicks(0);
            // This applies on every stop, including a lost target mid-windup, so even an aborted
            // call costs 80 ticks.
            this.storm.setPoundCooldownTicks(LIGHTNING_COOLDOWN_TICKS);
            this.windup = 0;
        }

        /**
         * The goal ticks every game tick, so the 15-tick windup and the every-3-ticks pulse are
         * counted in game ticks.
         */
        @Override
        public boolean requiresUpdateEveryTick() { return true; }
    }

    /* ---- Storm strike implementation ---- */

    /**
     * Visual-only bolt at the target's feet plus explicit damage, so the
     * strike deals exactly {@link #LIGHTNING_DAMAGE}.
     */
    public void strikeLightning(ServerLevel level, LivingEntity target) {
        LightningBolt bolt = new LightningBolt(EntityTypes.LIGHTNING_BOLT, level);
        bolt.setVisualOnly(true); // no fire, no auto-damage
        bolt.snapTo(target.getX(), target.getY(), target.getZ());
        level.addFreshEntity(bolt);

        // Apply our own damage number to the target, as sonic-boom damage
        // sourced from this giant.
        target.hurtServer(level, this.damageSources().sonicBoom(this), LIGHTNING_DAMAGE);

        // The strike damage is credited to this giant, so a Stone Giant's giant-source check lets
        // it past the clink filter. The damage is sonic-boom typed, not lightning. The result of
        // hurtServer is not checked, so sound and sparks play even if no damage lands.
        this.playSound(GiantSounds.STORM_GIANT_LIGHTNING_STRIKE, 1.5f, 1.0f);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                30, 0.4d, 0.6d, 0.4d, 0.25d);
    }

    /**
     * The lightning channeled but the giant could no longer see its mark.
     * No damage lands; just a soft sputter of sparks so the player reads
     * that the bolt fizzled.
     */
    public void fizzleLightning(ServerLevel level, LivingEntity target) {
        // Fewer, tighter and slower sparks than a landed strike (6 against 30) keep a fizzle
        // visibly different from a hit.
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                6, 0.2d, 0.3d, 0.2d, 0.02d);
    }

    /**
     * Crackling spark marker placed on the target.
     *
     * Only sparkles — the actual lightning bolt + damage application lives
     * in {@link #strikeLightning}.
     */
    public void markTarget(ServerLevel level, LivingEntity target) {
        // Cloud of ELECTRIC_SPARK around the target's body.
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                12, target.getBbWidth() * 0.6d, target.getBbHeight() * 0.5d, target.getBbWidth() * 0.6d,
                0.06);
    }

    /* ---- Sound ---- */

    @Override protected SoundEvent ambientSound() { return GiantSounds.STORM_GIANT_AMBIENT; }
    @Override protected SoundEvent hurtSound()    { return GiantSounds.STORM_GIANT_HURT; }
    @Override protected SoundEvent deathSound()   { return GiantSounds.STORM_GIANT_DEATH; }
    @Override protected SoundEvent stepSound()    { return GiantSounds.STORM_GIANT_STEP; }
}
