/*
 * Runs a water-dwelling merchant mob whose role picks its duties: ordinary and shopkeeper merfolk
 * claim a bed and a job block from the server's POI manager, then sleep, work, breed and trade,
 * while guards carry a trident and fight. The server-side aiStep keeps the work anchor, the baby,
 * love and cooldown timers and the guard census current, and every 20 ticks it drops claims whose
 * POI has vanished. The nested goal classes read and write the entity's private fields directly.
 * Claims are taken at spawn or by ClaimPoiGoal and are released when the entity is destroyed or
 * converted. Trade tiers follow villagerXp, and a trade that raises the tier adds that tier's
 * offers.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.VillagerDebug;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.beast.registry.ModSounds;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Implements Merchant itself on top of PathfinderMob, so the trading player, offer list and XP
 * live in fields of this class and are saved by addAdditionalSaveData.
 */
public class MerfolkEntity extends PathfinderMob implements Merchant {

    /**
     * Base stats for the ordinary types, registered through createAttributes; guard types override
     * health and damage in createGuardAttributes.
     */
    public static final double MERFOLK_MAX_HEALTH = 20.0;
    public static final double MERFOLK_MOVEMENT_SPEED = 0.2;
    public static final double MERFOLK_ATTACK_DAMAGE = 2.0;
    /** Horizontal anchor radius for a merfolk working at a job block. */
    public static final int MERFOLK_WORKER_ANCHOR_RADIUS = 16;
    /** Horizontal anchor radius for a merfolk without a job block. */
    public static final int MERFOLK_VILLAGE_ANCHOR_RADIUS = 40;
    /** Vertical anchor reach for workers. */
    public static final int MERFOLK_WORKER_ANCHOR_RADIUS_Y = 6;
    /** Vertical anchor reach for merfolk without a job block. */
    public static final int MERFOLK_VILLAGE_ANCHOR_RADIUS_Y = 8;
    /**
     * Becomes the FOLLOW_RANGE attribute, which limits how far the targeting goals look for a
     * target.
     */
    public static final double MERFOLK_FOLLOW_RANGE = 20.0;

    // Guard base attributes, layered over the ordinary merfolk ones.
    public static final double GUARD_ATTACK_DAMAGE = 5.0;
    /**
     * This is only the registered base for guard types; applyGuardCombatStats then sets the base
     * to 40 at runtime, so a guard that has run installGuardGoals ends up with 40 maximum health.
     */
    public static final double GUARD_MAX_HEALTH = 30.0;

    /** Hitbox shared by both bodies. */
    public static final float MERFOLK_WIDTH = 0.6f;
    public static final float MERFOLK_HEIGHT = 1.9f;

    /** Role decides the goal set and attributes; body decides sounds and breeding pairs. */
    private final Role role;
    /**
     * Both are final, so a role change means a new entity: becomeGuard creates a guard-type entity
     * and discards this one.
     */
    private final Body body;

    /** Swim tilt exposed to the renderer as an interpolated 0..1 value. */
    private static final float TILT_PER_TICK = 0.09f;   // 1 -> 0 or back in ~11 ticks
    /**
     * swimTilt holds the current tick's value and swimTiltO the previous one; getSwimTilt blends
     * the two by the partial tick.
     */
    private float swimTilt;
    private float swimTiltO;

    /**
     * Not saved. Guards against installing the guard goals twice in one entity lifetime, because
     * both finalizeSpawn and readAdditionalSaveData call installGuardGoals.
     */
    private boolean guardGoalsInstalled;

    /** Kept so installGuardGoals can swap them out for the guard versions. */
    private Goal villagerMelee;
    /**
     * Set in registerGoals and set to null once installGuardGoals has removed them, so the removal
     * runs at most once.
     */
    private Goal villagerRetaliate;

    /**
     * Claimed HOME POI (the bed). Null means unclaimed; aiStep clears it once the POI manager no
     * longer lists a HOME there.
     */
    @Nullable private BlockPos homePoi;
    /**
     * Claimed job-site POI; ClaimPoiGoal.claimJob sets it together with profession, and aiStep
     * clears both when the block disappears.
     */
    @Nullable private BlockPos jobPoi;
    /**
     * Profession resolved from the job block. A non-null value is what makes this merfolk a trader
     * in mobInteract and keeps it out of guard appointment.
     */
    @Nullable private ResourceKey<VillagerProfession> profession;

    /**
     * Fallback radius for POI claims, tried after the closer HOME_CLAIM_RADIUS search finds
     * nothing.
     */
    public static final int POI_SEARCH_RADIUS = 16;
    /**
     * 20 ticks, which is one second, between POI validity checks in aiStep and between claim
     * scans.
     */
    private static final int POI_SCAN_INTERVAL = 20;
    /**
     * 200 ticks (10 s) of wait after a claim scan leaves the bed or the job block unclaimed.
     */
    private static final int FAILED_SCAN_BACKOFF = 200;
    private static final int JOB_CLAIM_RADIUS = 16;
    /** How far a guard may stray from its home post before it walks back. */
    public static final int GUARD_HOME_RADIUS = 24;

    /**
     * Null until the first server aiStep, which centres it on the job block or on the merfolk's
     * own position.
     */
    private BlockPos anchorPos;

    public enum Role { ORDINARY, GUARD, SHOPKEEPER }

    public enum Body { MALE, FEMALE }

    /**
     * Each registered entity type fixes one role and body pair; typeFor finds the type for a pair.
     * The move control passes a pitch turn of 85, a yaw turn of 10, a speed factor of 0.18 in
     * water and 1.0 out of water, with gravity on.
     */
    public MerfolkEntity(EntityType<? extends MerfolkEntity> type, Level level, Role role, Body body) {
        super(type, level);
        this.role = role;
        this.body = body;
        this.moveControl = new SmoothSwimmingMoveControl(this, 85, 10, 0.18f, 1.0f, true);
        // The look control limits head yaw to 10 degrees from the body while swimming.
        this.lookControl = new SmoothSwimmingLookControl(this, 10);
    }

    /** Water movement with a slow sink while the merfolk has no target. */
    @Override
    protected void travelInWater(Vec3 travelVector, double gravity, boolean isFalling, double verticalFriction) {
        // Each tick adds the steering input, moves, then damps the velocity by 0.9. With no target
        // a downward 0.008 is added after the damping, so an idle merfolk sinks toward v = 0.9v -
        // 0.008, which settles at -0.08 blocks per tick.
        this.moveRelative(this.getSpeed(), travelVector);
        this.move(MoverType.SELF, getDeltaMovement());
        this.setDeltaMovement(this.getDeltaMovement().scale(0.9D));
        if (getTarget() == null) {
            this.setDeltaMovement(this.getDeltaMovement().add(0.0D, -0.008D, 0.0D));
        }
    }

    public Role role() { return role; }
    public Body body() { return body; }

    /**
     * Builds on the vanilla mob attributes; createGuardAttributes reuses this builder.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH,     MERFOLK_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, MERFOLK_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE,  MERFOLK_ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE,   MERFOLK_FOLLOW_RANGE);
    }

    /** Guard base attributes: the merfolk ones with more health and attack damage. */
    public static AttributeSupplier.Builder createGuardAttributes() {
        // A second add of the same attribute replaces the earlier base value in the builder, so
        // guards keep speed and follow range but get 30 health and 5 damage.
        return createAttributes()
                .add(Attributes.MAX_HEALTH, GUARD_MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, GUARD_ATTACK_DAMAGE);
    }

    /**
     * Runs on the client as well, which is where the renderer reads the tilt.
     */
    @Override
    public void tick() {
        super.tick();
        // The previous value must be stored before the update, or getSwimTilt would have nothing
        // to blend from.
        swimTiltO = swimTilt;
        // Climbs or falls by 0.09 a tick and is clamped to 0..1. From 0 in water it reads 0.09,
        // 0.18 and so on, reaching 0.99 after 11 ticks and 1.0 on the 12th.
        swimTilt = isInWater() ? Math.min(1.0f, swimTilt + TILT_PER_TICK)
                               : Math.max(0.0f, swimTilt - TILT_PER_TICK);
    }

    /**
     * Linear blend. With swimTiltO 0.18, swimTilt 0.27 and a partial tick of 0.5 it returns 0.225.
     */
    public float getSwimTilt(float partialTick) {
        return swimTiltO + (swimTilt - swimTiltO) * partialTick;
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Amphibious navigation plans paths through both water and land, which the swim move
        // control and the land stroll goal both rely on.
        AmphibiousPathNavigation nav = new AmphibiousPathNavigation(this, level);
        // Doors can be pathed through; OpenDoorGoal, which opens them, takes ground navigation only.
        nav.setCanOpenDoors(true);
        return nav;
    }

    /**
     * Together with the next override, this lets the merfolk stay submerged indefinitely and
     * ignore water currents.
     */
    @Override
    public boolean canBreatheUnderwater() { return true; }

    @Override
    public boolean isPushedByFluid() { return false; }

    /**
     * The default mob check also rejects a box that contains liquid; this keeps only the entity
     * and block obstruction test, so spawns inside water pass.
     */
    @Override
    public boolean checkSpawnObstruction(LevelReader level) {
        return level.isUnobstructed(this);
    }

