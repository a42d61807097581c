/*
 * Defines a heavy melee giant that spawns with a small sheep flock and guards it. finalizeSpawn
 * places up to six sheep in an evenly spaced ring and dyes the first one pink. Targeting puts
 * retaliation first, then players, then most mobs, with sheep defence last. DefendSheepGoal scans
 * nearby sheep on a fixed call interval and makes the cyclops target a living, non-creative player
 * recorded as having hurt one. The spawn rules pass through SpawnCaps, the vanilla checks and
 * BeastFactions, with no terrain requirement of their own.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Cyclops — a towering one-eyed giant that herds sheep and defends them.
 *
 * Behaviour:
 *   - On spawn: creates 6 sheep around itself; one is always pink.
 *   - Attacks players and mobs except sheep, creepers, endermen and troll allies.
 *   - Targets any player who hurts a nearby sheep.
 *   - Hitbox: 2.441 W × 5 H, eye at Y 4.043.
 *   - kb_resistance = 1 (fully immune to knockback).
 */
public class CyclopsEntity extends PathfinderMob {

    /**
     * These values feed createAttributes and apply to newly created cyclopes.
     */
    public static final double CYCLOPS_MAX_HEALTH       = 50.0;
    public static final double CYCLOPS_MOVEMENT_SPEED   = 0.18;
    public static final double CYCLOPS_ATTACK_DAMAGE    = 5.0;
    public static final double CYCLOPS_ARMOR            = 6.0;
    public static final double CYCLOPS_FOLLOW_RANGE     = 24.0;
    public static final float  CYCLOPS_WIDTH            = 2.441f;
    public static final float  CYCLOPS_HEIGHT           = 5.0f;
    public static final float  CYCLOPS_EYE              = 4.043f;
    /** Fully immune to knockback. */
    public static final double CYCLOPS_KNOCKBACK_RESISTANCE = 1.0;

    /** Number of sheep to spawn around the cyclops. */
    public static final int SHEEP_COUNT = 6;
    /** Radius around the cyclops where sheep spawn. */
    private static final double SHEEP_RING = 2.5;
    /** Radius the cyclops scans for sheep that need defending. */
    private static final double DEFEND_RANGE = 16.0;
    /** Ticks between defense scans (avoids checking every tick). */
    private static final int DEFEND_INTERVAL = 20;

    public CyclopsEntity(EntityType<? extends CyclopsEntity> type, Level level) {
        super(type, level);
        // Kills award 100 experience, which is far more than the alligator's 5.
        this.xpReward = 100;
    }

