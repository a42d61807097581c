/*
 * An ambient creature that flies toward the brightest open air nearby, judged by block light. Each
 * server tick, customServerAiStep picks a new target with pick when there is none, when it has
 * reached the old one, or on a 1-in-40 roll. It then nudges its velocity toward that target and
 * turns to face where it is going. It has no gravity, does not push or get pushed, and takes no
 * fall damage.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public class GlowMoth extends AmbientCreature {

    /**
     * Number of random positions tried per pick.
     */
    public static final int SAMPLES = 12;
    /**
     * Horizontal sample radius: offsets run from -8 to 8 on x and z, while y only runs from -3 to
     * 3.
     */
    public static final int RANGE = 8;

    /**
     * Null when no sampled position was air, which leaves the moth idle until a later pick
     * succeeds.
     */
    BlockPos target;
    public static final double WALK_SPEED = 0.15;

    public GlowMoth(EntityType<? extends GlowMoth> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /**
     * Mutable, shared by all moths; scales both the steering targets and the forward input, while
     * WALK_SPEED only feeds the attribute.
     */
    public static double SPEED = 0.5;

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 2.0)
                .add(Attributes.MOVEMENT_SPEED, WALK_SPEED);
    }

    /**
     * Keeps the air sample with the highest block light; starting at -1 lets even a light-0 sample
     * win, and ties keep the earliest one. Returns null only if all 12 samples are non-air.
     */
    BlockPos pick(ServerLevel level) {
        BlockPos best = null;
        int bestBrightness = -1;
        for (int i = 0; i < SAMPLES; i++) {
            BlockPos p = blockPosition().offset(
                    random.nextInt(RANGE * 2 + 1) - RANGE,
                    random.nextInt(7) - 3,
                    random.nextInt(RANGE * 2 + 1) - RANGE);
            if (!level.getBlockState(p).isAir()) {
                continue;
            }
            int light = level.getBrightness(LightLayer.BLOCK, p);
            if (light > bestBrightness) {
                bestBrightness = light;
                best = p;
            }
        }
        return best;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // A squared distance under 2 means within about 1.41 blocks of the target's centre.
        if (target == null || random.nextInt(40) == 0
                || target.distToCenterSqr(position()) < 2.0) {
            target = pick(level);
        }
        if (target == null) {
            return;
        }
        double dx = target.getX() + 0.5 - getX();
        // Aims just above the block's floor rather than its centre.
        double dy = target.getY() + 0.1 - getY();
        double dz = target.getZ() + 0.5 - getZ();
        Vec3 velocity = getDeltaMovement();
        // Each axis closes 10% of the gap between the current velocity and a target of ±0.4·SPEED
        // sideways or ±0.6·SPEED vertically, or 0 once aligned, since signum is then 0. With SPEED
        // 0.5, vx 0 and the target east, vx gains (0.2 - 0) × 0.1 = 0.02 this tick.
        Vec3 newVelocity = velocity.add(
                (Math.signum(dx) * 0.4 * SPEED - velocity.x) * 0.1,
                (Math.signum(dy) * 0.6 * SPEED - velocity.y) * 0.1,
                (Math.signum(dz) * 0.4 * SPEED - velocity.z) * 0.1);
        setDeltaMovement(newVelocity);
        // Minecraft yaw is atan2 in degrees minus 90: moving along +z gives 90 - 90 = 0.
        // wrapDegrees makes the turn take the short way round.
        float yaw = (float) (Mth.atan2(newVelocity.z, newVelocity.x) * (180F / Math.PI)) - 90.0F;
        setYRot(getYRot() + Mth.wrapDegrees(yaw - getYRot()));
        zza = (float) (0.5 * SPEED);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.MOB_SOUNDS.get("glow_moth")[0];
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.MOB_SOUNDS.get("glow_moth")[1];
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_SOUNDS.get("glow_moth")[2];
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * Empty: the moth never shoves other entities.
     */
    @Override
    protected void doPush(Entity entity) {
    }

    /**
     * Empty: other entities do not push the moth either.
     */
    @Override
    protected void pushEntities() {
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData data) {
        CavernCreatures.record(this, level, reason);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }
}
