package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.beast.registry.ModSounds;
import com.soldelio.jrhfantasy.entity.balance.StatSync;
import com.soldelio.jrhfantasy.entity.wildlife.TigerEntity;
import com.soldelio.jrhfantasy.perf.LoadedCount;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.entity.ai.goal.SpearUseGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Kobolds: small warrior mobs.
 */
public class KoboldEntity extends Monster implements CrossbowAttackMob {

    public static final double KOBOLD_MAX_HEALTH    = 12.0;
    public static final double KOBOLD_MOVEMENT_SPEED = 0.25;
    public static final double KOBOLD_ATTACK_DAMAGE  = 2.0;  // 1 heart base
    public static final double KOBOLD_GREEN_ARMOR = 0.0;
    public static final double KOBOLD_BLUE_ARMOR = 1.0;
    public static final double KOBOLD_FOLLOW_RANGE   = 18.0;
    public static final float  KOBOLD_WIDTH = 0.624f, KOBOLD_HEIGHT = 1.3f, KOBOLD_EYE = 1.182f;

    /** Which of the two warrior breeds this particular kobold is. */
    public enum Variant { GREEN, BLUE }

    /**
     * The charging flag is synced data so the client also sees the charging state; it starts
     * false.
     */
    private static final EntityDataAccessor<Boolean> DATA_CHARGING_CROSSBOW =
            SynchedEntityData.defineId(KoboldEntity.class, EntityDataSerializers.BOOLEAN);

    private final KoboldEntity.Variant variant;

    /** Chance that a natural spawn comes riding a fresh alligator. */
    public static final float RIDER_CHANCE = 0.05F;
    /** Tiger scan radius and flee distance for {@link BackOffGoal}. */
    public static final float FLEE_RADIUS = 6.0F;
    public static final int FLEE_TO = 8;

    /** Construct a kobold of the given breed. */
    public KoboldEntity(EntityType<? extends KoboldEntity> type, Level level, KoboldEntity.Variant variant) {
        // The Mob constructor calls registerGoals before this line assigns variant, so
        // registerGoals cannot read the breed; per-variant goals are added later in
        // installVariantGoals.
        super(type, level);
        this.xpReward = 5;
        this.variant  = variant;
    }

