/*
 * Ranged cavern mob that fires fans of CrystalShard projectiles at players. RangedAttackGoal, set
 * up in registerGoals, calls performRangedAttack. That method checks the side, line of sight and
 * range against the live CavernCreatures settings before it spawns each shard and bumps the shared
 * static counters. On death it may drop an extra cluster block whose colour comes from
 * regionCluster. Each spawn is reported to CavernCreatures.record before the normal spawn setup,
 * and the mob's three sounds come from ModSounds by species key.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * Shardspitter — cavern sniper. Fires volleys of CrystalShards at players
 * within the range and cadence set in {@link CavernCreatures.Settings}.
 */
public class Shardspitter extends Monster implements RangedAttackMob {

    public static final double SPEED = 0.163;
    /**
     * Static counters shared by every Shardspitter: shardsFired grows by one per spawned shard,
     * and volleys by one per volley that passed the range and sight checks.
     */
    public static volatile int shardsFired, volleys = 0;

    public Shardspitter(EntityType<? extends Monster> type, Level lvl) {
        super(type, lvl);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, SPEED)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                // melee deals no damage
                .add(Attributes.ATTACK_DAMAGE, 0.0);
    }

    @Override
    protected void registerGoals() {
        // The goal reads DEFAULTS once, at registration, so its interval and attack radius are
        // fixed for each mob, while performRangedAttack reads CavernCreatures.get() each time it
        // fires.
        var s = CavernCreatures.Settings.DEFAULTS;
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Minimum and maximum interval are the same value, so shots come at a fixed cadence rather
        // than at a random point within a span.
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0,
                s.shardIntervalTicks(), s.shardIntervalTicks(), s.shardRange()));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * RangedAttackGoal calls this. {@code power} is unused; the volley is only
     * fired with line of sight and within the configured shard range.
     */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Only the server spawns projectiles; without line of sight the call returns before any
        // shard, counter or sound.
        if (!(level() instanceof ServerLevel sl) || !hasLineOfSight(target)) return;
        var s = CavernCreatures.get();
        // Squared distance is compared with squared range to avoid a square root; a range of 16
        // allows up to 256.
        if (distanceToSqr(target) > (double) s.shardRange() * s.shardRange()) return;

        // A volley setting of zero or below still fires one shard.
        int volley = Math.max(1, s.shardVolley());
        for (int v = 0; v < volley; v++) {
            CrystalShard shard = new CrystalShard(sl, this);
            Vec3 origin = new Vec3(getX(), getY(0.75), getZ());
            shard.setPos(origin);

            double dx = target.getX() - origin.x;
            // The aim point sits 40% up the target's height, while shards start at 75% of this
            // mob's height.
            double dy = target.getY(0.4) - origin.y;
            double dz = target.getZ() - origin.z;
            // With 10 blocks of horizontal distance, the next step aims 0.6 blocks above the
            // target point.
            double flatDist = Math.sqrt(dx * dx + dz * dz);
            // shallow arc: aim slightly high so the shard drops in
            double rise = dy + flatDist * 0.06;

            // Each bolt in the volley fans out; inaccuracy climbs with volley
            // index so the spread is visible.
            float inacc = 4.0F + 3.0F * v;
            // Every shard flies at speed 1.4; inaccuracy runs 4, 7 and 10 for the first three
            // shards of a volley.
            shard.shoot(dx, rise, dz, 1.4F, inacc);
            sl.addFreshEntity(shard);
            shardsFired++;
        }
        volleys++;
        // One chime per volley, with a pitch between 0.6 and 0.9.
        this.playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 1.5F, 0.6F + this.getRandom().nextFloat() * 0.3F);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean pl) {
        super.dropCustomDeathLoot(level, source, pl);
        // Normal loot drops first, then a 50% chance adds one cluster block.
        if (this.getRandom().nextBoolean())
            this.spawnAtLocation(level, new ItemStack(regionCluster(level)));
    }

    /** The death drop — the cluster of this cavern's colour. */
    public Block regionCluster(ServerLevel level) {
        // Outside the far dimension, or while SEEN is empty, the colour index stays 0.
        int base = 0;
        if (GateTravel.isFar(level.dimension()) && !ColourRegion.SEEN.isEmpty()) {
            // Takes whichever layout SEEN's iterator yields first and reads the colour at this
            // mob's block column.
            ColourRegion.Layout l = ColourRegion.SEEN.iterator().next();
            base = ColourRegion.colourAt(level, l, this.getBlockX(), this.getBlockZ());
        }
        // The index is clamped into ALL's bounds, so with six colours a result of -1 maps to 0 and
        // 9 maps to 5.
        return CavernColours.ALL.get(Math.max(0, Math.min(CavernColours.ALL.size() - 1, base))).cluster();
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData data) {
        // The spawn is recorded with its reason before the inherited spawn setup runs.
        CavernCreatures.record(this, level, reason);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    /* Sounds per species: index 0 ambient, 1 hurt, 2 death. */
    protected SoundEvent getHurtSound(DamageSource source) {
        // The lookup goes to ModSounds by the species key on every call.
        return ModSounds.MOB_SOUNDS.get("shardspitter")[1];
    }

    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_SOUNDS.get("shardspitter")[2];
    }

    protected SoundEvent getAmbientSound() {
        return ModSounds.MOB_SOUNDS.get("shardspitter")[0];
    }
}
