/*
 * Defines an amphibious hostile mob that swims with smooth-swimming controls, fights with a
 * trident and is leashed to a home block. On the server, aiStep runs the swim sound and the speed
 * adjustment every tick, and it captures the anchor on the first tick that finds none.
 * ReturnToAnchorGoal reads that anchor every tick, walking the mob home, or teleporting it when
 * stuck, whenever it strays with no target. The anchor and its radii are saved and restored with
 * the entity, so the leash survives a reload. travelInWater replaces the fluid motion step and
 * adds a slow sink while the mob is idle.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModSounds;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Lizardman — an amphibious {@link Monster} (24 HP, 5 dmg) armed with a trident.
 *
 * It swims with {@link SmoothSwimmingMoveControl} / {@link SmoothSwimmingLookControl}, paths with
 * amphibious navigation, hunts players and merfolk, and leashes to an anchor set where it is first
 * ticked, returning there when it strays and has no target.
 */
public class LizardmanEntity extends Monster {
    /**
     * Base values read by createAttributes. FOLLOW_RANGE 20 limits how far the targeting goals
     * search.
     */
    public static final double LIZARDMAN_MAX_HEALTH = 24;
    public static final double LIZARDMAN_MOVEMENT_SPEED = 0.18;
    public static final double LIZARDMAN_ATTACK_DAMAGE = 5.0;
    public static final double LIZARDMAN_ARMOR = 1.0;
    public static final double LIZARDMAN_FOLLOW_RANGE = 20;

    // Hitbox.
    public static final float LIZARDMAN_WIDTH = 1.0f;
    public static final float LIZARDMAN_HEIGHT = 1.95f;

    /**
     * Default leash radii: 24 blocks horizontally from the anchor block's centre and 6 vertically.
     * They are also the fallbacks when a save lacks the radius keys.
     */
    public static final int LIZARDMAN_ANCHOR_RADIUS = 24;
    public static final int LIZARDMAN_ANCHOR_RADIUS_Y = 6;

    /**
     * Stays null until the first server aiStep, or until a load that carries the key. While it is
     * null, both distance helpers return 0 and the goal's beyond check is false, so the leash does
     * nothing.
     */
    private BlockPos anchorPos;

    public LizardmanEntity(EntityType<? extends LizardmanEntity> type, Level level) {
        super(type, level);
        // Arguments in order: 85 and 10 are the maximum pitch and yaw turn per tick, 0.13 is the
        // in-water speed factor, 1.0 is the on-land factor, and true keeps gravity applied.
        moveControl = new SmoothSwimmingMoveControl(this, 85, 10, 0.13f, 1.0f, true);
        lookControl = new SmoothSwimmingLookControl(this, 10);
        this.xpReward = 5;
    }