    /** Which warrior breed this entity is (fixed for life). */
    public KoboldEntity.Variant variant() { return variant; }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_CHARGING_CROSSBOW, false);
    }

    // ── CrossbowAttackMob ──────────────────────────────────────────────────────
    @Override public void setChargingCrossbow(boolean charging) { this.entityData.set(DATA_CHARGING_CROSSBOW, charging); }
    public boolean isChargingCrossbow() { return this.entityData.get(DATA_CHARGING_CROSSBOW); }
    /**
     * Resets the idle timer after every crossbow shot.
     */
    @Override public void onCrossbowAttackPerformed() { this.noActionTime = 0; }
    /**
     * The shot is counted before firing, whether or not it hits. The power argument is unused; 1.6
     * is the fixed projectile speed.
     */
    @Override public void performRangedAttack(LivingEntity target, float power) { SHOTS.incrementAndGet(); this.performCrossbowAttack(this, 1.6F); }

    // ── Attributes ─────────────────────────────────────────────────────────────

    /** Attribute baseline shared by both breeds, with {@code ARMOR} left for the
     *  per-variant builders to set. */
    private static AttributeSupplier.Builder base(double armor) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH,       KOBOLD_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED,   KOBOLD_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE,    KOBOLD_ATTACK_DAMAGE)
                .add(Attributes.ARMOR, armor)
                .add(Attributes.FOLLOW_RANGE,     KOBOLD_FOLLOW_RANGE);
    }

    /** Attributes for the {@link KoboldEntity.Variant#GREEN melee} breed (no armour). */
    public static AttributeSupplier.Builder createGreenAttributes() {
        return base(KOBOLD_GREEN_ARMOR);
    }

    /** Attributes for the {@link KoboldEntity.Variant#BLUE armoured crossbow} breed. */
    public static AttributeSupplier.Builder createBlueAttributes() {
        return base(KOBOLD_BLUE_ARMOR);
    }

    // ── Spawning ────────────────────────────────────────────────────────────────

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        // Blue kobolds garrison a stronghold: their home centres on their spawn block.
        if (variant == Variant.BLUE) setHomeTo(blockPosition(), BLUE_HOME_RADIUS);
        SpawnGroupData g = super.finalizeSpawn(level, difficulty, reason, data);

        this.setItemSlot(EquipmentSlot.MAINHAND,
                new ItemStack(variant == Variant.BLUE ? Items.CROSSBOW : Items.IRON_SPEAR));
        // A drop chance of 0 means the spawned weapon never drops on death.
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0f);

        installVariantGoals();

        // Rare jockey spawn: a kobold riding an alligator, only for natural and
        // chunk-generation spawns and while fewer than three alligators are near.
        if (reason == EntitySpawnReason.NATURAL || reason == EntitySpawnReason.CHUNK_GENERATION) {
            // The 5% roll is tested first, so the alligator count runs only on a successful roll.
            if (this.getRandom().nextFloat() < RIDER_CHANCE && alligatorsNear(level) < 3) {
                // The boolean result is ignored; a failed mount just leaves the kobold unmounted.
                mountNewAlligator(level, difficulty);
            }
        }
        return g;
    }

    /** Live alligator count within 128 blocks, for the finalizeSpawn cap. */
    int alligatorsNear(ServerLevelAccessor level) {
        // The search is a cube reaching 128 blocks from the kobold's block, and only living
        // alligators count. Three or more blocks the jockey spawn.
        return level.getEntitiesOfClass(AlligatorEntity.class,
                new AABB(this.blockPosition()).inflate(128),
                AlligatorEntity::isAlive).size();
    }

    /** Spawns a fresh alligator at the kobold's position and mounts it; returns false
     *  when none could be created or there's no room for it. */
    public boolean mountNewAlligator(ServerLevelAccessor level, DifficultyInstance difficulty) {
        AlligatorEntity croc = ModEntities.ALLIGATOR.create(level.getLevel(), EntitySpawnReason.JOCKEY);
        if (croc == null) return false;
        // The alligator faces the kobold's yaw, with pitch reset to 0.
        croc.snapTo(this.getX(), this.getY(), this.getZ(), this.getYRot(), 0.0F);
        // Returns before addFreshEntity, so an alligator with no room is never added to the level
        // and the kobold stays unmounted.
        if (!level.noCollision(croc, croc.getBoundingBox())) return false;
        croc.finalizeSpawn(level, difficulty, EntitySpawnReason.JOCKEY, null);
        // The kobold mounts before the alligator is added to the level.
        this.startRiding(croc, false, false);
        level.addFreshEntity(croc);
        return true;
    }

    // ── Save/load ───────────────────────────────────────────────────────────────

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Runs after super.readAdditionalSaveData so these kobold constants are applied over
        // whatever attribute values the save just loaded.
        StatSync.maxHealth(this, KOBOLD_MAX_HEALTH);
        StatSync.base(this, Attributes.ATTACK_DAMAGE, KOBOLD_ATTACK_DAMAGE);
        // Goals are not saved with the entity, so a reloaded kobold gets its per-variant goals
        // here; the one-shot flag keeps this from doubling them.
        installVariantGoals();
        // Blue kobolds always carry a crossbow: hand a persistent one a crossbow
        // back if it loaded unarmed.
        if (variant == Variant.BLUE && isPersistenceRequired()
                && getItemBySlot(EquipmentSlot.MAINHAND).isEmpty()) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.CROSSBOW));
            setDropChance(EquipmentSlot.MAINHAND, 0.0f);
        }
    }

    // ── AI goals ────────────────────────────────────────────────────────────────

    @Override
    protected void registerGoals() {
        // Common survival/idle goals; per-variant goals are added in installVariantGoals().
        goalSelector.addGoal(0, new FloatGoal(this));
        // Pulls a kobold back inside its home area; only Blue kobolds get a home, in
        // finalizeSpawn.
        goalSelector.addGoal(6, new MoveTowardsRestrictionGoal(this, 1.0));
        // Both breeds get this melee goal. For Blue kobolds, the crossbow goal at priority 2
        // outranks it.
        goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.0, true));
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Golem and villager targeting is installed in installVariantGoals().
        targetSelector.addGoal(1, new HurtByTargetGoal(this, KoboldEntity.class, AlligatorEntity.class)
                .setAlertOthers());
        // true means the player must be visible to be targeted.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Back-off mode: 0 disables {@link BackOffGoal}; 2 also keeps a Blue kobold
     *  with a readied crossbow from backing off. */
    public static volatile int BACKOFF_MODE = 2;

    /** Lifetime crossbow-shot count, bumped before each {@code performCrossbowAttack}. */
    public static final AtomicInteger SHOTS =
            new AtomicInteger();

    /** Home radius for Blue kobolds, centred on their spawn block at {@code finalizeSpawn}. */
    public static final int BLUE_HOME_RADIUS = 25;

    /** One-shot gate for {@link #installVariantGoals} (goal install must run
     *  exactly once even though both spawn and reload paths call it). */
    private boolean variantGoalsInstalled;

    /** Scan radius and interval (ticks) of {@link GatherGoal}. */
    private static final int GATHER_SCAN    = 24;
    private static final int GATHER_INTERVAL = 60;
    /** Spawn cap for live green kobolds, counted within this radius of the nearest player. */
    public static final int GREEN_KOBOLD_CAP = 8;
    public static final double GREEN_KOBOLD_CAP_RADIUS = 128.0;

    /** Backs a kobold away from the nearest tiger within {@link #FLEE_RADIUS} blocks. */
    static final class BackOffGoal extends Goal {
        private final KoboldEntity kobold;
        private Path path;

        BackOffGoal(KoboldEntity kobold) {
            this.kobold = kobold;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override public boolean canUse() {
            // This mode is static and volatile, so it is shared by every kobold. Any value other
            // than 0 and 2 enables backing off with no crossbow exemption.
            if (BACKOFF_MODE == 0) return false;                     // OFF
            // In mode 2 a Blue kobold that is charging or holding a charged crossbow
            // doesn't back off.
            if (BACKOFF_MODE == 2 && kobold.variant == Variant.BLUE
                    && (kobold.isChargingCrossbow() || CrossbowItem.isCharged(kobold.getMainHandItem()))) return false;
            // When no tiger is loaded, the entity search below is skipped entirely.
            if (LoadedCount.TIGER.in(kobold.level()) == 0) return false;   // perf: skip the scan when no tiger is loaded
            LivingEntity tiger = null;
            // The search box reaches further than FLEE_RADIUS at its corners and only ±3
            // vertically. Starting at 6² = 36 keeps only tigers within a 6-block sphere. With <=,
            // a later tiger at the same distance replaces an earlier one.
            double bestDist = FLEE_RADIUS * FLEE_RADIUS;
            for (LivingEntity e : kobold.level().getEntitiesOfClass(
                    LivingEntity.class, kobold.getBoundingBox().inflate(FLEE_RADIUS, 3.0, FLEE_RADIUS),
                    e -> e.isAlive() && e instanceof TigerEntity)) {
                double d = kobold.distanceToSqr(e);
                if (d <= bestDist) { bestDist = d; tiger = e; }
            }
            if (tiger == null) return false;

            // Only flee to a spot that isn't closer to the tiger than we are now.
            Vec3 safe = DefaultRandomPos.getPosAway(kobold, FLEE_TO, 4, tiger.position());
            // Rejects a flee spot that is nearer the tiger than the kobold is now. If the position
            // search fails (null), the goal does not start.
            if (safe == null || tiger.distanceToSqr(safe.x, safe.y, safe.z) < tiger.distanceToSqr(kobold)) return false;
            this.path = kobold.getNavigation().createPath(safe.x, safe.y, safe.z, 0);
            return path != null;
        }

        /**
         * Runs until navigation finishes the flee path; stop() only drops the path reference.
         */
        @Override public boolean canContinueToUse() { return !kobold.getNavigation().isDone(); }
        /**
         * Flees at 1.2 times normal speed.
         */
        @Override public void start() { kobold.getNavigation().moveTo(this.path, 1.2); }
        @Override public void stop()  { this.path = null; }
    }

    /** Adds the per-variant goals once: Blue kobolds shoot crossbows, hunt tigers and
     *  gather; Green kobolds use spears, leap and hunt undead. */
    void installVariantGoals() {
        // variant is still null if this runs during construction. The flag stops a second call
        // from finalizeSpawn or readAdditionalSaveData from adding every per-variant goal twice.
        if (!variantGoalsInstalled && variant != null) {
            variantGoalsInstalled = true;
            BeastFactions.addGolemAndVillagerTargets(this, targetSelector, 8, 9);
            goalSelector.addGoal(1, new BackOffGoal(this));
            if (variant == Variant.BLUE) {
                targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, TigerEntity.class, true));
            }
            if (variant == Variant.BLUE) {
                goalSelector.addGoal(5, new GatherGoal(this));
            }
            if (variant == Variant.BLUE) {
                // Shoots from up to 12 blocks.
                goalSelector.addGoal(2, new RangedCrossbowAttackGoal<>(this, 1.0, 12.0F));
            } else {
                goalSelector.addGoal(2, new SpearUseGoal<>(this, 1.0, 1.0, 10.0F, 2.0F));
                goalSelector.addGoal(3, new LeapAtTargetGoal(this, 0.4F));
            }
            if (variant == Variant.GREEN) {
                // Checks at random intervals of about 10 ticks, needs line of sight and not
                // reachability, and limits targets to mobs tagged undead.
                targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Mob.class, 10, true, false,
                        (target, level) -> target.getType().builtInRegistryHolder().is(EntityTypeTags.UNDEAD)));
            }
        }
    }

    /** While idle, a Blue kobold walks toward the most central Blue kobold nearby,
     *  keeping the pack together within its home. */
    static class GatherGoal extends Goal {
        private final KoboldEntity kobold;
        private KoboldEntity leader;
        private int cooldown;

        GatherGoal(KoboldEntity kobold) {
            this.kobold = kobold;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override public boolean canUse() {
            if (kobold.getTarget() != null) return false;
            // The cooldown only counts down on canUse calls made while the kobold has no target.
            // After each scan, the next one waits 60 such calls.
            if (cooldown > 0) { cooldown--; return false; }
            cooldown = GATHER_INTERVAL;
            leader = mostCentral();
            // Starting needs the leader more than 6 blocks away (6² = 36), but continuing stops
            // within 3 blocks (9). The gap stops the goal from restarting as soon as it stops. The
            // leader must also lie within this kobold's home.
            return leader != null && leader != kobold && kobold.isWithinHome(leader.blockPosition())
                    && kobold.distanceToSqr(leader) > 36.0;
        }

        @Override public boolean canContinueToUse() {
            return leader != null && leader.isAlive() && kobold.getTarget() == null
                    && kobold.distanceToSqr(leader) > 9.0;
        }

        @Override public void start() { kobold.getNavigation().moveTo(leader, 1.0); }
        @Override public void stop() { leader = null; kobold.getNavigation().stop(); }

        /** Centre of the Blue kobolds within {@link #GATHER_SCAN}, then the member
         *  nearest that centre; null when fewer than two are around. */
        private KoboldEntity mostCentral() {
            List<KoboldEntity> kin = kobold.level().getEntitiesOfClass(KoboldEntity.class,
                    kobold.getBoundingBox().inflate(GATHER_SCAN),
                    k -> k.isAlive() && k.variant == Variant.BLUE);
            // The list includes the calling kobold itself. If it is the most central one, canUse
            // returns false because leader == kobold.
            if (kin.size() < 2) return null;
            double cx = 0, cy = 0, cz = 0;
            for (KoboldEntity k : kin) { cx += k.getX(); cy += k.getY(); cz += k.getZ(); }
            // The centre is the plain average of positions. For Blue kobolds at x = 0, 10 and 20,
            // cx = 10 and the middle one becomes leader. On equal distances, the first in the list
            // wins because the test is strict <.
            cx /= kin.size(); cy /= kin.size(); cz /= kin.size();
            KoboldEntity nearest = null;
            double best = Double.MAX_VALUE;
            for (KoboldEntity k : kin) {
                double d = k.distanceToSqr(cx, cy, cz);
                if (d < best) { best = d; nearest = k; }
            }
            return nearest;
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Green kobolds get a speed adjustment while in daylight under open sky.
        if (!level().isClientSide() && variant == Variant.GREEN) {
            // Counts as day only when it is bright outside and the kobold's block sees the sky.
            boolean day = level().isBrightOutside() && level().canSeeSky(blockPosition());
            SpeedScale.apply(this, day, -0.07);
        }
    }

    // ── Spawn rules ─────────────────────────────────────────────────────────────

    /** Monster spawn rules, plus a cap of {@link #GREEN_KOBOLD_CAP} live green kobolds
     *  around the nearest player. */
    public static boolean checkKoboldSpawnRules(
            EntityType<KoboldEntity> type,
            ServerLevelAccessor level,
            EntitySpawnReason reason,
            BlockPos pos,
            RandomSource random) {
        if (!Monster.checkMonsterSpawnRules(type, level, reason, pos, random)) return false;
        // Spawn-time population cap for greens.
        if (type == ModEntities.KOBOLD_GREEN) {
            // A negative distance puts no limit on how far the nearest player may be.
            Player p = level.getNearestPlayer(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, -1, false);
            // With no player at all, the green cap is not applied.
            if (p != null) {
                AABB old = p.getBoundingBox().inflate(GREEN_KOBOLD_CAP_RADIUS);
                // Only KOBOLD_GREEN is counted, inside a cube reaching 128 blocks from the
                // player's box. At 8 live greens, further green spawns are refused, so the cap
                // applies at check time only.
                int greens = level.getLevel().getEntities(type, old, Entity::isAlive).size();
                if (greens >= GREEN_KOBOLD_CAP) return false;
            }
        }
        return true;
    }

    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        if (!super.checkSpawnRules(level, reason)) return false;
        return BeastFactions.maySpawnAt(level, blockPosition(), reason, false, false, false);
    }

    // ── Sounds ──────────────────────────────────────────────────────────────────

    @Override protected SoundEvent getAmbientSound() { return ModSounds.MOB_KOBOLD_IDLE; }
    @Override protected SoundEvent getHurtSound(DamageSource ds) { return ModSounds.MOB_KOBOLD_HURT; }
    @Override protected SoundEvent getDeathSound() { return ModSounds.MOB_KOBOLD_DEATH; }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity entity) {
        boolean hit = super.doHurtTarget(level, entity);
        // The attack sound plays only when the hit lands.
        if (hit) this.playSound(ModSounds.MOB_KOBOLD_ATTACK, 1.0F, 1.0F);
        return hit;
    }
}