    public static MobCategory category() { return MobCategory.MONSTER; }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH,               CYCLOPS_MAX_HEALTH)
            .add(Attributes.MOVEMENT_SPEED,           CYCLOPS_MOVEMENT_SPEED)
            .add(Attributes.ATTACK_DAMAGE,            CYCLOPS_ATTACK_DAMAGE)
            .add(Attributes.ARMOR,                    CYCLOPS_ARMOR)
            .add(Attributes.KNOCKBACK_RESISTANCE,     CYCLOPS_KNOCKBACK_RESISTANCE)
            .add(Attributes.FOLLOW_RANGE,             CYCLOPS_FOLLOW_RANGE);
    }

    /**
     * Goal priorities decide who wins. Retaliation runs at 1, players at 2, other mobs at 3 and
     * sheep defence at 4, so an offending player is only chosen when no higher target goal is
     * active.
     */
    @Override
    protected void registerGoals() {
        // The false flag means the cyclops stops pursuing a target it can no longer see.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        // Wandering prefers land and avoids walking into water.
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // ── Targets ───────────────────────────────────────────────────────────
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Hunt golems and villagers.
        BeastFactions.addGolemAndVillagerTargets(this, this.targetSelector, 8, 9);
        // Always attack players on sight
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(
            this, Player.class, true));
        // Hunt mobs, excluding sheep, creepers, endermen and troll allies
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
            this, Mob.class, 10, true, false,
            (e, level) -> !(e instanceof Sheep)
                       && !(e instanceof Creeper)
                       && !(e instanceof Enderman)
                       && !TrollEntity.isOurs(e)));
        // Defend nearby sheep from players who hurt them.
        this.targetSelector.addGoal(4, new DefendSheepGoal(this));
    }

    // ── Spawn ─────────────────────────────────────────────────────────────────

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData data) {
        // The base setup runs first, and its group data is returned unchanged after the sheep are
        // added.
        SpawnGroupData out = super.finalizeSpawn(level, difficulty, reason, data);
        // Spawn 6 sheep around the cyclops; one is always pink
        for (int i = 0; i < SHEEP_COUNT; i++) {
            Sheep sheep =
                EntityTypes.SHEEP.create(level.getLevel(), EntitySpawnReason.MOB_SUMMONED);
            // A sheep that fails to be created is skipped, so fewer than six can appear and the
            // pink one may be missing.
            if (sheep == null) continue;
            // With six sheep the angles step by π/3. For i = 1 the angle is 60°, so that sheep
            // lands 1.25 blocks along x and about 2.17 along z from the cyclops.
            double angle = (2 * Math.PI / SHEEP_COUNT) * i;
            double sx = getX() + Math.cos(angle) * SHEEP_RING;
            double sz = getZ() + Math.sin(angle) * SHEEP_RING;
            // Every sheep is placed at the cyclops's own Y level with a random facing.
            sheep.snapTo(sx, getY(), sz, random.nextFloat() * 360f, 0.0f);
            DyeColor color = (i == 0)
                ? DyeColor.PINK
                : Sheep.getRandomSheepColor(level, blockPosition());
            sheep.setColor(color);
            // Sheep are added one by one inside the loop, so any created before a failure stay in
            // the world.
            level.addFreshEntity(sheep);
        }
        return out;
    }

    // ── Defend sheep ──────────────────────────────────────────────────────────

    static class DefendSheepGoal extends TargetGoal {
        /**
         * The cyclops this goal sets targets for; the same reference is used for scanning and for
         * targeting.
         */
        private final CyclopsEntity cyclops;
        /**
         * Counts calls to canUse rather than ticks, and is only decremented while the goal is
         * being polled.
         */
        private int cooldown = 0;
        /**
         * canUse writes the player found here, and start reads it.
         */
        private LivingEntity offender;

        DefendSheepGoal(CyclopsEntity cyclops) {
            // The false flag disables the base goal's line-of-sight requirement, so offenders
            // behind walls still qualify.
            super(cyclops, false);
            this.cyclops = cyclops;
        }

        @Override
        public boolean canUse() {
            // After a scan the next 20 calls return false, so a scan happens once every 21 calls:
            // with a counter of 20, calls step it 20→19…1→0, and the call after that scans.
            if (cooldown > 0) { cooldown--; return false; }
            cooldown = DEFEND_INTERVAL;
            // Look for living, non-creative players who recently hurt a sheep within range
            for (Sheep sheep :
                    cyclops.level().getEntitiesOfClass(
                        Sheep.class,
                        cyclops.getBoundingBox().inflate(DEFEND_RANGE))) {
                // Uses whatever attacker the sheep has recorded. The first qualifying sheep in the
                // returned list decides the offender.
                LivingEntity hurtBy = sheep.getLastHurtByMob();
                if (hurtBy instanceof Player p
                        && p.isAlive() && !p.isCreative()) {
                    offender = p;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void start() {
            // The target is set before the base start so that TargetGoal's later checks, which
            // read the mob's current target, follow the offender.
            cyclops.setTarget(offender);
            super.start();
        }
    }

    // ── Spawn rules ───────────────────────────────────────────────────────────

    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        // SpawnCaps is consulted first with 1 and the cyclops counter. Unlike the alligator, no
        // water or terrain check follows.
        if (SpawnCaps.refuse(this, level, reason, 1, SpawnCaps.REFUSED_CYCLOPS)) return false;
        if (!super.checkSpawnRules(level, reason)) return false;
        return BeastFactions.maySpawnAt(level, this.blockPosition(), reason, false, false, false);
    }

    // ── Sounds ────────────────────────────────────────────────────────────────

    @Override protected SoundEvent getAmbientSound() { return ModSounds.MOB_CYCLOPS_IDLE; }
    /**
     * The cyclops sound events are fixed per event, just as for the alligator.
     */
    @Override protected SoundEvent getHurtSound(DamageSource src) { return ModSounds.MOB_CYCLOPS_HURT; }
    @Override protected SoundEvent getDeathSound() { return ModSounds.MOB_CYCLOPS_DEATH; }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean ok = super.doHurtTarget(level, target);
        // The attack sound plays only when the hit succeeded.
        if (ok) this.playSound(ModSounds.MOB_CYCLOPS_ATTACK, 1.0f, 1.0f);
        return ok;
    }
}
