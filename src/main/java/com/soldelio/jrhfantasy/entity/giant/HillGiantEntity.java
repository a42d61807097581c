/*
 * Defines a Hill Giant mob whose behaviour follows its health fraction, read once per server tick
 * in giantServerTick. That method flips two flags, enraged and fleeing, and from them applies one
 * shared speed modifier and a slow out-of-combat heal. The flags are then read by setTarget,
 * canAttack and the two nested goals, so fleeing clears and blocks targets while FleeGoal runs
 * from the latest threat. OmnivoreTargetGoal picks the nearest attackable living entity close by,
 * and isExemptFromTargeting filters horses, sheep and listed ids. The remaining overrides supply
 * numbers, sounds and particles to stomp and audio hooks of the giant base class.
 */
package com.soldelio.jrhfantasy.entity.giant;

import com.soldelio.jrhfantasy.registry.GiantSounds;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Hill Giant — simple brawler of the giant family.
 *
 * <h3>Distinct mechanics</h3>
 * <ul>
 *   <li><b>Omnivore aggro window.</b> Targets any attackable living entity within
 *       {@link #AGGRO_RADIUS} that is not exempt (horses, sheep and the ids in
 *       {@link HillGiantIds#EXEMPT_FROM_TARGETING}).</li>
 *   <li><b>Enrage at 30% HP.</b> Extra movement speed via a tagged
 *       {@link AttributeModifier}; enrage sound on transition.</li>
 *   <li><b>Flee at 10% HP</b> until {@link #FLEE_EXIT_THRESHOLD}. {@link #setTarget(LivingEntity)}
 *       is overridden to refuse a hostile target while fleeing.</li>
 *   <li><b>Out-of-combat regen.</b> 1 HP/sec, capped at 40% max, kicks in after
 *       {@link #REGEN_DELAY_TICKS} without taking damage.</li>
 * </ul>
 */
public class HillGiantEntity extends AbstractGiantEntity {

    // --- attributes ---
    public static final double HILL_GIANT_MAX_HEALTH        = 150.0;
    public static final double HILL_GIANT_MOVEMENT_SPEED    = 0.19;
    public static final double HILL_GIANT_ATTACK_DAMAGE     = 14.0;
    public static final double HILL_GIANT_ATTACK_KNOCKBACK  = 1.5;
    public static final double HILL_GIANT_KNOCKBACK_RESISTANCE = 0.8;
    public static final double HILL_GIANT_ARMOR             = 6.0;

    // --- pound ---
    public static final float  POUND_DAMAGE      = 10.0f;
    public static final double POUND_RADIUS      = 5.0;
    public static final double POUND_VERTICAL_KB = 1.0;
    public static final double POUND_HORIZONTAL_KB = 1.0;

    // --- phase thresholds ---
    public static final float ENRAGE_THRESHOLD      = 0.30f;
    public static final double ENRAGE_SPEED        = 0.26;
    /**
     * Flee exits at a higher fraction than it enters; with the default 150 max health it starts
     * below 15 HP and ends only at 52.5 HP or more.
     */
    public static final float FLEE_ENTER_THRESHOLD  = 0.10f;
    public static final float FLEE_EXIT_THRESHOLD   = 0.35f;

    // --- regen ---
    public static final int  REGEN_DELAY_TICKS     = 300;
    /**
     * With 150 max health the regen cap is 60 HP, above both the 45 HP enrage exit and the 52.5 HP
     * flee exit, so regen alone can end both states.
     */
    public static final float REGEN_CAP_FRACTION   = 0.40f;
    public static final float REGEN_AMOUNT_PER_SECOND = 1.0f;

    // --- aggro window ---
    public static final double AGGRO_RADIUS = 8.0;

    /** Interval (ticks) between retarget scans. 15 ≈ 0.75 s. */
    public static final int TARGET_SCAN_INTERVAL = 15;

    // --- enrage modifier ---
    private static final Identifier ENRAGE_SPEED_ID =
            Identifier.fromNamespaceAndPath("jrhfantasy", "hill_giant_enrage_speed");
    /**
     * ENRAGE_SPEED is a target total, not an increment: the modifier adds 0.26 − 0.19 = 0.07, so
     * an unmodified base of 0.19 becomes 0.26.
     */
    private static final AttributeModifier ENRAGE_SPEED_MODIFIER =
            new AttributeModifier(ENRAGE_SPEED_ID, ENRAGE_SPEED - HILL_GIANT_MOVEMENT_SPEED,
                    AttributeModifier.Operation.ADD_VALUE);

    /**
     * Changed only by the transitions in giantServerTick, and each change is passed on through
     * setEnraged or setFleeingSynced.
     */
    private boolean enraged;
    private boolean fleeing;

    public HillGiantEntity(EntityType<? extends HillGiantEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Follow range 24 matches the 576 (24 squared) drop distance used in OmnivoreTargetGoal.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH,      HILL_GIANT_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED,  HILL_GIANT_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE,   HILL_GIANT_ATTACK_DAMAGE)
                .add(Attributes.ATTACK_KNOCKBACK, HILL_GIANT_ATTACK_KNOCKBACK)
                .add(Attributes.KNOCKBACK_RESISTANCE, HILL_GIANT_KNOCKBACK_RESISTANCE)
                .add(Attributes.ARMOR,           HILL_GIANT_ARMOR)
                .add(Attributes.FOLLOW_RANGE,    24.0);
    }

    public static boolean checkHillGiantSpawnRules(
            EntityType<HillGiantEntity> type, ServerLevelAccessor level,
            EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Passes HillGiantEntity.class to the shared check along with the usual spawn arguments.
        return AbstractGiantEntity.checkGiantSpawnRules(type, level, reason, pos, random, HillGiantEntity.class);
    }

    // --- goals ---

    @Override
    protected void registerMovementGoals() {
        // Priority 1 so the flee state wins over lower-priority movement goals.
        goalSelector.addGoal(1, new FleeGoal(this));
    }

    @Override
    protected void registerTargetGoals() {
        // The true argument makes the player goal require line of sight.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Priority 3 — behind player chase.
        targetSelector.addGoal(3, new OmnivoreTargetGoal(this, TARGET_SCAN_INTERVAL));
    }

    // --- per-tick gameplay ---

    @Override
    protected void giantServerTick() {
        // Health is read once; every check below compares this snapshot, even the regen step after
        // a heal.
        float max = getMaxHealth();
        float hp  = getHealth();

        // Enrage entry / exit.
        if (!enraged && hp < max * ENRAGE_THRESHOLD) {
            // The sound plays only on entry, since this branch needs enraged to be false; with 150
            // max health, 44 HP enters and 45 HP exits.
            enraged = true;
            playSound(GiantSounds.GIANT_ENRAGE, 1.5f, 1.0f);
            setEnraged(true);
        } else if (enraged && hp >= max * ENRAGE_THRESHOLD) {
            enraged = false;
            setEnraged(false);
        }

        // Flee entry / exit.
        if (!fleeing && hp < max * FLEE_ENTER_THRESHOLD) {
            fleeing = true;
            // Clears the current target on entry; from here the setTarget override turns every
            // later request into null too.
            setTarget(null);
            setFleeingSynced(true);
        } else if (fleeing && hp >= max * FLEE_EXIT_THRESHOLD) {
            fleeing = false;
            setFleeingSynced(false);
        }

        // Speed modifier (enrage + flee).
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            // Fleeing below 15 HP implies below 45 HP, so both are usually true; between 45 and
            // 52.5 HP only fleeing keeps the modifier on.
            boolean wantFast = enraged || fleeing;
            // The hasModifier check avoids adding a second modifier with the same id, which the
            // attribute instance does not accept.
            if (wantFast && !speed.hasModifier(ENRAGE_SPEED_ID)) {
                speed.addTransientModifier(ENRAGE_SPEED_MODIFIER);
            } else if (!wantFast && speed.hasModifier(ENRAGE_SPEED_ID)) {
                speed.removeModifier(ENRAGE_SPEED_ID);
            }
        }

        // Out-of-combat regen ticks per second, not per tick.
        if (getTicksSinceLastDamage() >= REGEN_DELAY_TICKS && tickCount % 20 == 0) {
            // Runs once per 20 ticks after 300 ticks without damage; the heal never overshoots the
            // cap, so at 59.5 of 60 HP it heals 0.5.
            float cap = max * REGEN_CAP_FRACTION;
            if (hp < cap) heal(Math.min(REGEN_AMOUNT_PER_SECOND, cap - hp));
        }
    }

    @Override
    public void setTarget(LivingEntity target) {
        // Covers every caller, including goals, so no target can be set while fleeing.
        if (fleeing) { super.setTarget(null); return; }
        super.setTarget(target);
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // OmnivoreTargetGoal's scan filter and continuation check both call canAttack, so this
        // also stops target picking and drops any kept target.
        if (fleeing) return false;
        return super.canAttack(target);
    }

    @Override
    public boolean isFleeing() {
        return fleeing;
    }

    @Override
    protected boolean canTargetType(LivingEntity target) {
        return !isExemptFromTargeting(target);
    }

    /** True for any entity Hill Giant refuses to target (allies, creepers, horses, etc.). */
    public boolean isExemptFromTargeting(LivingEntity entity) {
        // instanceof matches subclasses as well as the exact types; sheep are also listed by id.
        if (entity instanceof AbstractHorse) return true;
        if (entity instanceof Sheep) return true;
        // The registry key is compared as a "namespace:path" string against the HillGiantIds set.
        Identifier id = EntityType.getKey(entity.getType());
        return HillGiantIds.EXEMPT_FROM_TARGETING.contains(id.toString());
    }

    /** Flee-away point source: last attacker if still alive, otherwise nearest player. */
    public LivingEntity getThreatToFleeFrom() {
        // lastAttacker may be null or dead; the fallback is the nearest player within 32 blocks,
        // and if none is found FleeGoal cannot pick a retreat point.
        if (lastAttacker != null && lastAttacker.isAlive()) return lastAttacker;
        return level().getNearestPlayer(this, 32.0);
    }

    // --- stomp ---

    @Override protected float stompDamage()             { return POUND_DAMAGE; }
    /**
     * These pound values feed the base stomp: 10 damage within 5 blocks, with 1.0 vertical and 1.0
     * horizontal knockback.
     */
    @Override protected double stompRadius()            { return POUND_RADIUS; }
    @Override protected double stompVerticalKnockback() { return POUND_VERTICAL_KB; }
    @Override protected double stompHorizontalKnockback() { return POUND_HORIZONTAL_KB; }

    @Override protected SoundEvent stompWindupSound() { return GiantSounds.GIANT_POUND_WINDUP; }
    @Override protected SoundEvent stompImpactSound() { return GiantSounds.GIANT_POUND_IMPACT; }

    @Override
    protected void spawnStompParticles(ServerLevel level) {
        // Particles start 0.1 above the feet; explosions spread 1.3 horizontally and 0.1
        // vertically.
        double x = getX(), y = getY() + 0.1, z = getZ();
        level.sendParticles(ParticleTypes.EXPLOSION, x, y, z, 8, 1.3, 0.1, 1.3, 0.0);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        // Reads the block under the feet so the 80 debris particles take its texture; air gives no
        // debris.
        BlockState ground = level.getBlockState(blockPosition().below());
        if (!ground.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                    x, y, z, 80, 2.5, 0.15, 2.5, 0.25);
        }
    }

    // --- audio ---

    @Override protected SoundEvent ambientSound() { return GiantSounds.GIANT_AMBIENT; }
    @Override protected SoundEvent hurtSound()    { return GiantSounds.GIANT_HURT; }
    @Override protected SoundEvent deathSound()   { return GiantSounds.GIANT_DEATH; }
    @Override protected SoundEvent stepSound()    { return GiantSounds.GIANT_STEP; }

    // --- goal classes ---

    /** Picks the nearest attackable, non-exempt entity within {@link #AGGRO_RADIUS}, throttled by interval. */
    static class OmnivoreTargetGoal extends TargetGoal {
        private final HillGiantEntity giant;
        private final int interval;
        /**
         * Counts down calls to canUse; a scan happens only when it reaches zero.
         */
        private int cooldown;
        /**
         * Carries the scan result from canUse to start.
         */
        private LivingEntity candidate;

        OmnivoreTargetGoal(HillGiantEntity giant, int interval) {
            super(giant, false);
            this.giant = giant;
            this.interval = interval;
            setFlags(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            if (giant.isFleeing()) return false;
            // With interval 15 the first call scans, then 15 calls only count down, so a scan
            // happens once per 16 calls.
            if (cooldown > 0) { cooldown--; return false; }
            cooldown = interval;

            AABB box = giant.getBoundingBox().inflate(AGGRO_RADIUS);
            // The inflated box is a cube around the hitbox; starting bestSq at 64 narrows hits to
            // within 8 blocks of the giant's position.
            double bestSq = AGGRO_RADIUS * AGGRO_RADIUS;
            LivingEntity best = null;
            for (LivingEntity e : giant.level().getEntitiesOfClass(LivingEntity.class, box,
                    other -> other != giant && other.isAlive() && giant.canAttack(other))) {
                double d = giant.distanceToSqr(e);
                // Uses <=, so a later entity at exactly the same distance replaces an earlier one.
                if (d <= bestSq) { bestSq = d; best = e; }
            }
            candidate = best;
            return best != null;
        }

        @Override
        public void start() {
            // Goes through the overridden setTarget, so the flee rule still applies.
            giant.setTarget(candidate);
            super.start();
        }

        @Override
        public boolean canContinueToUse() {
            // Replaces the base continuation check entirely, without calling super; only fleeing,
            // death, canAttack and distance end the chase.
            if (giant.isFleeing()) return false;
            LivingEntity t = giant.getTarget();
            if (t == null || !t.isAlive() || !giant.canAttack(t)) return false;
            // Drop target once it is more than 24 blocks away (don't chase to the horizon).
            return giant.distanceToSqr(t) <= 576.0;
        }
    }

    /** Random retreat point up to 16 blocks away from the threat. */
    static class FleeGoal extends Goal {
        private final HillGiantEntity giant;
        private double tx, ty, tz;

        FleeGoal(HillGiantEntity giant) {
            this.giant = giant;
            setFlags(EnumSet.of(Flag.MOVE));
        }

        /**
         * Succeeds only if a retreat point is found, which findRetreat stores in tx, ty, tz.
         */
        @Override public boolean canUse() { return giant.isFleeing() && findRetreat(); }
        @Override public boolean canContinueToUse() {
            return giant.isFleeing();
        }
        @Override public void start() {
            // Speed factor 1.0 keeps the attribute speed, which includes the enrage modifier while
            // fleeing.
            giant.getNavigation().moveTo(tx, ty, tz, 1.0);
        }
        @Override public void tick() {
            // Picks a new point whenever the current path is done, so the giant keeps running; if
            // none is found it waits for a later tick.
            if (giant.getNavigation().isDone() && findRetreat()) {
                giant.getNavigation().moveTo(tx, ty, tz, 1.0);
            }
        }

        private boolean findRetreat() {
            LivingEntity threat = giant.getThreatToFleeFrom();
            if (threat == null) return false;
            // Searches up to 16 blocks horizontally and 7 vertically away from the threat's
            // position and may return null.
            Vec3 away = DefaultRandomPos.getPosAway(giant, 16, 7, threat.position());
            if (away == null) return false;
            tx = away.x; ty = away.y; tz = away.z;
            return true;
        }
    }
}
