/*
 * Defines a melee mob holding an iron axe that strolls and leaps at golems, villagers and players.
 * checkSpawnRules checks a spawn cap, the base rules and the faction placement in that order, then
 * adds a Y ceiling for natural spawns only. On the server, aiStep plays a snort at random
 * intervals while the mob has no target.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Minotaur — an axe-wielding humanoid melee mob (30 HP, 6 dmg) that leaps at its target and
 * spawns naturally only below Y=45.
 */
public class MinotaurEntity extends PathfinderMob {
    /**
     * Base values read by createAttributes. FOLLOW_RANGE 28 limits how far the targeting goals
     * search.
     */
    public static final double MINOTAUR_MAX_HEALTH = 30;
    public static final double MINOTAUR_MOVEMENT_SPEED = 0.18;
    public static final double MINOTAUR_ATTACK_DAMAGE = 6;
    public static final double MINOTAUR_ARMOR = 4.0;
    public static final double MINOTAUR_FOLLOW_RANGE = 28;

    // Hard natural-spawn ceiling, in ABSOLUTE Y ("must be below y=45").
    public static final int MINOTAUR_MAX_SPAWN_Y = 45;

    // Hitbox.
    public static final float MINOTAUR_WIDTH = 1.2f;
    public static final float MINOTAUR_HEIGHT = 2.6f;

    /**
     * Ticks left until the next idle snort. It starts at 0 and counts down only while the mob has
     * no target.
     */
    private int snortCooldown;

    public MinotaurEntity(EntityType<? extends MinotaurEntity> type, Level level) {
        super(type, level);
        this.xpReward = 10;
        // Set in the constructor rather than on spawn finalisation, so every instance starts
        // holding the axe however it was created.
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
    }

    /** The mob category this entity is registered under. */
    public static MobCategory category() {
        // Returns MONSTER even though the class extends PathfinderMob rather than Monster.
        return MobCategory.MONSTER;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, MINOTAUR_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, MINOTAUR_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE, MINOTAUR_ATTACK_DAMAGE)
                .add(Attributes.ARMOR, MINOTAUR_ARMOR)
                .add(Attributes.FOLLOW_RANGE, MINOTAUR_FOLLOW_RANGE);
    }

    protected void registerGoals() {
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        // Melee at priority 2 outranks the leap at 3. The 0.4 is the upward velocity given to the
        // leap.
        this.goalSelector.addGoal(3, new LeapAtTargetGoal(this, 0.4f));
        // This stroll prefers land, unlike a plain random stroll.
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Retaliate, then golems/villagers and players.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        BeastFactions.addGolemAndVillagerTargets(this, this.targetSelector, 8, 9);
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Spawn caps and the faction placement rules apply to every spawn; natural spawns must also
     * be below {@link #MINOTAUR_MAX_SPAWN_Y}.
     */
    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        // The checks short-circuit in order: if the cap refuses, the base and faction checks never
        // run.
        if (SpawnCaps.refuse(this, level, reason, 3, SpawnCaps.REFUSED_MINOTAUR)) return false;
        if (!super.checkSpawnRules(level, reason)) return false;
        if (!BeastFactions.maySpawnAt(level, this.blockPosition(), reason, false, false, false)) return false;
        // Any reason other than NATURAL, such as a spawn egg or spawner, skips the height limit.
        if (reason != EntitySpawnReason.NATURAL) {
            return true;
        }
        // Strict comparison on the feet block: Y 44 passes and Y 45 fails.
        return this.blockPosition().getY() < MINOTAUR_MAX_SPAWN_Y;
    }

    @Override
    public void aiStep() {
        // Calls super first so the targeting for this tick has already run before getTarget is
        // read.
        super.aiStep();

        // Snorts at random intervals (~10-30 s) while it has no target.
        if (!this.level().isClientSide() && this.getTarget() == null) {
            // Pre-decrement: a fresh mob with no target snorts on its first tick. The counter
            // freezes while a target exists and resumes from where it stopped.
            if (--this.snortCooldown > 0) {
                return;
            }
            // nextInt(400) gives 0–399, so the wait is 200–599 ticks, about 10–30 s at 20 ticks
            // per second.
            this.snortCooldown = 200 + this.random.nextInt(400);
            SoundEvent s = ModSounds.MOB_MINOTAUR_SNORT;
            if (s != null) {
                this.playSound(s, 1.0F, 1.0F);
            }
        }
    }

    protected SoundEvent getAmbientSound() { return ModSounds.MOB_MINOTAUR_IDLE; }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return ModSounds.MOB_MINOTAUR_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_MINOTAUR_DEATH;
    }

    @Override
    public boolean doHurtTarget(ServerLevel serverLevel, Entity target) {
        boolean hit = super.doHurtTarget(serverLevel, target);
        // Plays only when the base attack reports a landed hit.
        if (hit) this.playSound(ModSounds.MOB_MINOTAUR_ATTACK, 1.0F, 1.0F);
        return hit;
    }

}
