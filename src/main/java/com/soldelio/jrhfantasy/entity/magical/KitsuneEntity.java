/*
 * A passive land mob whose tail count lives in synced entity data. The count is rolled on every
 * spawn except breeding and is saved and loaded under the "Tails" key. When damage actually lands
 * and the blink cooldown is spent, hurtServer calls tryBlink, which samples up to 24 spots in a
 * cone pointing away from the attacker and checks each with safeGroundY. A successful blink arms a
 * 100-tick cooldown that aiStep counts down. Because it accepts no food and returns no offspring,
 * it cannot breed.
 */
package com.soldelio.jrhfantasy.entity.magical;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** Passive, fox-like spirit with a synced tail count. */
public class KitsuneEntity extends Animal {
    /** Synced tail count so the client model/texture tracks the server's value. */
    private static final EntityDataAccessor<Integer> TAILS = SynchedEntityData.defineId(KitsuneEntity.class, EntityDataSerializers.INT);

    /** Ticks between in-combat blinks, and the teleport distance bounds. */
    private static final int BLINK_COOLDOWN = 100;
    /**
     * Limits the straight-line distance from the start, with half a block of slack. Height is
     * included, so a 7-block hop that drops 5 blocks (about 8.6) is rejected.
     */
    private static final int BLINK_MAX = 8;
    /**
     * Zero means a blink is allowed. It is not written to save data, so a reloaded kitsune can
     * blink right away.
     */
    private int blinkCd = 0;

    public KitsuneEntity(EntityType<? extends KitsuneEntity> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 14.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FOLLOW_RANGE, 20.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Default of one tail, used until finalizeSpawn or readAdditionalSaveData replaces it.
        builder.define(TAILS, 1);
    }

    public int getTails() { return this.entityData.get(TAILS); }
    /**
     * Stores the value as given; the odd values 1 to 9 come only from rollTails.
     */
    public void setTails(int tails) { this.entityData.set(TAILS, tails); }

