package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Tuberling — a small melee mob that picks no targets on its own. When a
 * player hurts it, every Tuberling within
 * {@link CavernCreatures.Settings#tuberlingAlertRadius()} is set on that player.
 */
public class Tuberling extends Monster {

    public static final double SPEED = 0.20;
    public static final double CHASE = 1.5;
    /**
     * Number of Tuberlings set on a player by the latest alert(), shared by all Tuberlings.
     */
    public static volatile int lastAlerted = 0;

    public Tuberling(EntityType<? extends Monster> type, Level lvl) {
        super(type, lvl);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 6.0)
                .add(Attributes.MOVEMENT_SPEED, SPEED)
                .add(Attributes.ATTACK_DAMAGE, CavernCreatures.Settings.DEFAULTS.tuberlingBite())
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Chases at 1.5× speed and keeps following a target it cannot see.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, CHASE, true));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // No target goals: targets are set only by alert().
    }

    /**
     * When a player who is neither in creative nor spectator mode is the
     * source of the damage, alerts the nearby Tuberlings on that player.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The alert runs whether or not the damage actually landed.
        boolean hurt = super.hurtServer(level, source, amount);
        // getEntity is the attacker behind the damage, so a player's projectile also counts.
        if (source.getEntity() instanceof Player p && !p.isCreative() && !p.isSpectator())
            alert(level, p);
        return hurt;
    }

    /** Aggro every Tuberling within alertRadius of this one on {@code p}. Returns the count. */
    public int alert(ServerLevel level, Player p) {
        double r = CavernCreatures.get().tuberlingAlertRadius();
        // The inflated box pre-filters, and the predicate trims the result to a sphere of radius
        // r. This Tuberling counts too while it is alive.
        var nearby = level.getEntitiesOfClass(Tuberling.class, this.getBoundingBox().inflate(r),
                t -> t.isAlive() && t.distanceToSqr(this) <= r * r);
        int n = 0;
        // Any existing target is replaced by p.
        for (Tuberling t : nearby) { t.setTarget(p); n++; }
        lastAlerted = n;
        return n;
    }

    @Override
    public void tick() {
        super.tick();
        // Live-sync the configured bite damage onto existing mobs every 2s
        if (!this.level().isClientSide() && this.tickCount % 40 == 0) {
            // Only the base value is replaced; attribute modifiers stay.
            AttributeInstance a = this.getAttribute(Attributes.ATTACK_DAMAGE);
            if (a != null && a.getBaseValue() != CavernCreatures.get().tuberlingBite())
                a.setBaseValue(CavernCreatures.get().tuberlingBite());
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData data) {
        CavernCreatures.record(this, level, reason);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    /* Sounds per species: index 0 ambient, 1 hurt, 2 death. */
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.MOB_SOUNDS.get("tuberling")[1];
    }

    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_SOUNDS.get("tuberling")[2];
    }

    protected SoundEvent getAmbientSound() {
        return ModSounds.MOB_SOUNDS.get("tuberling")[0];
    }
}