    @Override
    protected void travelInWater(Vec3 travelVector, double gravity, boolean isFalling, double fluidHeight) {
        // Replaces the whole fluid tick: accelerate, move, then apply drag.
        moveRelative(this.getSpeed(), travelVector);
        // Moves by the current velocity and then damps it by 0.9 each tick, so a speed of 0.2
        // becomes 0.18 on the next tick.
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.9));

        // No target -> sink.
        if (this.getTarget() == null) {
            // The pull is added after the drag. With no swim input, vertical speed v becomes 0.9v
            // − 0.008 each tick, which settles at v = −0.08 blocks per tick (solving v = 0.9v −
            // 0.008).
            setDeltaMovement(getDeltaMovement().add(0, -0.008, 0));
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, LIZARDMAN_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, LIZARDMAN_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE, LIZARDMAN_ATTACK_DAMAGE)
                .add(Attributes.ARMOR, LIZARDMAN_ARMOR)
                .add(Attributes.FOLLOW_RANGE, LIZARDMAN_FOLLOW_RANGE);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        // Calls super first so the base spawn setup finishes before the trident is placed in the
        // main hand.
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.TRIDENT));
        setDropChance(EquipmentSlot.MAINHAND, 0.0f); // the trident is never dropped
        return result;
    }

    /** Amphibious navigation: paths through water as well as over land. */
    @Override
    protected PathNavigation createNavigation(Level level) {
        return new AmphibiousPathNavigation(this, level);
    }

    @Override
    public boolean canBreatheUnderwater() {
        return true;
    }

    @Override
    protected void registerGoals() {
        // Priority 1 puts the leash ahead of melee at 2. The goal stands down whenever a target
        // exists, and because it claims MOVE and LOOK, stroll and look goals pause while it runs.
        goalSelector.addGoal(1, new ReturnToAnchorGoal(this, 1.0));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        goalSelector.addGoal(6, new RandomStrollGoal(this, 1.0));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Retaliate, then golems/villagers, players and merfolk.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        BeastFactions.addGolemAndVillagerTargets(this, targetSelector, 8, 9);
        // The true flag makes player targeting require line of sight. Merfolk follow at priority
        // 3, behind players.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, MerfolkEntity.class, true));
    }

    @Override
    public void aiStep() {
        // Calls super first, so this tick's movement has already set the velocity and water state
        // that the swim sound and the speed adjustment read.
        super.aiStep();
        tickSwimSound(); // plays only while moving through water
        if (!level().isClientSide()) {
            // Runs on every server tick, so the adjustment follows each change between land and
            // water.
            SpeedScale.apply(this, this.isInWater(), 0.14);
            // Anchors at the current block with the default radii. This happens after a fresh
            // spawn or after loading a save without the key, and the anchor is never moved
            // afterwards.
            if (anchorPos == null) setAnchor(blockPosition(), LIZARDMAN_ANCHOR_RADIUS, LIZARDMAN_ANCHOR_RADIUS_Y);
        }
    }

    // --- Anchor leash: set where it is first ticked; it returns there if it strays too far. ---
    private int anchorRadius = 24;
    private int anchorRadiusY = 6;
    /**
     * Owned by this entity but counted only by ReturnToAnchorGoal, which resets it to 0 when it
     * starts, when it stops and after each teleport.
     */
    private int anchorStuckTicks = 0;

    /**
     * Negative radii are clamped to 0. With a radius of 0, any offset from the anchor is enough to
     * start the goal.
     */
    public void setAnchor(BlockPos pos, int radius, int radiusY) {
        this.anchorPos = pos;
        this.anchorRadius = Math.max(0, radius);
        this.anchorRadiusY = Math.max(0, radiusY);
    }

    public BlockPos getAnchorPos() { return anchorPos; }
    public int getAnchorRadius() { return anchorRadius; }
    public int getAnchorRadiusY() { return anchorRadiusY; }

    /**
     * Measured in XZ only, from the anchor block's centre. Example: anchor (0, 64, 0), mob at x
     * 18.5, z 24.5 gives dx 18 and dz 24, a distance of 30, which is beyond the default 24.
     */
    public double horizontalDistanceToAnchor() {
        if (anchorPos == null) return 0.0D;
        double dx = this.getX() - (anchorPos.getX() + 0.5D);
        double dz = this.getZ() - (anchorPos.getZ() + 0.5D);
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Measured from the anchor block's bottom face with no half-block offset, and the horizontal
     * position is ignored.
     */
    public double verticalDistanceToAnchor() {
        return anchorPos == null ? 0.0D : Math.abs(this.getY() - anchorPos.getY());
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Nothing is written when there is no anchor, so after a reload anchorPos is null and
        // aiStep re-anchors the mob wherever it then stands.
        if (anchorPos != null) {
            output.putLong("LizardmanAnchorPos", anchorPos.asLong());
            output.putInt("LizardmanAnchorRadius", anchorRadius);
            output.putInt("LizardmanAnchorRadiusY", anchorRadiusY);
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing key gives a null anchor and the default radii.
        anchorPos = input.getLong("LizardmanAnchorPos").map(BlockPos::of).orElse(null);
        anchorRadius = input.getInt("LizardmanAnchorRadius").orElse(LIZARDMAN_ANCHOR_RADIUS);
        anchorRadiusY = input.getInt("LizardmanAnchorRadiusY").orElse(LIZARDMAN_ANCHOR_RADIUS_Y);
    }

    /**
     * Starts when the mob is outside the full radius and keeps running until it is back inside
     * half of it. With the defaults it starts beyond 24 horizontally or 6 vertically and keeps
     * going until it is within 12 and 3. That gap stops it from flickering on and off at the edge.
     */
    private static class ReturnToAnchorGoal extends Goal {
        private static final int STUCK_TICKS_LIMIT = 200; // 10s
        private final LizardmanEntity liz;
        private final double speed;
        /**
         * Begins at MAX_VALUE so the first measured distance always counts as progress, unless
         * there is no path.
         */
        private double lastDistSqr = Double.MAX_VALUE;

        ReturnToAnchorGoal(LizardmanEntity liz, double speed) {
            this.liz = liz;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * True when either axis exceeds the radius times radiusMul. The horizontal and vertical
         * limits are checked separately, so the area is a cylinder, not a sphere.
         */
        private boolean beyond(double radiusMul) {
            if (liz.getAnchorPos() == null) return false;
            double rh = liz.getAnchorRadius() * radiusMul;
            double rv = liz.getAnchorRadiusY() * radiusMul;
            return liz.horizontalDistanceToAnchor() > rh || liz.verticalDistanceToAnchor() > rv;
        }

        // The leash is ignored while it has a target, so it may follow a chase.
        private boolean suppressed() {
            return liz.getTarget() != null;
        }

        @Override
        public boolean canUse() { return !suppressed() && beyond(1.0); }

        @Override
        public boolean canContinueToUse() { return !suppressed() && beyond(0.5); }

        /**
         * Ticking every game tick makes STUCK_TICKS_LIMIT a count of real ticks: 200 ticks is 10 s
         * at 20 ticks per second.
         */
        @Override
        public boolean requiresUpdateEveryTick() { return true; }

        @Override
        public void start() {
            liz.anchorStuckTicks = 0;
            lastDistSqr = Double.MAX_VALUE;
            moveToAnchor();
        }

        @Override
        public void stop() {
            // Halts the homeward path so it does not keep steering the mob after a target appears
            // or it gets back in range.
            liz.getNavigation().stop();
            liz.anchorStuckTicks = 0;
            lastDistSqr = Double.MAX_VALUE;
        }

        @Override
        public void tick() {
            BlockPos anchor = liz.getAnchorPos();
            if (anchor == null) return;

            // Stuck detector: no path or no progress for STUCK_TICKS_LIMIT ticks teleports it back.
            double d = liz.blockPosition().distSqr(anchor);
            boolean noPath = liz.getNavigation().isDone() || liz.getNavigation().getPath() == null;
            if (noPath || d >= lastDistSqr) {
                liz.anchorStuckTicks++;
            } else {
                liz.anchorStuckTicks = 0;
            }
            lastDistSqr = d;

            // Re-paths whenever navigation reports it is done. This covers a path that ended
            // outside the half radius as well as one that failed.
            if (liz.getNavigation().isDone()) {
                moveToAnchor();
            }

            // Reached only after 200 consecutive ticks without progress, because any tick that
            // gets closer resets the counter.
            if (liz.anchorStuckTicks >= STUCK_TICKS_LIMIT) {
                liz.anchorStuckTicks = 0;
                placeAtAnchor(anchor);
            }
        }

        private void moveToAnchor() {
            BlockPos anchor = liz.getAnchorPos();
            if (anchor == null) return;
            // Aims at the block centre horizontally and at the anchor block's own Y.
            liz.getNavigation().moveTo(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5, speed);
        }

        private void placeAtAnchor(BlockPos anchor) {
            Level level = liz.level();
            // Tries the anchor and then up to two blocks above it. If none has non-solid blocks at
            // both feet and head, nothing moves and the counter restarts, so the next attempt
            // comes another 200 ticks later.
            for (int dy = 0; dy <= 2; dy++) {
                BlockPos c = anchor.above(dy);
                boolean feet = !level.getBlockState(c).isSolid();
                boolean head = !level.getBlockState(c.above()).isSolid();
                if (feet && head) {
                    liz.getNavigation().stop();
                    // Keeps its current yaw/pitch.
                    liz.snapTo(c.getX() + 0.5, c.getY(), c.getZ() + 0.5, liz.getYRot(), liz.getXRot());
                    return;
                }
            }
        }
    }

    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        if (!super.checkSpawnRules(level, reason)) return false;
        // Both the base monster rules and the faction placement check must pass for a spawn.
        return BeastFactions.maySpawnAt(level, this.blockPosition(), reason, false, false, true);
    }

    // --- Swim ambience: a throttled sound while moving through water. ---
    private int swimSoundCooldown;

    /** Swim sound while moving through the water; silent on land or when still. */
    private void tickSwimSound() {
        // The cooldown does not count down on land, so a mob leaving the water keeps its remaining
        // wait.
        if (level().isClientSide() || !this.isInWater()) {
            return;
        }
        // A squared horizontal speed of 0.003 is about 0.055 blocks per tick. Anything slower
        // counts as standing still.
        if (this.getDeltaMovement().horizontalDistanceSqr() < 0.003D) {
            return; // treading water, not moving -> quiet
        }
        // Pre-decrement: a cooldown starting at 0 becomes −1, so the first moving tick plays the
        // sound at once. After that it waits 30–59 ticks.
        if (--swimSoundCooldown > 0) {
            return;
        }
        // One sound every ~1.5-3 seconds while moving.
        swimSoundCooldown = 30 + this.random.nextInt(30);
        SoundEvent s = ModSounds.MOB_LIZARDMAN_SWIM;
        if (s != null) {
            this.playSound(s, 1.0F, 1.0F);
        }
    }

    protected SoundEvent getAmbientSound() { return ModSounds.MOB_LIZARDMAN_IDLE; }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return ModSounds.MOB_LIZARDMAN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_LIZARDMAN_DEATH;
    }

    @Override
    public boolean doHurtTarget(ServerLevel serverLevel, Entity target) {
        boolean hit = super.doHurtTarget(serverLevel, target);
        // Plays only when the base attack reports a landed hit.
        if (hit) this.playSound(ModSounds.MOB_LIZARDMAN_ATTACK, 1.0F, 1.0F);
        return hit;
    }

}
