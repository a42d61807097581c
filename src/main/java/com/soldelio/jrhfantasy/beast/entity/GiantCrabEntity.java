/*
 * A hostile amphibious mob. createAttributes turns the constants below into its stats, and
 * registerGoals sets it to wander and look about, strike back at attackers first and then go after
 * nearby players. checkSpawnRules passes a natural spawn only if the cap, the vanilla rules and
 * the faction check all agree, in that order. The attack sound depends on what doHurtTarget
 * returns.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Giant crab — a shelled shore and sea-floor brute (2.26 W x 1.45 H) that pinches players who
 * come close. It walks the sea floor and the beach alike (amphibious navigation, breathes under
 * water); placement is ModEntities.CRAB_SEA_FLOOR_OR_SHORE, and natural spawns are capped at
 * {@link SpawnCaps#CRAB_CAP}.
 */
public class GiantCrabEntity extends PathfinderMob {
    /**
     * 30 health is fifteen hearts.
     */
    public static final double CRAB_MAX_HEALTH = 30.0;
    public static final double CRAB_MOVEMENT_SPEED = 0.2;
    public static final double CRAB_ATTACK_DAMAGE = 5.0;
    /** The shell: heavy armour. */
    public static final double CRAB_ARMOR = 8.0;
    public static final double CRAB_KNOCKBACK_RESISTANCE = 0.5;
    public static final double CRAB_FOLLOW_RANGE = 16.0;

    public GiantCrabEntity(EntityType<? extends GiantCrabEntity> type, Level level) {
        super(type, level);
        // The experience a player gets for killing it.
        this.xpReward = 6;
    }

    public static MobCategory category() { return MobCategory.MONSTER; }

    /**
     * Starts from vanilla's mob defaults and overrides six of them with the constants above.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH,           CRAB_MAX_HEALTH)
            .add(Attributes.MOVEMENT_SPEED,       CRAB_MOVEMENT_SPEED)
            .add(Attributes.ATTACK_DAMAGE,        CRAB_ATTACK_DAMAGE)
            .add(Attributes.ARMOR,                CRAB_ARMOR)
            .add(Attributes.KNOCKBACK_RESISTANCE, CRAB_KNOCKBACK_RESISTANCE)
            .add(Attributes.FOLLOW_RANGE,         CRAB_FOLLOW_RANGE);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Lets it path over land and through water alike, which its sea-floor and shore placement
        // needs.
        return new AmphibiousPathNavigation(this, level);
    }

    @Override
    public boolean canBreatheUnderwater() {
        return true;
    }

    @Override
    protected void registerGoals() {
        // true keeps pinching at a target it has lost sight of.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, true));
        // A lower number wins, so the goals below run only while no attack is under way. Strolling
        // moves at 0.7 of the base speed, 0.2 × 0.7 = 0.14.
        this.goalSelector.addGoal(6, new RandomStrollGoal(this, 0.7));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Striking back at an attacker comes before hunting players, and the player search needs
        // line of sight.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        // The cap check runs before the vanilla spawn rules and the faction check.
        if (SpawnCaps.refuse(this, level, reason, SpawnCaps.CRAB_CAP, SpawnCaps.REFUSED_CRAB)) return false;
        // Each check returns at its first refusal, so a later check runs only when every earlier
        // one has passed.
        if (!super.checkSpawnRules(level, reason)) return false;
        return BeastFactions.maySpawnAt(level, this.blockPosition(), reason, false, false, false);
    }

    @Override protected SoundEvent getAmbientSound() { return ModSounds.MOB_GIANTCRAB_IDLE; }
    @Override protected SoundEvent getHurtSound(DamageSource src) { return ModSounds.MOB_GIANTCRAB_HURT; }
    @Override protected SoundEvent getDeathSound() { return ModSounds.MOB_GIANTCRAB_DEATH; }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // True when the hit landed.
        boolean ok = super.doHurtTarget(level, target);
        // The attack sound plays only when the pinch landed.
        if (ok) this.playSound(ModSounds.MOB_GIANTCRAB_ATTACK, 1.0f, 1.0f);
        return ok;
    }
}
