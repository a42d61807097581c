/*
 * A drow monster that throws splash potions and shows a synced "casting" state. registerGoals
 * stores the ranged goal in castGoal. On each server AI step updateCastingFlag checks whether that
 * goal is running, reads its private attackTime countdown by reflection, detects the throw, and
 * writes the synced flag. lastAttackTime and afterThrow carry that state from one tick to the
 * next. On the client, tick reads the flag to draw particles, and performRangedAttack picks a
 * potion from distance and random rolls.
 */
package com.soldelio.jrhfantasy.entity.drow;

import com.soldelio.jrhfantasy.registry.ModSounds;

import java.lang.reflect.Field;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

public class DrowCasterEntity extends AbstractDrowEntity implements RangedAttackMob {
    /**
     * It must be defined in defineSynchedData before isCasting can read it.
     */
    private static final EntityDataAccessor<Boolean> DATA_CASTING =
            SynchedEntityData.defineId(DrowCasterEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Held so updateCastingFlag can find this exact goal instance and read its countdown.
     */
    private RangedAttackGoal castGoal;

    // Casting shows during the last CAST_WINDUP ticks of the goal's attackTime countdown
    // and for CAST_AFTER ticks after the throw.
    public static final int CAST_WINDUP = 20;
    public static final int CAST_AFTER  = 10;

    /**
     * A static cache shared by all casters. It is filled on the first successful lookup, and a
     * failed lookup leaves it null, so the next call tries again.
     */
    private static Field attackTimeField;

    public DrowCasterEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_CASTING, false);
    }

    /** On while winding up or just after a throw. Synced so the client can show casting particles. */
    public boolean isCasting() { return this.entityData.get(DATA_CASTING); }

    @Override
    protected void registerGoals() {
        addCommonGoals();
        // One throw every 60 ticks within 10 blocks, so the 20-tick wind-up covers the last third
        // of each cycle.
        castGoal = new RangedAttackGoal(this, 1.0, 60, 10.0f);
        this.goalSelector.addGoal(2, castGoal);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        updateCastingFlag();
    }

    /**
     * -1 means the goal was not running, or its countdown could not be read.
     */
    private int lastAttackTime = -1;
    private int afterThrow;

    /** Reads the goal's private attackTime by reflection, caching the field; -1 if unavailable. */
    static int attackTimeOf(RangedAttackGoal g) {
        try {
            if (attackTimeField == null) {
                // If the field name is missing, the exception below returns -1. The flag then
                // never turns on, because the grace period starts only after reading 1.
                attackTimeField = RangedAttackGoal.class.getDeclaredField("attackTime");
                attackTimeField.setAccessible(true);
            }
            return attackTimeField.getInt(g);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    /** On while the goal runs and either attackTime is within the wind-up window or the post-throw grace is active. */
    public static boolean castWindow(boolean running, int attackTime, int afterThrow) {
        // Example: running with attackTime 15 gives true; attackTime 40 with no grace gives false;
        // not running always gives false.
        return running && ((attackTime >= 1 && attackTime <= CAST_WINDUP) || afterThrow > 0);
    }

    /** attackTime counts down to the throw and then jumps back up; a jump from 1 marks the throw moment. */
    public void updateCastingFlag() {
        boolean running = false;
        // The goal counts as running only if its wrapper is active right now.
        for (WrappedGoal w : this.goalSelector.getAvailableGoals()) {
            if (w.getGoal() == castGoal && w.isRunning()) { running = true; break; }
        }
        int t = running ? attackTimeOf(castGoal) : -1;
        // If the last reading was 1 and this one is above 20, a throw just happened, so a 10-tick
        // grace starts. On the detection tick the grace is not decremented.
        if (running && lastAttackTime == 1 && t > CAST_WINDUP) afterThrow = CAST_AFTER;
        else if (afterThrow > 0) afterThrow--;
        // A stopped goal clears the grace so the flag cannot linger.
        if (!running) afterThrow = 0;
        lastAttackTime = t;
        boolean show = castWindow(running, t, afterThrow);
        if (show != isCasting()) entityData.set(DATA_CASTING, show);
    }

    @Override
    public void tick() {
        super.tick();
        // This runs only on the client, driven by the flag synced from the server.
        if (this.level().isClientSide() && isCasting()) {
            // Body yaw in radians plus a sway of up to ±0.25 rad from the tick count.
            float a = this.yBodyRot * Mth.DEG_TO_RAD
                    + Mth.cos(this.tickCount * 0.6662f) * 0.25f;
            float cx = Mth.cos(a);
            float cz = Mth.sin(a);
            // At scale 1 the two particles sit 0.6 blocks out on opposite sides, 1.8 blocks up.
            double r  = 0.6 * this.getScale();
            double py = 1.8 * this.getScale();
            ColorParticleOption mana = ColorParticleOption.create(
                    ParticleTypes.ENTITY_EFFECT, 0.42f, 0.08f, 0.72f);
            this.level().addParticle(mana, this.getX() + cx * r, this.getY() + py, this.getZ() + cz * r, 0, 0, 0);
            this.level().addParticle(mana, this.getX() - cx * r, this.getY() + py, this.getZ() - cz * r, 0, 0, 0);
        }
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        double dx = target.getX() - this.getX();
        // Aims 1.1 below the target's eye; for a player with eyes 1.62 up, that is 0.52 above the
        // feet.
        double dy = target.getEyeY() - 1.1 - this.getY();
        double dz = target.getZ() - this.getZ();
        double flatDistance = Math.sqrt(dx * dx + dz * dz);
        Holder<Potion> potion = Potions.HARMING;
        // At 8 or more blocks horizontally it is always slowness. Closer in, weakness has a 25%
        // chance; otherwise a second independent roll gives poison 18.75% of the time, and harming
        // is left with 56.25%.
        if (flatDistance >= 8.0) {
            potion = Potions.SLOWNESS;
        } else if (this.getRandom().nextFloat() < 0.25f) {
            potion = Potions.WEAKNESS;
        } else if (this.getRandom().nextFloat() < 0.25f) {
            potion = Potions.POISON;
        }
        ItemStack thrown = new ItemStack(Items.SPLASH_POTION);
        thrown.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        // The potion is thrown along dx, dy, dz at velocity 0.75 with inaccuracy 8.
        Projectile.spawnProjectileUsingShoot(
                ThrownSplashPotion::new, serverLevel, thrown, this, dx, dy, dz, 0.75f, 8.0f);
    }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.DROW_CASTER_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return ModSounds.DROW_CASTER_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return ModSounds.DROW_CASTER_DEATH; }

    @Override
    protected SoundEvent getAggroSound() { return ModSounds.DROW_CASTER_AGGRO; }
}