    /** Guards skip the sleep, work and POI-claim goals. */
    @Override
    protected void registerGoals() {
        // Priority 0: stand still while a player is trading.
        this.goalSelector.addGoal(0, new TradeFreezeGoal(this));
        // The door goal refuses any navigation but ground navigation, so the amphibious one gets none.
        if (getNavigation() instanceof GroundPathNavigation) this.goalSelector.addGoal(0, new OpenDoorGoal(this, true));
        // Shares priority 1 with melee, but it stands down by itself whenever there is a target
        // (see suppressed), so the two do not compete during a fight.
        this.goalSelector.addGoal(1, new ReturnToAnchorGoal(this, 1.0));
        // Kept in a field so installGuardGoals can remove it and put the guard melee in its place.
        this.villagerMelee = new MeleeAttackGoal(this, 1.0, false);
        this.goalSelector.addGoal(1, this.villagerMelee);
        this.villagerRetaliate = new HurtByTargetGoal(this);
        this.targetSelector.addGoal(1, this.villagerRetaliate);
        // Priority 7 yields to sleep, breeding and work but runs ahead of the land stroll at 8.
        this.goalSelector.addGoal(7, new RandomSwimmingGoal(this, 1.0, 10));
        // Player watching (5) outranks the merfolk-watching goal at 9.
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        if (role != Role.GUARD) {
            this.goalSelector.addGoal(2, new SleepInBedGoal(this));
            this.goalSelector.addGoal(4, new WorkAtJobGoal(this));
            this.goalSelector.addGoal(6, new ClaimPoiGoal(this));
        }
        // Breeding at 3 sits between sleep (2) and work (4): it can interrupt a shift but not a
        // night's sleep.
        this.goalSelector.addGoal(3, new MerfolkBreedGoal(this));
        // The land stroll at 0.8 speed is the lowest movement goal, used when nothing else wants
        // MOVE.
        this.goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 0.8));
        // Looking at other merfolk at 9 runs only when the player-look goals at 5 are idle.
        this.goalSelector.addGoal(9, new LookAtPlayerGoal(this, MerfolkEntity.class, 8.0f));
    }

    /** Guard combat stats applied at runtime, then healed to the new maximum. */
    static void applyGuardCombatStats(LivingEntity guard) {
        // These bases replace whatever the type registered; setBase skips any attribute the entity
        // does not have.
        setBase(guard, Attributes.ATTACK_DAMAGE, 6.0);
        setBase(guard, Attributes.ARMOR, 8.0);
        setBase(guard, Attributes.ARMOR_TOUGHNESS, 2.0);
        // Raising the base maximum does not raise the current health, so the next line fills it; a
        // guard at 30/30 becomes 40/40.
        setBase(guard, Attributes.MAX_HEALTH, 40.0);
        guard.setHealth(guard.getMaxHealth());
    }

    /**
     * getAttribute returns null for an attribute that is not in the type's supplier, so the null
     * check turns that case into a no-op.
     */
    private static void setBase(LivingEntity e, Holder<Attribute> attr, double value) {
        AttributeInstance inst = e.getAttribute(attr);
        if (inst != null) inst.setBaseValue(value);
    }

    /** Replaces the ordinary combat goals with guard ones. Runs once per entity. */
    void installGuardGoals() {
        // Both the flag and the role check are needed: the flag stops a second install, and the
        // role check keeps ordinary and shopkeeper merfolk out.
        if (!this.guardGoalsInstalled && role == Role.GUARD) {
            this.guardGoalsInstalled = true;
            if (this.villagerMelee != null) {
                // Removing the stored instances only takes out the ordinary combat goals; the rest
                // of registerGoals stays in place.
                this.goalSelector.removeGoal(this.villagerMelee);
                this.villagerMelee = null;
            }
            if (this.villagerRetaliate != null) {
                this.targetSelector.removeGoal(this.villagerRetaliate);
                this.villagerRetaliate = null;
            }
            // Stats go in before the new goals, so the guard fights at full strength from its
            // first target.
            applyGuardCombatStats(this);
            // Walks back inside the home restriction that finalizeSpawn sets with setHomeTo around
            // the spawn block.
            this.goalSelector.addGoal(6, new MoveTowardsRestrictionGoal(this, 1.0));
            // Faster chase (1.2) that keeps following a target even when it is out of sight.
            this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, true));
            // Ignores damage from other merfolk, and setAlertOthers rallies nearby mobs of the
            // same Java class, which is every merfolk type.
            this.targetSelector.addGoal(1, new HurtByTargetGoal(this, MerfolkEntity.class).setAlertOthers());
            // Picks any mob that BeastFactions.isHostile approves, without needing sight or a
            // reachable path; the 10 makes each check run on about one try in ten.
            this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Mob.class, 10, false, false,
                    (living, level) -> BeastFactions.isHostile(living)));
            // Players are only targeted while they hold a grudge and are in sight; hurtServer
            // records those grudges.
            this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                    (living, level) -> BeastFactions.hasGrudge(living, level.getGameTime())));
        }
    }

    /** Only guards fight; a player only while it is the current target or BeastFactions holds a grudge for it. */
    @Override
    public boolean canAttack(LivingEntity target) {
        if (target instanceof Player) {
            // A player can be attacked once they are this guard's target or hold a grudge, which
            // the targeting asks before the player is the target; non-guards never attack anything.
            return role == Role.GUARD && (getTarget() == target || BeastFactions.hasGrudge(target, level().getGameTime()));
        }
        // Non-player targets still have to pass the vanilla checks, and only guards get this far.
        return role == Role.GUARD && super.canAttack(target);
    }

    public static MobCategory category() { return MobCategory.WATER_CREATURE; }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, @Nullable SpawnGroupData spawnGroupData) {
        // The base setup runs first; the steps below then add pods, claims and guard gear.
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, spawnGroupData);
        // Only natural spawns of ordinary merfolk start a pod. Companions are created and added
        // without finalizeSpawn, so they never start pods of their own.
        if (reason == EntitySpawnReason.NATURAL && role == Role.ORDINARY) {
            spawnPod(level);
            // Keeps the pod leader from despawning; spawnPod marks each companion the same way.
            setPersistenceRequired();
        }
        // Claim a free job block near the spawn point right away.
        if (mayHoldPoi() && jobPoi == null && level instanceof ServerLevel server) {
            // This claim takes the profession as ClaimPoiGoal does, since a later scan skips job
            // search while jobPoi is set.
            var poi = server.getPoiManager();
            // Searches within HOME_CLAIM_RADIUS (9) first and falls back to 16. take() marks the
            // found POI occupied and returns its position, or empty when nothing is free.
            poi.take(VillagerProfession.ALL_ACQUIRABLE_JOBS, (h, pos) -> true, blockPosition(), HOME_CLAIM_RADIUS)
                    .or(() -> poi.take(VillagerProfession.ALL_ACQUIRABLE_JOBS, (h, pos) -> true, blockPosition(), POI_SEARCH_RADIUS))
                    .ifPresent(p -> {
                        // claimJob gives the claim back when no profession stands behind the
                        // block, leaving jobPoi null.
                        ClaimPoiGoal.claimJob(this, server, p);
                        lastWorkReason = "employed on arrival";
                    });
        }
        // Guards get a trident that never drops (drop chance 0) and a 24-block home around the
        // spawn block, which MoveTowardsRestrictionGoal uses.
        if (this.role == Role.GUARD) {
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.TRIDENT));
            this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
            this.setHomeTo(this.blockPosition(), GUARD_HOME_RADIUS);
            // Called after setHomeTo, so the restriction goal it installs already has a home to
            // walk toward.
            installGuardGoals();
        }
        return data;
    }

    // --- POI claim state -----------------------------------------------------

    public boolean hasProfession() { return profession != null; }

    @Nullable
    public ResourceKey<VillagerProfession> profession() { return profession; }

    @Nullable
    public BlockPos homePoi() { return homePoi; }

    // --- active duties -------------------------------------------------------

    @Override
    public void aiStep() {
        // The vanilla AI and movement step runs first, then the server-only bookkeeping.
        super.aiStep();
        // The second check also binds server, which the POI and census code below needs.
        if (this.level().isClientSide() || !(this.level() instanceof ServerLevel server)) return;

        // Runs every tick, before the anchor logic, so the anchor pull is already paused when
        // night arrives.
        tickBedtimeLatch();
        // Anchor at the job block when there is one, otherwise a wider anchor where it stands.
        if (this.anchorPos == null) {
            // First server tick without an anchor: use the job block with the worker box of 16 by
            // 6, or the merfolk's current block with the village box of 40 by 8.
            if (jobPoi != null && mayHoldPoi()) setAnchor(jobPoi, MERFOLK_WORKER_ANCHOR_RADIUS,
                    MERFOLK_WORKER_ANCHOR_RADIUS_Y);
            else setAnchor(blockPosition(), MERFOLK_VILLAGE_ANCHOR_RADIUS,
                    MERFOLK_VILLAGE_ANCHOR_RADIUS_Y);
        } else if (jobPoi != null && mayHoldPoi() && anchorRadius == MERFOLK_VILLAGE_ANCHOR_RADIUS) {
            // The village anchor is recognized only by its radius of 40, so a job claim made later
            // re-centres the anchor on the job block with the worker radii.
            setAnchor(jobPoi, MERFOLK_WORKER_ANCHOR_RADIUS, MERFOLK_WORKER_ANCHOR_RADIUS_Y);
        }

        // The baby timer counts down from 24000, which is 20 minutes at 20 ticks per second; the
        // scale modifier is removed only on the tick it reaches zero.
        if (babyAge > 0 && --babyAge == 0) applyBabyScale();
        // Love lasts 600 ticks (30 s) after feeding; the cooldown after breeding is 6000 ticks (5
        // min).
        if (loveTicks > 0) --loveTicks;
        if (breedCooldown > 0) --breedCooldown;
        // Called every tick; maybeAppointGuard itself limits the census to one tick in 600 per
        // entity.
        maybeAppointGuard(server);

        // Everything below runs once every 20 ticks.
        if ((tickCount % POI_SCAN_INTERVAL) != 0) return;

        // Drop claims whose POI no longer exists.
        boolean jobBlockStillThere = jobPoi != null && server.getPoiManager()
                .getInSquare(VillagerProfession.ALL_ACQUIRABLE_JOBS, jobPoi, 1, PoiManager.Occupancy.ANY)
                .anyMatch(r -> r.getPos().equals(jobPoi));
        // jobBlockStillThere looks in a 1-block square around jobPoi with occupancy ANY, so the
        // merfolk's own claim does not hide the POI, and then requires an exact position match.
        if (jobPoi != null && !jobBlockStillThere) {
            releasePoiIfPresent(server, jobPoi);
            // Clearing an anchor that was centred on the lost block makes the next tick re-anchor
            // at the merfolk's current position with the village box.
            if (jobPoi.equals(anchorPos)) anchorPos = null;
            jobPoi = null;
            profession = null;
            // Dropping the offers makes getOffers rebuild them; with the profession gone the
            // rebuild adds nothing.
            offers = null;
            lastWorkReason = "the POI manager took its job block back";
        }

        // The bed check is by POI type, so a different POI at the same spot also counts as gone.
        if (homePoi != null && !server.getPoiManager().existsAtPosition(PoiTypes.HOME, homePoi)) {
            releasePoiIfPresent(server, homePoi);
            homePoi = null;
        }
    }

    /** Releases the POI at pos, if the POI manager still has one there. */
    static void releasePoiIfPresent(ServerLevel server, @Nullable BlockPos pos) {
        // A null position is common, since both claims are optional.
        if (pos == null) return;
        var manager = server.getPoiManager();
        // An empty type means the manager holds no record at pos, so release is only called on a
        // POI that exists.
        if (manager.getType(pos).isEmpty()) return;
        manager.release(pos);
    }

    @Override
    public void remove(RemovalReason reason) {
        // shouldDestroy is false for chunk and player unloads, so claims survive a save and reload
        // and are released only when the entity is really destroyed.
        if (reason.shouldDestroy() && level() instanceof ServerLevel server) {
            releasePoiIfPresent(server, homePoi);
            releasePoiIfPresent(server, jobPoi);
        }
        super.remove(reason);
    }

    // --- the work anchor -----------------------------------------------------

    private int anchorRadius = MERFOLK_WORKER_ANCHOR_RADIUS;
    /** Vertical allowance of the anchor box. */
    private int anchorRadiusY = MERFOLK_WORKER_ANCHOR_RADIUS_Y;
    /** While set, the anchor pull stays quiet (e.g. while going to bed). */
    private boolean suspendAnchor;
    /** Stall counter for the return-to-anchor rescue. */
    private int anchorStuckTicks;

    /**
     * A value above 0 means baby; aiStep counts it down to 0.
     */
    private int babyAge;
    private int loveTicks;
    private int breedCooldown;
    /**
     * 24000 ticks is one full in-game day.
     */
    public static final int BABY_TICKS = 24000;
    /**
     * Subtracted from the SCALE attribute with ADD_VALUE, so a base of 1.0 becomes 0.5, half size.
     */
    public static final double BABY_SCALE = 0.5;
    private static final int LOVE_TICKS = 600;
    private static final int BREED_COOLDOWN = 6000;

    /**
     * Keeps the current vertical allowance and changes only the centre and the horizontal radius.
     */
    public void setAnchor(BlockPos pos, int radius) { setAnchor(pos, radius, anchorRadiusY); }

    public void setAnchor(BlockPos pos, int radius, int radiusY) {
        this.anchorPos = pos;
        // Negative radii are clamped to 0, and a radius of 0 makes any step off the block count as
        // beyond the anchor.
        this.anchorRadius = Math.max(0, radius);
        this.anchorRadiusY = Math.max(0, radiusY);
    }

    public BlockPos getAnchorPos() { return anchorPos; }

    public int getAnchorRadius() { return anchorRadius; }

    public int getAnchorRadiusY() { return anchorRadiusY; }

    /** Horizontal distance from the anchor block's center; zero with no anchor set. */
    public double horizontalDistanceToAnchor() {
        // Measures from the block centre (+0.5) on X and Z. An entity at (10.5, 64, 20.5) anchored
        // at (10, 64, 20) is at distance 0.
        if (anchorPos == null) return 0.0;
        double dx = getX() - (anchorPos.getX() + 0.5);
        double dz = getZ() - (anchorPos.getZ() + 0.5);
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Vertical distance from the anchor; zero with no anchor set. */
    public double verticalDistanceToAnchor() {
        // Measures Y from the block's bottom face, with no +0.5 offset.
        return anchorPos == null ? 0.0 : Math.abs(getY() - anchorPos.getY());
    }

    /** Suspends the anchor pull during bedtime for merfolk with a claimed bed. */
    private void tickBedtimeLatch() {
        // Uses the same conditions as SleepInBedGoal.canUse, so the anchor pause begins even
        // before the sleep goal is picked. SleepInBedGoal.stop clears the pause, and this latch
        // sets it again on the next tick while the conditions still hold.
        boolean bedtime = homePoi != null && getTarget() == null
                && BeastFactions.isSleepTime(this) && !level().isBrightOutside();
        // Writes only on a change, so a pause set elsewhere stays put while bedtime is unchanged.
        if (bedtime != isAnchorSuspended()) setAnchorSuspended(bedtime);
    }

    public boolean isAnchorSuspended() { return suspendAnchor; }

    public void setAnchorSuspended(boolean suspended) { this.suspendAnchor = suspended; }

    public int anchorStuckTicks() { return anchorStuckTicks; }

    // --- save/restore ----------------------------------------------------------

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        // Always written. A missing value loads as 0, which makes the first restock due once game
        // time passes 12000.
        output.putLong("MerfolkRestockTime", this.lastRestockGameTime);
        super.addAdditionalSaveData(output);
        // The radii are written only with a position, since they mean nothing without one; on load
        // they fall back to defaults.
        if (anchorPos != null) {
            output.putLong("MerfolkAnchorPos", anchorPos.asLong());
            output.putInt("MerfolkAnchorRadius", anchorRadius);
            output.putInt("MerfolkAnchorRadiusY", anchorRadiusY);
        }
        if (homePoi != null) output.putLong("MerfolkHomePoi", homePoi.asLong());
        if (jobPoi != null) output.putLong("MerfolkJobPoi", jobPoi.asLong());
        // Stored as the identifier string and parsed back into a ResourceKey in
        // readAdditionalSaveData.
        if (profession != null) output.putString("MerfolkProfession", profession.identifier().toString());
        output.putInt("MerfolkBabyAge", babyAge);
        output.putInt("MerfolkBreedCooldown", breedCooldown);
        output.putInt("MerfolkTradeXp", villagerXp);
        // Save the live trade list so known trades keep their state.
        if (offers != null && !offers.isEmpty()) {
            // Only a non-empty list is stored; a null or empty list loads as null and getOffers
            // rebuilds it from the profession and XP.
            output.store("MerfolkOffers", MerchantOffers.CODEC, offers);
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        // Missing keys give 0, so a fresh save restocks and trades like a new merfolk.
        this.lastRestockGameTime = input.getLong("MerfolkRestockTime").orElse(0L);
        super.readAdditionalSaveData(input);
        this.villagerXp = input.getInt("MerfolkTradeXp").orElse(0);
        // Null when absent, which makes getOffers regenerate the list lazily.
        this.offers = input.read("MerfolkOffers", MerchantOffers.CODEC).orElse(null);
        // The installed flag is not saved, so a reloaded guard needs its goals again.
        installGuardGoals();
        // With no saved anchor this stays null, and the next aiStep chooses a new one.
        this.anchorPos = input.getLong("MerfolkAnchorPos").map(BlockPos::of).orElse(null);
        this.anchorRadius = input.getInt("MerfolkAnchorRadius").orElse(MERFOLK_WORKER_ANCHOR_RADIUS);
        // A save without a Y radius infers it from the horizontal one: 40 gives the village reach
        // of 8, any other value gives the worker reach of 6.
        this.anchorRadiusY = input.getInt("MerfolkAnchorRadiusY")
                .orElse(anchorRadius == MERFOLK_VILLAGE_ANCHOR_RADIUS
                        ? MERFOLK_VILLAGE_ANCHOR_RADIUS_Y : MERFOLK_WORKER_ANCHOR_RADIUS_Y);
        // The stall counter always restarts at 0 after a load.
        this.anchorStuckTicks = 0;
        this.homePoi = input.getLong("MerfolkHomePoi").map(BlockPos::of).orElse(null);
        this.jobPoi = input.getLong("MerfolkJobPoi").map(BlockPos::of).orElse(null);
        this.babyAge = input.getInt("MerfolkBabyAge").orElse(0);
        // The baby modifier is transient and is not saved with the attribute, so it has to be
        // applied again from the loaded age.
        applyBabyScale();
        this.breedCooldown = input.getInt("MerfolkBreedCooldown").orElse(0);
        // An unparseable or missing string leaves profession null; professionValue also returns
        // null for a key the registry does not know.
        this.profession = input.getString("MerfolkProfession")
                .map(Identifier::parse)
                .map(id -> ResourceKey.create(Registries.VILLAGER_PROFESSION, id))
                .orElse(null);
    }

    /** Periodically claims a free bed and job block nearby. Never runs as an active goal. */
    static class ClaimPoiGoal extends Goal {
        /**
         * Works entirely through side effects inside canUse and never returns true.
         */
        private final MerfolkEntity merfolk;
        private int cooldown;

        ClaimPoiGoal(MerfolkEntity merfolk) {
            this.merfolk = merfolk;
        }

        @Override
        public boolean canUse() {
            // Guards and babies never claim.
            if (!merfolk.mayHoldPoi()) return false;
            // With both claims held there is nothing left to scan for.
            if (merfolk.homePoi != null && merfolk.jobPoi != null) return false;
            // The cooldown counts calls to canUse, not game ticks.
            if (cooldown > 0) { cooldown--; return false; }
            // Set before the scan so that the early server-level return below also waits the
            // normal interval.
            cooldown = POI_SCAN_INTERVAL;
            if (!(merfolk.level() instanceof ServerLevel server)) return false;
            var poi = server.getPoiManager();
            BlockPos at = merfolk.blockPosition();
            if (merfolk.homePoi == null) {
                // Bed search: a HOME within 9, otherwise within 16. The position is made immutable
                // before it is stored.
                poi.take(h -> h.is(PoiTypes.HOME), (h, p) -> true, at, HOME_CLAIM_RADIUS)
                        .or(() -> poi.take(h -> h.is(PoiTypes.HOME), (h, p) -> true, at, POI_SEARCH_RADIUS))
                        .ifPresent(p -> merfolk.homePoi = p.immutable());
            }
            if (merfolk.jobPoi == null) {
                // Job search runs in the same call as the bed search, using the same two radii.
                poi.take(VillagerProfession.ALL_ACQUIRABLE_JOBS, (h, p) -> true, at, HOME_CLAIM_RADIUS)
                        .or(() -> poi.take(VillagerProfession.ALL_ACQUIRABLE_JOBS, (h, p) -> true, at, POI_SEARCH_RADIUS))
                        .ifPresent(p -> claimJob(merfolk, server, p));
            }
            // If either claim is still missing, the next scan waits 200 calls instead of 20.
            if (merfolk.homePoi == null || merfolk.jobPoi == null) cooldown = FAILED_SCAN_BACKOFF;
            return false;
        }

        /** Holds the job block at p with the profession behind it. */
        static void claimJob(MerfolkEntity merfolk, ServerLevel server, BlockPos p) {
            // The claim is held before the profession lookup, so a failed lookup has to hand it
            // back.
            merfolk.jobPoi = p.immutable();
            // MerfolkProfessions.professionAt maps the block to a profession; the null case is
            // handled below.
            merfolk.profession = MerfolkProfessions.professionAt(server, p);
            // No profession behind the block: give the claim back.
            if (merfolk.profession == null) {
                releasePoiIfPresent(server, p);
                merfolk.jobPoi = null;
            }
        }
    }

    /** Walks to the claimed bed at night and sleeps there. */
    static class SleepInBedGoal extends Goal {
        /**
         * Compared against the squared block distance of 4: an offset of (1,1,1) gives 3 and
         * counts as reached, while (2,1,0) gives 5 and does not.
         */
        private static final double REACH = 2.0;
        private final MerfolkEntity merfolk;
        private int stallTicks;
        private double lastStallDistSqr = Double.MAX_VALUE;

        SleepInBedGoal(MerfolkEntity merfolk) {
            this.merfolk = merfolk;
            // Claims MOVE, JUMP and LOOK, so lower-priority goals using those flags pause while it
            // runs.
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Starting needs a bed, no target, sleep time and darkness.
            return merfolk.homePoi != null && merfolk.getTarget() == null
                    && BeastFactions.isSleepTime(merfolk) && !merfolk.level().isBrightOutside();
        }

        @Override
        public boolean canContinueToUse() {
            // Once started it ends only at daylight or when the bed claim is lost; a new target or
            // the end of sleep time does not stop it.
            return merfolk.homePoi != null && !merfolk.level().isBrightOutside();
        }

        @Override
        public void start() {
            // Pauses ReturnToAnchorGoal so the anchor pull does not drag the merfolk away from a
            // bed outside its box.
            merfolk.setAnchorSuspended(true);
            stallTicks = 0;
            lastStallDistSqr = Double.MAX_VALUE;
            BlockPos bed = merfolk.homePoi;
            if (bed != null) {
                merfolk.getNavigation().moveTo(bed.getX() + 0.5, bed.getY(), bed.getZ() + 0.5, 1.0);
            }
        }

        @Override
        public void tick() {
            BlockPos bed = merfolk.homePoi;
            if (bed == null) return;
            // Within reach it starts sleeping once, and the stall counter stays at 0 for the rest
            // of the night.
            if (merfolk.blockPosition().distSqr(bed) <= REACH * REACH) {
                if (!merfolk.isSleeping()) merfolk.startSleeping(bed);
                stallTicks = 0;
                return;
            }
            // A finished or failed path is restarted each tick, since navigation gives up on its
            // own.
            if (merfolk.getNavigation().isDone()) {
                merfolk.getNavigation().moveTo(bed.getX() + 0.5, bed.getY(), bed.getZ() + 0.5, 1.0);
            }
            double d = merfolk.blockPosition().distSqr(bed);
            // A tick counts as a stall when there is no live path or the squared distance did not
            // shrink; any gain resets the count.
            boolean noProgress = merfolk.getNavigation().isDone() || merfolk.getNavigation().getPath() == null
                    || d >= lastStallDistSqr;
            lastStallDistSqr = d;
            stallTicks = noProgress ? stallTicks + 1 : 0;
            // Stuck too long: place it at the bed.
            if (stallTicks >= STALL_RESCUE_TICKS) {
                stallTicks = 0;
                // If all three cells above the bed are solid the snap fails; the counter was
                // already reset, so it retries after another 200 stalled ticks.
                merfolk.snapToValidatedCell(bed);
            }
        }

        @Override
        public void stop() {
            // Undoes what start set, wakes the merfolk and drops any path still in progress.
            merfolk.setAnchorSuspended(false);
            if (merfolk.isSleeping()) merfolk.stopSleeping();
            merfolk.getNavigation().stop();
        }
    }

    /**
     * A fixed modifier id lets applyBabyScale check for, add and remove the modifier without
     * stacking it.
     */
    private static final Identifier BABY_SCALE_ID = Identifier.fromNamespaceAndPath("jrhfantasy", "merfolk_baby");
    /**
     * Inner claim radius, tried before the wider POI_SEARCH_RADIUS.
     */
    private static final int HOME_CLAIM_RADIUS = 9;
    /**
     * 200 ticks (10 s) of stalling before the sleep and work goals snap the merfolk to its block.
     */
    static final int STALL_RESCUE_TICKS = 200;
    /**
     * One guard is wanted for every 5 merfolk counted in the census box.
     */
    public static final int MERFOLK_PER_GUARD = 5;
    /**
     * 600 ticks (30 s) between census runs for each entity.
     */
    private static final int CENSUS_INTERVAL = 600;
    public static final int CENSUS_RADIUS = 32;
    public static final int POD_MIN = 2;
    public static final int POD_MAX = 4;
    /**
     * Natural spawns are refused if any live merfolk is inside a box inflated by 128 around the
     * spawn block.
     */
    public static final int MIN_POD_SEPARATION = 128;
    /**
     * Natural spawns are refused once 24 live merfolk are inside a box inflated by 256.
     */
    public static final int MAX_LOADED_NEARBY = 24;

    public boolean isBaby() { return babyAge > 0; }

    /**
     * Always restarts the full 24000-tick timer rather than resuming an earlier one.
     */
    public void setBaby(boolean baby) {
        babyAge = baby ? BABY_TICKS : 0;
        applyBabyScale();
    }

    /** Adds or removes the baby scale modifier to match isBaby(). */
    private void applyBabyScale() {
        AttributeInstance inst = getAttribute(Attributes.SCALE);
        if (inst == null) return;
        // The presence check keeps repeated calls from adding the modifier twice or removing one
        // that is not there.
        boolean wanted = isBaby();
        boolean present = inst.getModifier(BABY_SCALE_ID) != null;
        if (wanted && !present) {
            inst.addTransientModifier(new AttributeModifier(BABY_SCALE_ID, -BABY_SCALE, AttributeModifier.Operation.ADD_VALUE));
        } else if (!wanted && present) {
            inst.removeModifier(BABY_SCALE_ID);
        }
        // Recomputes the hitbox from the changed scale; without it the box would keep its old
        // size.
        refreshDimensions();
    }

    /**
     * Guards and babies hold no POIs, cannot trade and are skipped by claims.
     */
    public boolean mayHoldPoi() { return role != Role.GUARD && !isBaby(); }

    boolean withinAnchor(BlockPos pos) {
        // With no anchor every position counts as inside.
        if (anchorPos == null) return true;
        int dx = Math.abs(pos.getX() - anchorPos.getX());
        int dz = Math.abs(pos.getZ() - anchorPos.getZ());
        int dy = Math.abs(pos.getY() - anchorPos.getY());
        // A square box rather than the circle ReturnToAnchorGoal uses: with the anchor at (0,64,0)
        // and radius 16/6, (16,70,-16) is inside and (17,64,0) is not.
        return dx <= anchorRadius && dz <= anchorRadius && dy <= anchorRadiusY;
    }

    /** Teleports onto target or up to two blocks above it, wherever feet and head are free. */
    boolean snapToValidatedCell(BlockPos target) {
        Level level = level();
        // Tries the target block and up to two blocks above it, taking the first cell whose feet
        // and head blocks are both non-solid.
        for (int dy = 0; dy <= 2; dy++) {
            BlockPos c = target.above(dy);
            boolean feet = !level.getBlockState(c).isSolid();
            boolean head = !level.getBlockState(c.above()).isSolid();
            if (feet && head) {
                // Stopping navigation first keeps an old path from pulling the merfolk straight
                // back off the cell.
                getNavigation().stop();
                snapTo(c.getX() + 0.5, c.getY(), c.getZ() + 0.5, getYRot(), getXRot());
                return true;
            }
        }
        // All three cells were blocked, so the merfolk stays where it is.
        return false;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Only these four foods are accepted, and only from the hand used to click.
        boolean food = held.is(Items.BREAD) || held.is(Items.CARROT) || held.is(Items.POTATO) || held.is(Items.BEETROOT);
        // Feeding works only for an adult that is not already in love and is off cooldown.
        if (food && !isBaby() && loveTicks == 0 && breedCooldown == 0) {
            // State changes happen only on the server, but both sides return SUCCESS so the hand
            // swings on the client.
            if (!level().isClientSide()) {
                loveTicks = LOVE_TICKS;
                // Creative-mode players keep the item.
                if (!player.getAbilities().instabuild) held.shrink(1);
            }
            return InteractionResult.SUCCESS;
        }
        // A sleeping merfolk refuses any click that is not a feeding.
        if (isSleeping()) return clickRefusal();
        // Trading needs an adult non-guard with a profession and no current trader, so a second
        // player is refused while one is trading.
        if (!isBaby() && mayHoldPoi() && profession != null && getTradingPlayer() == null && isAlive()) {
            if (!level().isClientSide()) {
                setTradingPlayer(player);
                // The merchant level shown is derived from the saved trade XP.
                openTradingScreen(player, getDisplayName(), BeastTrading.levelForXp(villagerXp));
            }
            return InteractionResult.SUCCESS;
        }
        return clickRefusal();
    }

    private InteractionResult clickRefusal() {
        if (!level().isClientSide()) {
            // Traders answer with the trade-no sound, everyone else with the ambient sound; a null
            // sound plays nothing.
            boolean trader = mayHoldPoi() && profession != null;
            SoundEvent s = trader ? tradeSound(false) : getAmbientSound();
            if (s != null) {
                // A null player argument makes the sound audible to every nearby player, the
                // clicker included.
                level().playSound(null, getX(), getY(), getZ(), s, getSoundSource(), 1.0F, 1.0F);
            }
        }
        return InteractionResult.SUCCESS;
    }

    private SoundEvent tradeSound(boolean yes) {
        Role r = role();
        Body b = body();
        // Null role or body yields no sound; getNotifyTradeSound falls back to a default in that
        // case.
        if (r == null || b == null) return null;
        boolean male = b == Body.MALE;
        // Picks from a role-by-body table of six pairs, with yes and no variants in each pair.
        if (r == Role.GUARD) {
            return yes
                    ? (male ? ModSounds.MOB_MERFOLK_MALE_GUARD_TRADE_YES : ModSounds.MOB_MERFOLK_FEMALE_GUARD_TRADE_YES)
                    : (male ? ModSounds.MOB_MERFOLK_MALE_GUARD_TRADE_NO : ModSounds.MOB_MERFOLK_FEMALE_GUARD_TRADE_NO);
        }
        if (r == Role.SHOPKEEPER) {
            return yes
                    ? (male ? ModSounds.MOB_MERFOLK_MALE_SHOPKEEPER_TRADE_YES : ModSounds.MOB_MERFOLK_FEMALE_SHOPKEEPER_TRADE_YES)
                    : (male ? ModSounds.MOB_MERFOLK_MALE_SHOPKEEPER_TRADE_NO : ModSounds.MOB_MERFOLK_FEMALE_SHOPKEEPER_TRADE_NO);
        }
        return yes
                ? (male ? ModSounds.MOB_MERFOLK_MALE_TRADE_YES : ModSounds.MOB_MERFOLK_FEMALE_TRADE_YES)
                : (male ? ModSounds.MOB_MERFOLK_MALE_TRADE_NO : ModSounds.MOB_MERFOLK_FEMALE_TRADE_NO);
    }

    /** Holds the merfolk still while a nearby player is trading with it. */
    static class TradeFreezeGoal extends Goal {
        private final MerfolkEntity merfolk;

        TradeFreezeGoal(MerfolkEntity merfolk) {
            this.merfolk = merfolk;
            // Takes only MOVE, so the look goals keep running and the merfolk still faces the
            // player.
            setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            Player p = merfolk.getTradingPlayer();
            // 64 is 8 blocks squared. Once the trader moves farther away the goal ends.
            return merfolk.isAlive() && p != null && merfolk.distanceToSqr(p) <= 64.0;
        }

        @Override
        public void start() {
            // Stops the current path once; the MOVE flag keeps other movement goals from starting
            // a new one.
            merfolk.getNavigation().stop();
        }

        @Override
        public void stop() {
            // Releases the trader when the goal ends, so mobInteract accepts a new trading player.
            merfolk.setTradingPlayer(null);
        }
    }

    /**
     * Willing only while the love timer runs, the merfolk is an adult and its breeding cooldown is
     * 0.
     */
    public boolean isInLove() { return loveTicks > 0 && !isBaby() && breedCooldown == 0; }

    /** Pairs two willing merfolk of different bodies when a spare bed is nearby. */
    static class MerfolkBreedGoal extends Goal {
        /**
         * Partners are searched in the bounding box grown by 8 blocks.
         */
        private static final double PARTNER_RANGE = 8.0;
        /**
         * Within 3 blocks (9 squared) the pair breeds; farther away it walks toward the partner.
         */
        private static final double BREED_REACH = 3.0;
        /**
         * Spare-bed search radius in blocks.
         */
        private static final int BED_SEARCH = 16;
        private final MerfolkEntity merfolk;
        @Nullable private MerfolkEntity partner;

        MerfolkBreedGoal(MerfolkEntity merfolk) {
            this.merfolk = merfolk;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (!merfolk.isInLove()) {
                // Logs on every failed call, so the debug output repeats while the merfolk is
                // unwilling.
                VillagerDebug.log(merfolk, "BREED",
                        "not willing -- FEED IT BY RIGHT-CLICKING with bread, carrot, potato or beetroot (throwing food on the ground does nothing)");
                return false;
            }
            if (!(merfolk.level() instanceof ServerLevel server)) return false;
            // Only checks that some HOME POI with free space exists within 16; no bed is claimed
            // for the child.
            boolean spareBed = server.getPoiManager()
                    .findClosest(h -> h.is(PoiTypes.HOME), merfolk.blockPosition(), BED_SEARCH,
                            PoiManager.Occupancy.HAS_SPACE).isPresent();
            if (!spareBed) {
                VillagerDebug.log(merfolk, "BREED", "willing, but NO SPARE BED within 16");
                return false;
            }
            // Takes the first willing live merfolk of the other body in the box.
            partner = merfolk.level()
                    .getEntitiesOfClass(MerfolkEntity.class, merfolk.getBoundingBox().inflate(PARTNER_RANGE),
                            other -> other != merfolk && other.isAlive() && other.isInLove()
                                    && other.body() != merfolk.body())
                    .stream().findFirst().orElse(null);
            // Runs only with a partner, which tick relies on.
            return partner != null;
        }

        @Override
        public boolean canContinueToUse() {
            // breedWith clears both love timers, which ends this goal on both merfolk.
            return partner != null && partner.isAlive() && merfolk.isInLove() && partner.isInLove();
        }

        @Override
        public void tick() {
            if (partner == null) return;
            merfolk.getLookControl().setLookAt(partner, 10.0F, 10.0F);
            // Until in reach it re-issues the path every tick, aimed at the partner's current
            // position.
            if (merfolk.distanceToSqr(partner) > BREED_REACH * BREED_REACH) {
                merfolk.getNavigation().moveTo(partner, 1.0);
                return;
            }
            // Only one of the pair spawns the child.
            if (merfolk.getUUID().compareTo(partner.getUUID()) < 0 && merfolk.level() instanceof ServerLevel server) {
                merfolk.breedWith(server, partner);
            }
        }

        @Override
        public void stop() {
            partner = null;
            merfolk.getNavigation().stop();
        }
    }

    void breedWith(ServerLevel server, MerfolkEntity partner) {
        // The child's body is a coin flip, and its role is always ORDINARY.
        Body childBody = random.nextBoolean() ? Body.MALE : Body.FEMALE;
        EntityType<MerfolkEntity> type = typeFor(childBody, Role.ORDINARY);
        // If no type or entity can be made, the parents keep their love state and can try again.
        if (type == null) return;
        MerfolkEntity child = type.create(server, EntitySpawnReason.BREEDING);
        if (child == null) return;
        // The child appears at the breeding parent's position, facing its yaw.
        child.snapTo(getX(), getY(), getZ(), getYRot(), 0.0F);
        child.setBaby(true);
        server.addFreshEntity(child);
        // Both love timers are cleared and both cooldowns start at 6000, so neither partner can
        // breed again for 5 minutes.
        this.loveTicks = 0;
        partner.loveTicks = 0;
        this.breedCooldown = BREED_COOLDOWN;
        partner.breedCooldown = BREED_COOLDOWN;
    }

    @Nullable
    static EntityType<MerfolkEntity> typeFor(Body body, Role role) {
        // ModEntities keeps parallel lists; index i pairs a type with its body and role. The first
        // match wins, and null means no type matches.
        for (int i = 0; i < ModEntities.MERFOLK.size(); i++) {
            if (ModEntities.MERFOLK_BODY.get(i) == body && ModEntities.MERFOLK_ROLE.get(i) == role) {
                return ModEntities.MERFOLK.get(i);
            }
        }
        return null;
    }

    /** Walks the merfolk back once it leaves its anchor box, teleporting it when stuck. */
    private static class ReturnToAnchorGoal extends Goal {
        /**
         * 200 ticks without progress before placeAtAnchor teleports the merfolk.
         */
        private static final int STUCK_TICKS_LIMIT = 200;
        private final MerfolkEntity merfolk;
        private final double speed;
        /**
         * Squared block distance on the previous tick; MAX_VALUE makes the first tick count as
         * progress when a path exists.
         */
        private double lastDistSqr = Double.MAX_VALUE;

        ReturnToAnchorGoal(MerfolkEntity merfolk, double speed) {
            this.merfolk = merfolk;
            this.speed = speed;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Uses a circle horizontally and a band vertically, scaled by radiusMul. With a 16/6
         * worker anchor it starts past 16 horizontal or 6 vertical.
         */
        private boolean beyond(double radiusMul) {
            BlockPos anchor = merfolk.getAnchorPos();
            if (anchor == null) return false;
            double rh = merfolk.getAnchorRadius() * radiusMul;
            double rv = merfolk.getAnchorRadiusY() * radiusMul;
            return merfolk.horizontalDistanceToAnchor() > rh || merfolk.verticalDistanceToAnchor() > rv;
        }

        private boolean suppressed() {
            // Targets, sleep and the bedtime pause all override the anchor pull.
            return merfolk.getTarget() != null || merfolk.isSleeping() || merfolk.isAnchorSuspended();
        }

        @Override
        public boolean canUse() {
            return !suppressed() && beyond(1.0);
        }

        // Keeps going until it is well inside the box again.
        @Override
        public boolean canContinueToUse() {
            // The half radius adds hysteresis: a 16/6 anchor stops the return only within 8
            // horizontal and 3 vertical, so the merfolk does not hover at the edge.
            return !suppressed() && beyond(0.5);
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Without this the selector would tick the goal every other tick, and the stuck count
            // would stand for half as many game ticks.
            return true;
        }

        @Override
        public void start() {
            // Counters start fresh so an earlier trip's stall does not carry over.
            merfolk.anchorStuckTicks = 0;
            lastDistSqr = Double.MAX_VALUE;
            moveToAnchor();
        }

        @Override
        public void stop() {
            merfolk.getNavigation().stop();
            merfolk.anchorStuckTicks = 0;
            lastDistSqr = Double.MAX_VALUE;
        }

        @Override
        public void tick() {
            BlockPos anchor = merfolk.getAnchorPos();
            if (anchor == null) return;
            // Squared block distance, compared with the last tick's value to detect progress.
            double d = merfolk.blockPosition().distSqr(anchor);
            boolean noPath = merfolk.getNavigation().isDone() || merfolk.getNavigation().getPath() == null;
            // No path, or no gain in distance, counts as stuck; any gain resets the counter.
            if (noPath || d >= lastDistSqr) {
                merfolk.anchorStuckTicks++;
            } else {
                merfolk.anchorStuckTicks = 0;
            }
            lastDistSqr = d;
            // A finished path is re-issued, since reaching the anchor block does not end the goal
            // while still beyond half the radius.
            if (merfolk.getNavigation().isDone()) moveToAnchor();
            if (merfolk.anchorStuckTicks >= STUCK_TICKS_LIMIT) {
                merfolk.anchorStuckTicks = 0;
                // If every cell is blocked the teleport does nothing, and the count starts again
                // from 0.
                placeAtAnchor(anchor);
            }
        }

        private void moveToAnchor() {
            BlockPos anchor = merfolk.getAnchorPos();
            if (anchor != null) {
                merfolk.getNavigation().moveTo(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5, speed);
            }
        }

        /**
         * Same cell search as snapToValidatedCell, but the outcome is ignored.
         */
        private void placeAtAnchor(BlockPos anchor) {
            Level level = merfolk.level();
            for (int dy = 0; dy <= 2; dy++) {
                BlockPos c = anchor.above(dy);
                boolean feet = !level.getBlockState(c).isSolid();
                boolean head = !level.getBlockState(c.above()).isSolid();
                if (feet && head) {
                    merfolk.getNavigation().stop();
                    merfolk.snapTo(c.getX() + 0.5, c.getY(), c.getZ() + 0.5, merfolk.getYRot(), merfolk.getXRot());
                    return;
                }
            }
        }
    }

    /** Walks to the claimed job block during working hours and restocks there. */
    private static class WorkAtJobGoal extends MoveToBlockGoal {
        private final MerfolkEntity merfolk;
        private int stallTicks;
        private double lastStallDistSqr = Double.MAX_VALUE;

        WorkAtJobGoal(MerfolkEntity merfolk) {
            // The speed 1.0 is passed to MoveToBlockGoal; its search ranges are bypassed because
            // findNearestBlock is overridden.
            super(merfolk, 1.0, 16, 8);
            this.merfolk = merfolk;
        }

        @Override
        public boolean canUse() {
            // Every exit records a reason in lastWorkReason for debug display.
            if (!BeastFactions.isWorkTime(merfolk)) {
                merfolk.lastWorkReason = "off shift -- it is not working hours";
                return false;
            }
            if (merfolk.jobPoi == null) {
                merfolk.lastWorkReason = "no job block claimed";
                return false;
            }
            // Read before super.canUse, which counts nextStartTick down or resets it, so
            // afterwards this is the only way to tell a retry wait from a rejected block.
            boolean onCooldown = nextStartTick > 0;
            boolean ok = super.canUse();
            if (ok) {
                merfolk.lastWorkReason = "started";
            } else if (onCooldown) {
                merfolk.lastWorkReason = "waiting out its retry timer";
            } else {
                merfolk.lastWorkReason = "the job block was rejected";
            }
            return ok;
        }

        @Override
        public void start() {
            super.start();
            stallTicks = 0;
            lastStallDistSqr = Double.MAX_VALUE;
            // The work sound plays once per shift start, not while at the block.
            SoundEvent s = merfolk.workSound();
            if (s != null) merfolk.playSound(s, 1.0F, 1.0F);
        }

        @Override
        public void tick() {
            // super.tick moves toward getMoveToTarget and updates isReachedTarget.
            super.tick();
            if (isReachedTarget()) {
                // At the block, the merfolk tries to restock; maybeRestock itself limits this to
                // shopkeepers and a 12000-tick interval.
                merfolk.maybeRestock();
                stallTicks = 0;
                return;
            }
            // blockPos is the claimed job block that findNearestBlock stored.
            double d = merfolk.blockPosition().distSqr(blockPos);
            boolean noProgress = merfolk.getNavigation().isDone() || merfolk.getNavigation().getPath() == null
                    || d >= lastStallDistSqr;
            lastStallDistSqr = d;
            stallTicks = noProgress ? stallTicks + 1 : 0;
            if (stallTicks >= STALL_RESCUE_TICKS) {
                stallTicks = 0;
                // Snaps only when the job block lies inside the anchor box, and logs only when the
                // snap succeeded; the 10 s in the message is the 200-tick stall limit.
                if (merfolk.withinAnchor(blockPos) && merfolk.snapToValidatedCell(blockPos)) {
                    merfolk.lastWorkReason = "stalled 10s en route; snapped to its block (validated cell)";
                }
            }
        }

        // The target is always the claimed job block.
        @Override
        protected boolean findNearestBlock() {
            BlockPos claimed = merfolk.jobPoi;
            if (claimed == null) {
                merfolk.lastWorkReason = "its claim vanished mid-check";
                return false;
            }
            // Sets MoveToBlockGoal's blockPos directly to the claim, with no search.
            blockPos = claimed;
            return true;
        }

        @Override
        protected BlockPos getMoveToTarget() {
            // The walk target comes from PathStub.workTarget rather than the job block itself.
            return PathStub.workTarget(merfolk, blockPos);
        }

        @Override
        public boolean canContinueToUse() {
            // Arrival does not end the shift; only the end of work time or a lost claim does.
            if (!BeastFactions.isWorkTime(merfolk)) {
                merfolk.lastWorkReason = "off shift -- it is not working hours";
                return false;
            }
            if (merfolk.jobPoi == null) {
                merfolk.lastWorkReason = "its claim vanished mid-shift";
                return false;
            }
            // A non-null reason from PathStub.stubReason replaces the default status text; either
            // way the goal keeps running.
            String stub = PathStub.stubReason(merfolk, getMoveToTarget(), acceptedDistance());
            merfolk.lastWorkReason = stub != null ? stub : "working, route in hand";
            return true;
        }

        @Override
        protected boolean isValidTarget(LevelReader level, BlockPos pos) {
            // Only the claimed position is valid, so MoveToBlockGoal never drifts to another
            // block.
            return merfolk.jobPoi != null && merfolk.jobPoi.equals(pos);
        }

        @Override
        public double acceptedDistance() {
            // Arrival radius used by MoveToBlockGoal and passed to stubReason.
            return 2.0;
        }
    }

    /** Turns one jobless ordinary merfolk into a guard when there are too few guards nearby. */
    private void maybeAppointGuard(ServerLevel server) {
        // Only jobless ordinary adults run the census at all.
        if (!isAppointmentCandidate()) return;
        // Adding the entity id staggers census ticks, so nearby merfolk do not all count on the
        // same tick.
        if ((tickCount + getId()) % CENSUS_INTERVAL != 0) return;
        // The box includes this merfolk, so total counts it too.
        List<MerfolkEntity> near = server.getEntitiesOfClass(MerfolkEntity.class, getBoundingBox().inflate(CENSUS_RADIUS),
                LivingEntity::isAlive);
        int total = near.size();
        int guards = 0;
        for (MerfolkEntity m : near) {
            if (m.role == Role.GUARD) guards++;
        }
        // Returns while there are enough guards. With 11 merfolk and 2 guards, 10 >= 11 is false,
        // so one is appointed; a lone candidate (total 1, 0 guards) also appoints itself.
        if (guards * MERFOLK_PER_GUARD >= total) return;
        // The candidate with the lowest UUID is chosen, so only one converts.
        MerfolkEntity chosen = null;
        // The lowest UUID among the candidates in this merfolk's box is chosen; only the chosen
        // one converts, on its own census tick.
        for (MerfolkEntity m : near) {
            if (m.isAppointmentCandidate() && (chosen == null || m.getUUID().compareTo(chosen.getUUID()) < 0)) {
                chosen = m;
            }
        }
        if (chosen == this) becomeGuard(server);
    }

    private boolean isAppointmentCandidate() {
        return role == Role.ORDINARY && !isBaby() && profession == null;
    }

    private void becomeGuard(ServerLevel server) {
        EntityType<MerfolkEntity> type = typeFor(body, Role.GUARD);
        if (type == null) return;
        // CONVERSION is not NATURAL, so finalizeSpawn below spawns no pod and only applies the
        // guard setup.
        MerfolkEntity guard = type.create(server, EntitySpawnReason.CONVERSION);
        if (guard == null) return;
        if (homePoi != null) {
            // The bed claim is released before the swap, because guards never hold POIs.
            releasePoiIfPresent(server, homePoi);
            homePoi = null;
        }
        // Position, rotation, custom name and persistence carry over to the new guard.
        guard.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
        if (hasCustomName()) guard.setCustomName(getCustomName());
        if (isPersistenceRequired()) guard.setPersistenceRequired();
        // finalizeSpawn gives the guard its trident, its home at this spot and the guard goals.
        guard.finalizeSpawn(server, server.getCurrentDifficultyAt(guard.blockPosition()), EntitySpawnReason.CONVERSION,
                null);
        server.addFreshEntity(guard);
        // discard goes through remove, which releases any job claim still held.
        discard();
    }

    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        if (!super.checkSpawnRules(level, reason)) return false;
        // BeastFactions.maySpawnAt can veto any spawn reason.
        if (!BeastFactions.maySpawnAt(level, blockPosition(), reason, true, false, false)) return false;
        // Non-natural spawns skip the water, spacing and density checks below.
        if (reason != EntitySpawnReason.NATURAL) return true;
        // Natural spawns need water at the spawn block itself.
        if (!level.getFluidState(blockPosition()).is(FluidTags.WATER)) return false;
        if (level instanceof ServerLevelAccessor acc) {
            // Keep natural pods apart and cap the number of loaded merfolk nearby.
            List<MerfolkEntity> near = acc.getLevel()
                    .getEntitiesOfClass(MerfolkEntity.class, new AABB(blockPosition()).inflate(MIN_POD_SEPARATION),
                            other -> other != this && other.isAlive());
            // Any other live merfolk inside the 128-block box refuses the spawn, which keeps pods
            // apart.
            if (!near.isEmpty()) return false;
            List<MerfolkEntity> loaded = acc.getLevel()
                    .getEntitiesOfClass(MerfolkEntity.class, new AABB(blockPosition()).inflate(256.0),
                            LivingEntity::isAlive);
            // Counts every live merfolk in the 256-block box against the cap of 24.
            if (loaded.size() >= MAX_LOADED_NEARBY) return false;
        }
        return true;
    }

    /** Spawns POD_MIN..POD_MAX ordinary companions around a naturally spawned merfolk. */
    private void spawnPod(ServerLevelAccessor level) {
        // POD_MIN + nextInt(3) gives 2, 3 or 4 companions.
        int companions = POD_MIN + random.nextInt(POD_MAX - POD_MIN + 1);
        for (int i = 0; i < companions; i++) {
            Body mateBody = random.nextBoolean() ? Body.MALE : Body.FEMALE;
            EntityType<MerfolkEntity> type = typeFor(mateBody, Role.ORDINARY);
            // A missing type or a failed create skips that companion, so a pod can come out
            // smaller.
            if (type == null) continue;
            MerfolkEntity mate = type.create(level.getLevel(), EntitySpawnReason.NATURAL);
            if (mate == null) continue;
            // Offsets are uniform in [-3, 3) blocks on X and Z, at the leader's height.
            double dx = (random.nextDouble() - 0.5) * 6.0;
            double dz = (random.nextDouble() - 0.5) * 6.0;
            mate.snapTo(getX() + dx, getY(), getZ() + dz, random.nextFloat() * 360.0F, 0.0F);
            // Companions never despawn, like their pod leader.
            mate.setPersistenceRequired();
            level.addFreshEntity(mate);
        }
    }

    public String professionName() {
        // Debug text; shows "(none)" when unset, as the next two methods also do.
        return profession == null ? "(none)" : profession.identifier().toString();
    }

    public String bedName() {
        return homePoi == null ? "(none)" : homePoi.toShortString();
    }

    public String jobName() {
        return jobPoi == null ? "(none)" : jobPoi.toShortString();
    }

    // --- trading ---------------------------------------------------------------

    String lastWorkReason = "has not tried yet";
    /**
     * Not saved; the trading session ends with any reload.
     */
    private Player tradingPlayer;
    /**
     * Built lazily by getOffers and saved only when non-empty.
     */
    private MerchantOffers offers;
    /**
     * The trade XP; BeastTrading.levelForXp turns it into the merchant tier.
     */
    private int villagerXp;
    private long lastRestockGameTime;
    /**
     * 12000 ticks, which is 10 minutes, between restocks.
     */
    public static final long RESTOCK_INTERVAL = 12000L;

    public String lastWorkReason() { return lastWorkReason; }

    /**
     * Diagnostics from the last tier-up: the target tier, the offers added (-1 when the profession
     * did not resolve) and a status text.
     */
    private int lastTierAttempted = 0;
    private int lastTierOffersAdded = 0;
    private String lastTierProfession = "no trade yet";

    public int lastTierAttempted() { return lastTierAttempted; }

    public int lastTierOffersAdded() { return lastTierOffersAdded; }

    public String lastTierProfession() { return lastTierProfession; }

    @Override
    public void setTradingPlayer(Player player) { this.tradingPlayer = player; }

    @Override
    public Player getTradingPlayer() { return tradingPlayer; }

    @Override
    public MerchantOffers getOffers() {
        // On the client the list stays empty here; the server sends the real offers.
        if (offers == null) {
            offers = new MerchantOffers();
            if (level() instanceof ServerLevel server) refreshOffers(server);
        }
        return offers;
    }

    /** Fills the offer list with every tier up to the current level. */
    private void refreshOffers(ServerLevel server) {
        VillagerProfession prof = professionValue(server);
        if (prof == null) return;
        // Fills every tier from 1 up to the current one; XP at tier 3 adds tiers 1, 2 and 3.
        int tier = BeastTrading.levelForXp(villagerXp);
        for (int t = 1; t <= tier; t++) {
            BeastTrading.addOffersForLevel(server, this, prof, t, offers);
        }
    }

    private VillagerProfession professionValue(ServerLevel server) {
        if (profession == null) return null;
        // Returns null for a key the registry does not contain, which the callers treat as no
        // profession.
        return server.registryAccess().lookupOrThrow(Registries.VILLAGER_PROFESSION)
                .getOptional(profession).orElse(null);
    }

    @Override
    public void overrideOffers(MerchantOffers newOffers) { this.offers = newOffers; }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        // Counts the use before the XP update, so the offer's stock is current when the list is
        // re-sent.
        offer.increaseUses();
        // Resets the ambient timer, so an idle sound does not play right after the trade.
        ambientSoundTime = -getAmbientSoundInterval();
        int before = BeastTrading.levelForXp(villagerXp);
        villagerXp += offer.getXp();
        int after = BeastTrading.levelForXp(villagerXp);
        // Only a tier rise adds offers; going from 1 to 3 adds tiers 2 and 3.
        if (after > before && level() instanceof ServerLevel server) {
            VillagerProfession prof = professionValue(server);
            lastTierAttempted = after;
            lastTierOffersAdded = -1;
            lastTierProfession = prof == null ? "NULL PROFESSION" : "resolved";
            if (prof != null) {
                int added = 0;
                for (int t = before + 1; t <= after; t++) {
                    added += BeastTrading.addOffersForLevel(server, this, prof, t, getOffers());
                }
                lastTierOffersAdded = added;
            }
        }
        // The XP orb is spawned before the list is re-sent, and the re-send carries the new XP and
        // tier to the open screen.
        rewardTradeXp(offer);
        resendOffersToTradingPlayer();
    }

    private void resendOffersToTradingPlayer() {
        MerchantOffers current = getOffers();
        Player player = getTradingPlayer();
        if (player != null && !current.isEmpty()) {
            // Sent to the menu the player has open, with the tier, XP, progress bar and restock
            // flag.
            player.sendMerchantOffers(player.containerMenu.containerId, current, BeastTrading.levelForXp(villagerXp),
                    getVillagerXp(), showProgressBar(), canRestock());
        }
    }

    private void rewardTradeXp(MerchantOffer offer) {
        if (offer.shouldRewardExp() && !level().isClientSide()) {
            // Drops one orb worth 3 to 6 XP at the merfolk, slightly above its feet.
            int amount = 3 + random.nextInt(4);
            level().addFreshEntity(new ExperienceOrb(level(), getX(), getY() + 0.5, getZ(), amount));
        }
    }

    @Override
    public void notifyTradeUpdated(ItemStack stack) {}

    @Override
    public int getVillagerXp() { return villagerXp; }

    @Override
    public void overrideXp(int xp) {
        // Compares the tier before and after the new XP; offers are added only on the server and
        // only when the tier went up.
        int before = BeastTrading.levelForXp(villagerXp);
        villagerXp = xp;
        int after = BeastTrading.levelForXp(villagerXp);
        if (after > before && level() instanceof ServerLevel sl) {
            installTierOffers(sl, before, after);
        }
    }

    /** Adds the offers of every tier in (before, after] and records the outcome. */
    void installTierOffers(ServerLevel sl, int before, int after) {
        // Records the attempt first, so a failed profession lookup still leaves its diagnostics
        // behind.
        VillagerProfession prof = professionValue(sl);
        lastTierAttempted = after;
        lastTierOffersAdded = -1;
        lastTierProfession = prof == null ? "NULL PROFESSION" : "resolved";
        if (prof == null) return;
        int added = 0;
        // Adds tiers before+1 through after; the total lands in lastTierOffersAdded.
        for (int tier = before + 1; tier <= after; tier++) {
            added += BeastTrading.addOffersForLevel(sl, this, prof, tier, getOffers());
        }
        lastTierOffersAdded = added;
    }

    @Override
    public boolean showProgressBar() { return true; }

    @Override
    public SoundEvent getNotifyTradeSound() {
        SoundEvent s = tradeSound(true);
        // Falls back to the male ordinary yes sound when tradeSound returns null.
        return s != null ? s : ModSounds.MOB_MERFOLK_MALE_TRADE_YES;
    }

    @Override
    public boolean isClientSide() { return level().isClientSide(); }

    public boolean stillValid(Player player) {
        // A screen stays valid only for the current trader within 8 blocks (64 squared) of a live
        // merfolk.
        return getTradingPlayer() == player && isAlive() && distanceToSqr(player) <= 64.0;
    }

    public long lastRestockTime() { return lastRestockGameTime; }

    /** Number of sold-out offers, or -1 when no offers were generated yet. */
    public int outOfStockOfferCount() {
        MerchantOffers list = offers;
        // -1 separates "no list built yet" from 0 sold-out offers.
        if (list == null) return -1;
        int n = 0;
        for (MerchantOffer o : list) {
            if (o.isOutOfStock()) n++;
        }
        return n;
    }

    /** Shopkeepers reset their offers at the job block once per RESTOCK_INTERVAL, if anything sold out. */
    void maybeRestock() {
        // Only a server-side shopkeeper that is not in a trade and has a non-empty list restocks.
        if (!(level() instanceof ServerLevel)) return;
        if (role() != Role.SHOPKEEPER) return;
        if (tradingPlayer != null) return;
        MerchantOffers list = offers;
        if (list == null || list.isEmpty()) return;
        long now = level().getGameTime();
        // With a last restock at 5000, the earliest next restock is at game time 17000.
        if (now < lastRestockGameTime + RESTOCK_INTERVAL) return;
        boolean anyEmpty = false;
        for (MerchantOffer o : list) {
            if (o.isOutOfStock()) {
                anyEmpty = true;
                break;
            }
        }
        // Nothing is reset, and the timer does not advance, unless at least one offer sold out.
        if (!anyEmpty) return;
        for (MerchantOffer o : list) {
            // Every offer has its uses reset, not only the sold-out ones.
            o.resetUses();
        }
        lastRestockGameTime = now;
    }

    @Override
    public boolean canRestock() { return true; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // getEntity is the responsible entity, so a player's arrows count too. The grudge is
        // recorded before super, so it sticks even when the damage itself is cancelled.
        if (source.getEntity() instanceof Player player) {
            BeastFactions.rememberGrudge(player, level.getGameTime());
        }
        return super.hurtServer(level, source, amount);
    }

    /**
     * The live set of installed goals, exposed for debugging.
     */
    public Set<WrappedGoal> debugGoals() { return goalSelector.getAvailableGoals(); }

    // --- sounds ------------------------------------------------------------------

    @Override
    protected SoundEvent getAmbientSound() {
        // Same role-by-body table as tradeSound; a null role or body yields silence.
        Role r = role();
        Body b = body();
        if (r == null || b == null) return null;
        boolean male = b == Body.MALE;
        if (r == Role.GUARD) {
            return male ? ModSounds.MOB_MERFOLK_MALE_GUARD_IDLE : ModSounds.MOB_MERFOLK_FEMALE_GUARD_IDLE;
        }
        if (r == Role.SHOPKEEPER) {
            return male ? ModSounds.MOB_MERFOLK_MALE_SHOPKEEPER_IDLE : ModSounds.MOB_MERFOLK_FEMALE_SHOPKEEPER_IDLE;
        }
        return male ? ModSounds.MOB_MERFOLK_MALE_IDLE : ModSounds.MOB_MERFOLK_FEMALE_IDLE;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        // Hurt sounds follow the same six-way table.
        Role r = role();
        Body b = body();
        if (r == null || b == null) return null;
        boolean male = b == Body.MALE;
        if (r == Role.GUARD) {
            return male ? ModSounds.MOB_MERFOLK_MALE_GUARD_HURT : ModSounds.MOB_MERFOLK_FEMALE_GUARD_HURT;
        }
        if (r == Role.SHOPKEEPER) {
            return male ? ModSounds.MOB_MERFOLK_MALE_SHOPKEEPER_HURT : ModSounds.MOB_MERFOLK_FEMALE_SHOPKEEPER_HURT;
        }
        return male ? ModSounds.MOB_MERFOLK_MALE_HURT : ModSounds.MOB_MERFOLK_FEMALE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        // Death sounds follow the same six-way table.
        Role r = role();
        Body b = body();
        if (r == null || b == null) return null;
        boolean male = b == Body.MALE;
        if (r == Role.GUARD) {
            return male ? ModSounds.MOB_MERFOLK_MALE_GUARD_DEATH : ModSounds.MOB_MERFOLK_FEMALE_GUARD_DEATH;
        }
        if (r == Role.SHOPKEEPER) {
            return male ? ModSounds.MOB_MERFOLK_MALE_SHOPKEEPER_DEATH : ModSounds.MOB_MERFOLK_FEMALE_SHOPKEEPER_DEATH;
        }
        return male ? ModSounds.MOB_MERFOLK_MALE_DEATH : ModSounds.MOB_MERFOLK_FEMALE_DEATH;
    }

    SoundEvent workSound() {
        // Played once by WorkAtJobGoal.start; it follows the same table, and null means no sound.
        Role r = role();
        Body b = body();
        if (r == null || b == null) return null;
        boolean male = b == Body.MALE;
        if (r == Role.GUARD) {
            return male ? ModSounds.MOB_MERFOLK_MALE_GUARD_WORK : ModSounds.MOB_MERFOLK_FEMALE_GUARD_WORK;
        }
        if (r == Role.SHOPKEEPER) {
            return male ? ModSounds.MOB_MERFOLK_MALE_SHOPKEEPER_WORK : ModSounds.MOB_MERFOLK_FEMALE_SHOPKEEPER_WORK;
        }
        return male ? ModSounds.MOB_MERFOLK_MALE_WORK : ModSounds.MOB_MERFOLK_FEMALE_WORK;
    }
}
