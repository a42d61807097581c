package com.soldelio.jrhfantasy.entity.drow;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Drider — a drow torso on a great spider body, the warden of the web caverns deep below. It
 * shoots from the bow it carries on its body (the model shows the bow only while it is
 * aggressive), walks through cobwebs unslowed, and spawns only in the dark of the deep.
 */
public class DriderEntity extends Monster implements RangedAttackMob {
    /** Natural spawns stay below this height. */
    public static final int MAX_SPAWN_Y = 0;
    /** Ticks between shots, and the range the drider shoots from. */
    public static final int SHOT_INTERVAL = 30;
    public static final float SHOT_RANGE = 16.0F;

    public DriderEntity(EntityType<? extends DriderEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    /** Monster rules, deep underground and out of the sky's sight. */
    public static boolean checkDriderSpawnRules(EntityType<DriderEntity> type, ServerLevelAccessor level,
                                                EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        if (!Monster.checkMonsterSpawnRules(type, level, reason, pos, random)) return false;
        if (reason != EntitySpawnReason.NATURAL) return true;
        return pos.getY() < MAX_SPAWN_Y && !level.canSeeSky(pos);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, SHOT_INTERVAL, SHOT_RANGE));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The model raises the bow while the drider has someone to shoot at.
        if (!this.level().isClientSide()) this.setAggressive(this.getTarget() != null);
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        if (!(this.level() instanceof ServerLevel level)) return;
        Arrow arrow = new Arrow(level, this, new ItemStack(Items.ARROW), new ItemStack(Items.BOW));
        double dx = target.getX() - this.getX();
        double dy = target.getY(0.3333) - arrow.getY();
        double dz = target.getZ() - this.getZ();
        double flat = Math.sqrt(dx * dx + dz * dz);
        // Aims a little above the target to make up for the arrow's drop.
        arrow.shoot(dx, dy + flat * 0.2, dz, 1.6F, 14 - level.getDifficulty().getId() * 4);
        this.playSound(net.minecraft.sounds.SoundEvents.ARROW_SHOOT, 1.0F,
                1.0F / (this.getRandom().nextFloat() * 0.4F + 0.8F));
        level.addFreshEntity(arrow);
    }

    /** Cobwebs hold others, not the drider. */
    @Override
    public void makeStuckInBlock(BlockState state, Vec3 speedMultiplier) {
        if (!state.is(Blocks.COBWEB)) super.makeStuckInBlock(state, speedMultiplier);
    }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.DRIDER_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return ModSounds.DRIDER_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return ModSounds.DRIDER_DEATH; }

    protected SoundEvent getAggroSound() { return ModSounds.DRIDER_AGGRO; }

    @Override
    public void setTarget(LivingEntity target) {
        LivingEntity previous = getTarget();
        super.setTarget(target);
        if (target != null && previous == null && !level().isClientSide()) {
            SoundEvent aggro = getAggroSound();
            if (aggro != null) playSound(aggro, getSoundVolume(), getVoicePitch());
        }
    }
}