    /** Weighted tail roll: most spirits start with 1, rare ones begin higher. */
    public static int rollTails(RandomSource rng) {
        // A roll in 0..99 gives 60% one tail, 25% three, 10% five, 4% seven and 1% nine. For
        // example, a roll of 87 falls in the 85..94 band and returns 5.
        int roll = rng.nextInt(100);
        if (roll < 60) return 1;
        if (roll < 85) return 3;
        if (roll < 95) return 5;
        if (roll < 99) return 7;
        return 9;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Panic at priority 1 outranks the player-avoid goal, so fleeing damage takes precedence
        // over fleeing players.
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.8));
        // Avoids players within 12 blocks; 1.5 and 1.9 are the far and near flee speed modifiers.
        this.goalSelector.addGoal(2, new AvoidEntityGoal<>(this, Player.class, 12.0F, 1.5, 1.9));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }

    @Override public boolean isFood(ItemStack stack) { return false; }
    /**
     * With isFood false and no offspring, this mob is never bred.
     */
    @Override public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }

    @Override
    public void aiStep() {
        super.aiStep();
        // Counts down once per AI step until the next blink is permitted.
        if (this.blinkCd > 0) this.blinkCd--;
    }

    /** Between fights the spirit is skittish; once struck it answers with a short blink. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Super runs first, so a blink only follows damage that was actually applied.
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt && this.isAlive() && this.blinkCd <= 0) {
            // Prefers the living entity behind the damage, then the last mob that hurt it. This
            // can still be null, and tryBlink then picks a random direction.
            LivingEntity threat = source.getEntity() instanceof LivingEntity living ? living : this.getLastHurtByMob();
            // The cooldown is set only on success, so a failed blink is retried on the next hit.
            if (tryBlink(level, threat)) this.blinkCd = BLINK_COOLDOWN;
        }
        return hurt;
    }

    /**
     * Teleport 5-8 blocks away from the threat onto solid ground with dry, clear space for feet and head.
     * A short cone of directions gives each blink an organic zigzag feel instead of always going straight back.
     */
    private boolean tryBlink(ServerLevel level, LivingEntity threat) {
        Vec3 me = this.position();
        Vec3 away;
        if (threat != null) {
            away = me.subtract(threat.position()).normalize();
        } else {
            double ang = this.random.nextDouble() * Math.PI * 2.0;
            away = new Vec3(Math.cos(ang), 0, Math.sin(ang));
        }
        // When the threat stands exactly on the kitsune, the difference vector has no length, so
        // +X is used to give atan2 a direction.
        if (away.lengthSqr() < 1.0E-4) away = new Vec3(1, 0, 0);
        double baseYaw = Math.atan2(away.z, away.x);
        // Zero when there is no threat; the closer-to-threat check below is skipped in that case
        // anyway.
        double startDistToThreat = threat != null ? me.distanceTo(threat.position()) : 0.0;

        for (int attempt = 0; attempt < 24; attempt++) {
            // The offset lies in [-0.5, 0.5) times π/1.5, which spreads each attempt within ±60°
            // of straight away.
            double yaw = baseYaw + (this.random.nextDouble() - 0.5) * (Math.PI / 1.5); // ~±60°
            double dist = 5.0 + this.random.nextDouble() * 3.0; // 5-8 blocks
            // Flooring picks a block column, and the destination is recentred at +0.5. The real
            // hop can therefore differ slightly from the sampled distance.
            int tx = (int) Math.floor(me.x + Math.cos(yaw) * dist);
            int tz = (int) Math.floor(me.z + Math.sin(yaw) * dist);
            // Searches heights around the current feet level; a column with no standing spot
            // wastes that attempt.
            Integer ty = safeGroundY(level, tx, (int) Math.floor(me.y), tz);
            if (ty == null) continue;
            Vec3 dest = new Vec3(tx + 0.5, ty, tz + 0.5);

            // Must stay within blink range and must not end up closer to the threat.
            if (dest.distanceTo(me) > BLINK_MAX + 0.5) continue;
            // For example, with a threat 3 blocks away, the destination must be at least 3 blocks
            // from that threat.
            if (threat != null && dest.distanceTo(threat.position()) < startDistToThreat) continue;

            // Keeps the current rotation; only the position jumps.
            this.snapTo(dest.x, dest.y, dest.z, this.getYRot(), this.getXRot());
            // Stops any current path so navigation does not walk the kitsune back toward its old
            // target.
            this.getNavigation().stop();
            if (level instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.POOF, dest.x, dest.y + 0.3, dest.z, 6, 0.2, 0.3, 0.2, 0.01);
            }
            return true;
        }
        // All 24 attempts failed, so the caller leaves the cooldown unset.
        return false;
    }

    /** Y of a solid, fluid-free standing spot with clear feet and head room at x,z near {@code aroundY}, or null if none exists. */
    private Integer safeGroundY(ServerLevel level, int x, int aroundY, int z) {
        // Scans from 3 above to 5 below the given height, clamped so the ground and head checks
        // stay inside the level's height limits. For example, aroundY 64 scans 67 down to 59.
        int top = Math.min(aroundY + 3, level.getMaxY() - 1);
        int bottom = Math.max(aroundY - 5, level.getMinY() + 1);
        // Scanning top-down means the highest valid spot in range wins.
        for (int y = top; y >= bottom; y--) {
            BlockState ground = level.getBlockState(new BlockPos(x, y - 1, z));
            BlockState feet = level.getBlockState(new BlockPos(x, y, z));
            BlockState head = level.getBlockState(new BlockPos(x, y + 1, z));
            // Needs a full, solid-rendering block underfoot, no collision at feet or head, and no
            // fluid in either block.
            if (ground.isSolidRender()
                    && feet.getCollisionShape(level, new BlockPos(x, y, z)).isEmpty()
                    && head.getCollisionShape(level, new BlockPos(x, y + 1, z)).isEmpty()
                    && feet.getFluidState().isEmpty() && head.getFluidState().isEmpty()) {
                return y;
            }
        }
        return null;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        // Every spawn reason except breeding rerolls the tails; a breeding spawn keeps whatever
        // value it already has.
        if (reason != EntitySpawnReason.BREEDING) {
            this.setTails(rollTails(this.random));
        }
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("Tails", this.getTails());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Saves without the key load as a single tail.
        this.setTails(in.getIntOr("Tails", 1));
    }

    @Override protected SoundEvent getAmbientSound() { return ModSounds.KITSUNE_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return ModSounds.KITSUNE_HURT; }
    @Override protected SoundEvent getDeathSound() { return ModSounds.KITSUNE_DEATH; }
}
