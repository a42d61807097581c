/*
 * Defines a neutral melee mob that spawns holding an iron sword and a shield and fights back when
 * hurt, pulling nearby mobs of its kind into the fight. It targets golems and villagers through
 * BeastFactions, and targets players only while angry at them. Anger lives in two fields that the
 * NeutralMob interface reads and writes; it is ticked in aiStep on the server and saved and loaded
 * with the entity. Each server tick it also checks for sand underfoot to adjust its speed.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.ResetUniversalAngerTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ThriKreenEntity extends PathfinderMob implements NeutralMob {

    public static final double THRIKREEN_MAX_HEALTH = 24.0;
    public static final double THRIKREEN_MOVEMENT_SPEED = 0.18;
    public static final double THRIKREEN_ATTACK_DAMAGE = 5.0;
    public static final double THRIKREEN_ARMOR = 1.0;
    public static final double THRIKREEN_FOLLOW_RANGE = 24.0;

    public static final float THRIKREEN_WIDTH = 1.573f;
    public static final float THRIKREEN_HEIGHT = 2.0f;
    public static final float THRIKREEN_EYE = 1.724f;

    public ThriKreenEntity(EntityType<? extends ThriKreenEntity> type, Level level) {
        super(type, level);

        this.xpReward = 10;

        // Equipment is set in the constructor, so each new instance starts armed before any goal
        // runs.
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        this.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
    }

    
 public static net.minecraft.world.entity.MobCategory category() { return net.minecraft.world.entity.MobCategory.MONSTER; }

    /**
     * Starts from the generic mob attribute set and overrides five values with the constants
     * above, so tuning happens in those fields.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, THRIKREEN_MAX_HEALTH)
            .add(Attributes.MOVEMENT_SPEED, THRIKREEN_MOVEMENT_SPEED)
            .add(Attributes.ATTACK_DAMAGE, THRIKREEN_ATTACK_DAMAGE)
            .add(Attributes.ARMOR, THRIKREEN_ARMOR)
            .add(Attributes.FOLLOW_RANGE, THRIKREEN_FOLLOW_RANGE);
    }

    @Override
    protected void registerGoals() {
        // The false flag means the attack goal does not keep chasing a target it can no longer
        // see.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, false));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Highest-priority target goal: an attacker becomes the target at once, and setAlertOthers
        // makes nearby mobs of this type target it too.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        // Priorities 8 and 9 rank below the hurt and angry-player target goals, because a lower
        // number wins in the selector.
        BeastFactions.addGolemAndVillagerTargets(this, this.targetSelector, 8, 9);
        // Checks every 10 ticks on average, needs line of sight but not a reachable path, and
        // accepts a player only when isAngryAt passes, so unprovoked players are ignored.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, this::isAngryAt));
        // Clears the anger target when universal anger ends; true also resets mobs of the same
        // type.
        this.targetSelector.addGoal(3, new ResetUniversalAngerTargetGoal<>(this, true));
}

    /**
     * Anger duration is drawn uniformly from 400 to 799 ticks inclusive, roughly 20 to 40 seconds
     * at 20 ticks per second.
     */
    private static final UniformInt PERSISTENT_ANGER_TIME = UniformInt.of(400, 799);

    /**
     * Anger end time and target are owned by this entity, but only the NeutralMob interface
     * methods read and write them.
     */
    private long persistentAngerEndTime;
    private EntityReference<LivingEntity> persistentAngerTarget;

    @Override
    public void startPersistentAngerTimer() {
        this.setTimeToRemainAngry(PERSISTENT_ANGER_TIME.sample(this.random));
    }

    @Override
    public long getPersistentAngerEndTime() {
        return this.persistentAngerEndTime;
    }

    @Override
    public void setPersistentAngerEndTime(long endTime) {
        this.persistentAngerEndTime = endTime;
    }

    @Override
    public EntityReference<LivingEntity> getPersistentAngerTarget() {
        return this.persistentAngerTarget;
    }

    @Override
    public void setPersistentAngerTarget(EntityReference<LivingEntity> t) {
        this.persistentAngerTarget = t;
    }

    @Override
    public void aiStep() {
        // Thri-kreen get a speed boost while standing on sand.
        if (!this.level().isClientSide()) {
            // Checks the block directly under the feet, so standing on a slab or carpet over sand
            // does not count.
            boolean onSand = this.level().getBlockState(this.blockPosition().below()).is(BlockTags.SAND);
            // Called every server tick with the current result, so stepping off sand passes false
            // on the next tick.
            SpeedScale.apply(this, onSand, 0.07);
        }
        super.aiStep();
        // Runs after the base AI step and only on the server, where the anger timer and target are
        // kept.
        if (this.level() instanceof ServerLevel sl) this.updatePersistentAnger(sl, true);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Anger state is written after the base data; the read below uses the same order.
        this.addPersistentAngerSaveData(output);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.readPersistentAngerSaveData(this.level(), input);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.MOB_THRIKREEN_IDLE;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return ModSounds.MOB_THRIKREEN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_THRIKREEN_DEATH;
    }

    @Override
    public boolean doHurtTarget(ServerLevel serverLevel, Entity target) {
        // The attack sound plays only when the base attack reports a hit, so misses are silent.
        boolean attacked = super.doHurtTarget(serverLevel, target);
        if (attacked) {
            this.playSound(ModSounds.MOB_THRIKREEN_ATTACK, 1.0F, 1.0F);
        }
        return attacked;
    }

    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        // Vanilla spawn checks run first; BeastFactions is consulted only if they pass.
        if (!super.checkSpawnRules(level, reason)) return false;
        return BeastFactions.maySpawnAt(level, this.blockPosition(), reason, false, false, false);
    }
}
