/*
 * A slow melee monster driven by goals: it floats, chases and strikes its target, strolls and
 * looks around. It targets whatever hurt it first, then the nearest player it can see. A landed
 * melee attack goes through doHurtTarget, which deals the configured damage and pushes the target
 * away. The static smashes counter is shared by every Shambler. Spawns are recorded with
 * CavernCreatures before the vanilla spawn setup runs.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Glass Shambler — a slow, heavy brute of fused shadeglass. It smashes what it reaches for
 * {@link CavernCreatures.Settings#shamblerSmash()} and throws it back, hunts players it sees,
 * answers a Wailcap's shriek (the Wailcap sets its target), and spawns no closer than
 * {@link CavernCreatures.Settings#shamblerSpacing()} to another Shambler.
 */
public class Shambler extends Monster {

    /**
     * SPEED is the base movement attribute; CHASE scales it during melee, so 0.18 × 1.2 = 0.216
     * while chasing and 0.18 × 0.6 = 0.108 while strolling.
     */
    public static final double SPEED = 0.18;
    public static final double CHASE = 1.2;
    /** Horizontal and upward push of a smash. */
    public static final double THROW = 0.8, LIFT = 0.35;
    /** Smashes that landed, shared by all Shamblers. */
    public static volatile int smashes;

    public Shambler(EntityType<? extends Shambler> type, Level lvl) {
        super(type, lvl);
    }

    /**
     * doHurtTarget reads the damage from CavernCreatures.get() on every hit rather than from this
     * attribute, which holds only the DEFAULTS value.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 60.0)
                .add(Attributes.MOVEMENT_SPEED, SPEED)
                .add(Attributes.ATTACK_DAMAGE, CavernCreatures.Settings.DEFAULTS.shamblerSmash())
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win: floating at 0 overrides everything. The false on the melee goal means
        // it stops chasing a target it can no longer see.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, CHASE, false));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.6));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Retaliation at 1 beats the player search at 2; the true flag requires the player to be
        // visible.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** The smash: the configured damage, and a landed smash throws the target away and up. */
    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float smash = CavernCreatures.get().shamblerSmash();
        boolean hit = target.hurtServer(level, damageSources().mobAttack(this), smash);
        if (hit) {
            Vec3 away = target.position().subtract(position());
            // Only the horizontal distance is used, so height difference does not weaken the
            // throw. A target offset by (3, y, 4) gives len 5 and a push of (0.48, 0.35, 0.64).
            double len = Math.sqrt(away.x * away.x + away.z * away.z);
            // Guards the division when the target stands in the same column, where it is only
            // lifted.
            if (len > 1.0E-4) {
                target.push(away.x / len * THROW, LIFT, away.z / len * THROW);
            } else {
                target.push(0.0, LIFT, 0.0);
            }
            // Pitch 0.6 plays the glass-break sound lower than normal.
            playSound(SoundEvents.GLASS_BREAK, 1.0F, 0.6F);
            smashes++;
        }
        // Returns hurtServer's result, so the caller can tell whether the smash landed.
        return hit;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData data) {
        CavernCreatures.record(this, level, reason);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    /* Sounds: index 0 ambient, 1 hurt, 2 death. */
    @Override
    protected SoundEvent getAmbientSound() {
        // All three sound getters read the same "glass_shambler" entry, so its array must hold at
        // least three sounds.
        return ModSounds.MOB_SOUNDS.get("glass_shambler")[0];
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.MOB_SOUNDS.get("glass_shambler")[1];
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_SOUNDS.get("glass_shambler")[2];
    }
}
