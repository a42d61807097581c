package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Troll — a hunched, armed brute (2.155 W x 3.5 H, eye at 3.29) that clubs players, golems and
 * villagers. It carries a stone axe, which the model holds on its arm. The
 * {@link FrostTrollEntity} builds on it and swaps the axe for thrown ice.
 *
 * Natural spawns are capped at {@link SpawnCaps#TROLL_CAP} within the SpawnCaps box and kept out
 * of the faction structures.
 */
public class TrollEntity extends Monster {
    public static final double TROLL_MAX_HEALTH = 40.0;
    public static final double TROLL_MOVEMENT_SPEED = 0.22;
    public static final double TROLL_ATTACK_DAMAGE = 8.0;
    public static final double TROLL_ARMOR = 4.0;
    public static final double TROLL_KNOCKBACK_RESISTANCE = 0.6;
    public static final double TROLL_FOLLOW_RANGE = 24.0;

    public TrollEntity(EntityType<? extends TrollEntity> type, Level level) {
        super(type, level);
        this.xpReward = 12;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, TROLL_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, TROLL_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE, TROLL_ATTACK_DAMAGE)
                .add(Attributes.ARMOR, TROLL_ARMOR)
                .add(Attributes.KNOCKBACK_RESISTANCE, TROLL_KNOCKBACK_RESISTANCE)
                .add(Attributes.FOLLOW_RANGE, TROLL_FOLLOW_RANGE);
    }

    /** True for trolls of every kind, frost trolls included: the troll's own side. */
    public static boolean isOurs(LivingEntity e) {
        return e instanceof TrollEntity;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // false ends the chase once the target is out of sight.
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.0, false));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Retaliate against anyone but another troll, then golems/villagers and players.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, TrollEntity.class));
        BeastFactions.addGolemAndVillagerTargets(this, this.targetSelector, 8, 9);
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData data) {
        SpawnGroupData out = super.finalizeSpawn(level, difficulty, reason, data);
        // Every spawn path arms the troll; a subclass may clear the hand after this.
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE_AXE));
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
        return out;
    }

    /**
     * Spread of a thrown projectile: the aim tightens with difficulty (14 on peaceful, 10 easy,
     * 6 normal, 2 hard), as the vanilla archers aim.
     */
    protected float rangedAttackUncertainty(ServerLevel level) {
        return 14 - level.getDifficulty().getId() * 4;
    }

    /** The cap and the faction rules apply to every spawn, after the vanilla monster rules. */
    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        if (SpawnCaps.refuse(this, level, reason, SpawnCaps.TROLL_CAP, SpawnCaps.REFUSED_TROLL)) return false;
        if (!super.checkSpawnRules(level, reason)) return false;
        return BeastFactions.maySpawnAt(level, this.blockPosition(), reason, false, false, false);
    }

    @Override protected SoundEvent getAmbientSound() { return ModSounds.MOB_TROLL_IDLE; }
    @Override protected SoundEvent getHurtSound(DamageSource src) { return ModSounds.MOB_TROLL_HURT; }
    @Override protected SoundEvent getDeathSound() { return ModSounds.MOB_TROLL_DEATH; }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        // The attack sound plays only when the hit landed.
        if (hit) this.playSound(ModSounds.MOB_TROLL_ATTACK, 1.0F, 1.0F);
        return hit;
    }
}
