/*
 * Gravity-free mob with no AI goals that drifts in a straight line and releases a spore cloud when
 * it dies. On the server, aiStep counts down turnIn and picks a new random heading when the count
 * runs out or the mob collides. It then forces that heading as the motion each tick before the
 * inherited step runs. die calls burst, which builds an AreaEffectCloud from FarmBlocks and
 * CavernSettings values, adds it to the level and bumps the shared bursts counter.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Sporebloat — drifts on a random heading that changes every few seconds or
 * on collision. On death it bursts into an {@link AreaEffectCloud} that
 * applies the cavern acid burn to anything inside.
 */
public class Sporebloat extends Monster {

    /**
     * Speed in blocks per tick along the horizontal heading; it is also used as the flying speed
     * attribute.
     */
    public static final double DRIFT = 0.03;
    private Vec3 heading = Vec3.ZERO;
    /**
     * Ticks until the next heading change; starting at 0 means the first server aiStep picks a
     * heading at once.
     */
    private int turnIn;
    public static volatile int bursts = 0;

    public Sporebloat(EntityType<? extends Monster> type, Level lvl) {
        super(type, lvl);
        // Gravity is off, so the vertical part of the heading is not pulled down each tick.
        this.setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.FLYING_SPEED, DRIFT);
    }

    @Override protected void registerGoals() { /* inert — it only floats and bursts */ }
    @Override public boolean isPushable() { return false; }

    @Override
    public void aiStep() {
        if (!this.level().isClientSide()) {
            // Hitting a wall, floor or ceiling turns it at once instead of waiting out the timer.
            if (--turnIn <= 0 || this.horizontalCollision || this.verticalCollision) {
                double a = random.nextDouble() * Math.PI * 2;
                // Horizontal speed is always DRIFT (0.03); vertical speed falls between -0.009 and
                // 0.009.
                heading = new Vec3(Math.cos(a) * DRIFT, (random.nextDouble() - 0.5) * DRIFT * 0.6, Math.sin(a) * DRIFT);
                // The next turn comes after 60 to 139 ticks.
                turnIn = 60 + random.nextInt(80);
            }
            // Set every server tick before super.aiStep, so it replaces whatever motion was there.
            this.setDeltaMovement(heading);
        }
        super.aiStep();
    }

    @Override
    public void die(DamageSource source) {
        // The isRemoved check stops a mob that is already removed from bursting; clients never
        // spawn the cloud.
        if (this.level() instanceof ServerLevel sl && !isRemoved()) burst(sl);
        super.die(source);
    }

    /** Spawn the spore cloud. */
    public AreaEffectCloud burst(ServerLevel sl) {
        var d = FarmBlocks.get();
        AreaEffectCloud c = new AreaEffectCloud(sl, this.getX(), this.getY(), this.getZ());
        // Cloud radius and duration come from FarmBlocks, and the effect length from
        // CavernSettings.
        c.setRadius(d.cloudRadius());
        c.setDuration(d.cloudTicks());
        // No wait time lets the cloud act on its first tick, and zero radius per tick keeps it at
        // full size for its whole duration.
        c.setWaitTime(0);
        c.setRadiusPerTick(0.0F);
        // Spore particles so the cloud reads as spores rather than a potion.
        c.setCustomParticle(ParticleTypes.SPORE_BLOSSOM_AIR);
        // Anything caught in the cloud gets the acid burn for the configured
        // linger time.
        c.addEffect(new MobEffectInstance(CavernFluids.ACID_BURN,
                CavernSettings.get().acidLingerTicks(), 0));
        // The counter moves only after the cloud is added to the level; the cloud is returned so
        // callers can inspect it.
        sl.addFreshEntity(c);
        bursts++;
        this.playSound(SoundEvents.PUFFER_FISH_BLOW_UP, 1.5F, 0.7F);
        return c;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData data) {
        // Recorded with its spawn reason before the inherited spawn setup runs.
        CavernCreatures.record(this, level, reason);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.MOB_SOUNDS.get("sporebloat")[1];
    }

    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_SOUNDS.get("sporebloat")[2];
    }

    protected SoundEvent getAmbientSound() {
        return ModSounds.MOB_SOUNDS.get("sporebloat")[0];
    }
}
