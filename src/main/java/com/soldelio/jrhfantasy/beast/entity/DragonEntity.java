package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.beast.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The Dragon. A flying monster with three variants — RED, GREEN and BLUE — each breathing its own
 * kind of breath (see {@link DragonBreath.Kind}) when it attacks.
 * It flies (uses a {@link FlyingMoveControl} and a {@link FlyingPathNavigation}) and so ignores fall damage,
 * and shoots a breath projectile.
 *
 * <p>Dragon hitboxes are done via {@link DragonPartEntity} entities, spawned server-side and kept in place
 * around the dragon; each one knows its dragon by id and passes any damage it takes on to it.
 * The parts are defined in the array {@link #PARTS} as offset values.
 */
public class DragonEntity extends PathfinderMob implements RangedAttackMob {

    /**
     * Which dragon this is. 3 different variants for each different breath kind.
     */
    public enum Variant {
        /**
         * Each variant fixes its breath kind. For an unlisted variant, the idle, hurt and death
         * getters fall back to red sounds, roarSound falls back to blue, and the breath attack
         * plays no sound.
         */
        RED(DragonBreath.Kind.FIRE),
        GREEN(DragonBreath.Kind.POISON),
        BLUE(DragonBreath.Kind.LIGHTNING);

        private final DragonBreath.Kind breath;
        Variant(DragonBreath.Kind breath) { this.breath = breath; }
        public DragonBreath.Kind breath() { return breath; }
    }

    //
    //
    //  All the attributes of the Dragon for each variant
    //
    //

    public static final double RED_MAX_HEALTH = 120.0;

    public static final double RED_ARMOR = 10.0;


    public static final double GREEN_MAX_HEALTH = 100.0;


    public static final double GREEN_ARMOR = 8.0;


    public static final double BLUE_MAX_HEALTH = 110.0;

    /** Armor points. */
    public static final double BLUE_ARMOR = 9.0;

    public static final double DRAGON_MOVEMENT_SPEED = 0.24;
    /** Melee damage dealt by dragon. */
    public static final double DRAGON_ATTACK_DAMAGE = 10.0;
    /** Sight range (blocks). */
    public static final double DRAGON_FOLLOW_RANGE  = 40.0;
    /** Flying speed. */
    public static final double DRAGON_FLYING_SPEED = 0.43;

    //
    //
    //  Body size.
    //
    //

    /** Whole-body width. */
    public static final float DRAGON_WIDTH  = 2.9f;
    /** Whole-body height. */
    public static final float DRAGON_HEIGHT = 3.3f;
    /** Eye height. */
    public static final float DRAGON_EYE   = 4.539f;

    /**
     * Set once in the constructor and never changed. The immunities, breath and sounds all read
     * it.
     */
    private final Variant variant;

    public DragonEntity(EntityType<? extends DragonEntity> type, Level level, Variant variant) {
        super(type, level);
        xpReward = 500;
        this.variant = variant;
        // Turns at most 20 degrees per tick. The true flag lets it hover in place instead of
        // sinking when it has no movement to make.
        moveControl = new FlyingMoveControl(this, 20, true);
    }

    public Variant variant() { return variant; }

    /**
     * The dragon's hitbox split into invisible sub-parts = {offset along the facing direction, height, size}.
     * Positive offsets lie in front of the dragon's centre, negative ones behind it.
     */
    public static final float[][] PARTS = {
            {2.4f,  3.85f, 1.8f},
            {4.3f,  4.75f, 1.8f},
            {-2.15f,  1.9f, 1.5f},
            {-3.6f,   1.2f, 1.4f},
            {-4.95f,     1.1f, 1.3f},
    };

    /**
     * One slot per PARTS row. A slot stays null until updateParts spawns that part, and is nulled
     * again when HIT_PARTS is turned off.
     */
    private final DragonPartEntity[] parts = new DragonPartEntity[PARTS.length];

    /** Where hitbox part {@code i} sits right now, in the world — its offset rotated round to face where the dragon's body faces. */
    public Vec3 partPos(int i) {
        // Forward for a yaw is (-sin, cos). At yaw 0 the body faces +Z, so row 0 sits 2.4 blocks
        // toward +Z. At 90 degrees it faces -X. i must be a valid PARTS row.
        float yaw = yBodyRot * Mth.DEG_TO_RAD;
        double fx = -Mth.sin(yaw);
        double fz =  Mth.cos(yaw);
        float[] q = PARTS[i];
        // The height column is the part's centre. A part's box starts at its position and is size
        // tall, so half the size comes off. Row 0: 3.85 - 0.9 = 2.95, a box from 2.95 to 4.75
        // above the dragon's feet.
        return new Vec3(getX() + fx * q[0], getY() + q[1] - q[2] / 2f, getZ() + fz * q[0]);
    }

    /** The hitbox parts. */
    public DragonPartEntity[] parts() { return parts; }

    /**
     * A single switch shared by every dragon and changeable at runtime. Off discards each dragon's
     * parts on its next server tick; back on respawns them.
     */
    public static boolean HIT_PARTS = true;

    /** Keeps its hit parts with it, spawning any that are missing; removes them all when parts are turned off. */
    void updateParts() {
        // Parts exist only on the server. The removed check stops a dragon from spawning parts
        // again after remove has discarded them.
        if (!(level() instanceof ServerLevel sl) || isRemoved()) {
            return;
        }

        if(!HIT_PARTS) {

            for(int i = 0; i < parts.length; i++) {
                if(parts[i] != null) {
                    parts[i].discard();
                    parts[i] = null;
                }
            }

            return;

        }

        for (int i = 0; i < PARTS.length; i++) {
            DragonPartEntity p = parts[i];
            Vec3 at = partPos(i);
            // A part discarded elsewhere, for instance by its own tick, is replaced here on the
            // next tick.
            if (p == null || p.isRemoved()) {
                p = new DragonPartEntity(ModEntities.DRAGON_PART, sl);
                // The id must be set before the part joins the level. With -1 the part finds no
                // parent and discards itself once past its first two ticks.
                p.parentId = getId();
                p.setSize(PARTS[i][2]);
                // Later ticks only move the part with setPos. Its box is axis-aligned and doesn't
                // turn, so the yaw is set just once here.
                p.snapTo(at.x, at.y, at.z, getYRot(), 0);
                sl.addFreshEntity(p);
                parts[i] = p;
            } else {
                p.setPos(at.x, at.y, at.z);
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            // Runs after super.tick so the parts follow this tick's position and body rotation.
            updateParts();
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        // Parts go with the dragon whatever the removal reason. A part missed here still discards
        // itself once it can't find its parent.
        super.remove(reason);
        for (DragonPartEntity p : parts) {
            if (p != null && !p.isRemoved()) {
                p.discard();
            }
        }
    }

    public static MobCategory category() { return MobCategory.MONSTER; }

    /** The red is immune to fire */
    @Override public boolean fireImmune() {
        return variant == Variant.RED || super.fireImmune();
    }

    /** The blue cannot freeze */
    @Override public boolean canFreeze() {
        return variant != Variant.BLUE && super.canFreeze();
    }

    /** The blue takes no freezing damage, the red no fire damage */
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        if (variant == Variant.BLUE && source.is(DamageTypeTags.IS_FREEZING)) return true;
        if (variant == Variant.RED && source.is(DamageTypeTags.IS_FIRE)) return true;
        return super.isInvulnerableTo(level, source);
    }

    /** Poison will not affect the green */
    @Override public boolean canBeAffected(MobEffectInstance effect) {
        if (variant == Variant.GREEN && effect.is(MobEffects.POISON)) return false;
        return super.canBeAffected(effect);
    }


    /**
     * Shared attribute set in which only health and armor differ per variant, e.g. red gets 120
     * health and 10 armor.
     */
    private static AttributeSupplier.Builder base(double health, double armor) {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.MOVEMENT_SPEED, DRAGON_MOVEMENT_SPEED)
                .add(Attributes.FLYING_SPEED, DRAGON_FLYING_SPEED)
                .add(Attributes.ATTACK_DAMAGE, DRAGON_ATTACK_DAMAGE)
                .add(Attributes.ARMOR, armor)
                .add(Attributes.FOLLOW_RANGE, DRAGON_FOLLOW_RANGE);
    }

    public static AttributeSupplier.Builder createRedAttributes() {
        return base(RED_MAX_HEALTH, RED_ARMOR);
    }

    public static AttributeSupplier.Builder createGreenAttributes() {
        return base(GREEN_MAX_HEALTH, GREEN_ARMOR);
    }

    public static AttributeSupplier.Builder createBlueAttributes() {
        return base(BLUE_MAX_HEALTH, BLUE_ARMOR);
    }

    /** We use a flying path nav so the Dragon can actually fly */
    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    /** Because we're a flying mob we don't fall and so shouldn't get fall damage calculated. */
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}

    @Override
    protected void registerGoals() {
        // Lower numbers take precedence. Floating out of water comes first, then the breath
        // attack, then wandering.
        goalSelector.addGoal(0, new FloatGoal(this));
        // Breathes at most once every 50 ticks and only within 24 blocks, moving at 1.0 times its
        // speed.
        goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, 50, 24.0f));
        goalSelector.addGoal(3, new WaterAvoidingRandomFlyingGoal(this, 1.0));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 16.0f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Retaliating against an attacker outranks hunting players.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        BeastFactions.addGolemAndVillagerTargets(this, targetSelector, 8, 9);
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Breathes its variant's {@code DragonBreath.Kind} at the target
     */
    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        // Horizontal aim starts at the eye. The vertical aim and the spawn point use the body's
        // mid-height, so the breath leaves at mid-height and flies toward the target's mid-height.
        Vec3 eye = getEyePosition();
        Vec3 aim = new Vec3(target.getX() - eye.x,
                target.getY(0.5) - (getY() + getBbHeight() * 0.5),
                target.getZ() - eye.z).normalize();
        DragonBreath shot = new DragonBreath(ModEntities.DRAGON_BREATH, level());
        shot.setKind(variant.breath());
        shot.setOwner(this);
        shot.setPos(eye.x, getY() + getBbHeight() * 0.5, eye.z);
        // The unit direction times 0.6 gives a speed of 0.6 blocks per tick.
        shot.setDeltaMovement(aim.scale(0.6));
        level().addFreshEntity(shot);

        if(this.variant() == Variant.RED)
            this.playSound(ModSounds.MOB_DRAGON_RED_BREATH_FIRE, 1f, 1f);
        else if(this.variant() == Variant.GREEN)
            this.playSound(ModSounds.MOB_DRAGON_GREEN_BREATH_GREEN, 1f, 1f);
        else if(this.variant() == Variant.BLUE)
            this.playSound(ModSounds.MOB_DRAGON_BLUE_BREATH_LIGHTNING, 1f, 1f);
    }

    /**
     * Natural spawns also have to keep their separation from other dragons, and red dragons obey the red cap.
     */
    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        // Base rules come first. Separation and the red cap apply only to natural spawns, while
        // maySpawnAt below applies to every spawn reason.
        if (!super.checkSpawnRules(level, reason)) return false;
        if (reason == EntitySpawnReason.NATURAL && level instanceof ServerLevel sl) {
            if (DragonSkySpawner.separationBlocked(sl, blockPosition(), variant)) return false;
            // The biome checked is the one at surfaceUnder of the spawn position, not at the spawn
            // position itself.
            if (variant == Variant.RED && DragonSkySpawner.redCapReached(sl, blockPosition(),
                    sl.getBiome(DragonSkySpawner.surfaceUnder(sl, blockPosition())))) return false;
        }
        return BeastFactions.maySpawnAt(level, blockPosition(), reason, false, false, false);
    }


    private SoundEvent roarSound() {
        if(this.variant() == Variant.RED)
            return ModSounds.MOB_DRAGON_RED_ROAR;
        if(this.variant() == Variant.GREEN)
            return ModSounds.MOB_DRAGON_GREEN_ROAR;
        return ModSounds.MOB_DRAGON_BLUE_ROAR;
    }

    // --- roaring --------------------------------------------------------------------------

    private static final long ROAR_COOLDOWN_TICKS = 100;

    /**
     * Starts one cooldown in the past so the first target roars even at game time 0: 0 - (-100) =
     * 100, which is not under 100.
     */
    private long lastRoarGameTime = -ROAR_COOLDOWN_TICKS;

    @Override
    public void setTarget(LivingEntity target) {

        // This must be read before super.setTarget replaces the target. Only going from no target
        // to a target counts; switching or clearing targets never roars.
        boolean acquired = target != null && getTarget() == null;

        super.setTarget(target);

        if (!acquired || level().isClientSide()) {
            return;
        }

        long now = level().getGameTime();

        // At most one roar per 100 ticks. A target gained during the cooldown is silent, and the
        // roar is not queued.
        if (now - lastRoarGameTime < ROAR_COOLDOWN_TICKS) {
            return;
        }

        lastRoarGameTime = now;

        SoundEvent s = roarSound();

        if (s != null) {
            this.playSound(s, 1f, 1f);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        Variant v = this.variant();
        // A null variant plays nothing. Any variant other than green or blue uses red sounds.
        if (v == null) return null;
        if (v == Variant.GREEN) return ModSounds.MOB_DRAGON_GREEN_IDLE;
        if (v == Variant.BLUE)  return ModSounds.MOB_DRAGON_BLUE_IDLE;
        return ModSounds.MOB_DRAGON_RED_IDLE;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        Variant v = this.variant();
        if (v == null) return null;
        if (v == Variant.GREEN) return ModSounds.MOB_DRAGON_GREEN_HURT;
        if (v == Variant.BLUE)  return ModSounds.MOB_DRAGON_BLUE_HURT;
        return ModSounds.MOB_DRAGON_RED_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        Variant v = this.variant();
        if (v == null) return null;
        if (v == Variant.GREEN) return ModSounds.MOB_DRAGON_GREEN_DEATH;
        if (v == Variant.BLUE)  return ModSounds.MOB_DRAGON_BLUE_DEATH;
        return ModSounds.MOB_DRAGON_RED_DEATH;
    }
}
