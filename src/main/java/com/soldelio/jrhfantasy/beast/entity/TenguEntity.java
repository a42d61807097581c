/*
 * Implements a winged, villager-like mob whose behavior follows a synced role: the role is rolled
 * once at spawn or birth, read back from saves, and checked by every role-dependent method and
 * goal. On the server, aiStep keeps a work anchor (at the job block, or where the tengu stands)
 * and counts down the baby, love and breed timers. Every POI_SCAN_INTERVAL ticks it also drops bed
 * or job claims whose POI has disappeared. The goals do the rest: ClaimPoiGoal takes beds and job
 * blocks from the POI manager, SleepInBedGoal, TenguWorkGoal and ReturnToAnchorGoal move the tengu
 * between bed, job block and anchor, and installGuardGoals swaps combat goals in for guards.
 * Trading builds offers lazily from the profession and trade level, adds higher tiers as trade XP
 * crosses levels, and restocks at the job block. The role must be set before installGuardGoals
 * runs, which is why finalizeSpawn and readAdditionalSaveData both set it first.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.VillagerDebug;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.beast.registry.ModSounds;
import com.soldelio.jrhfantasy.entity.elf.item.TenguDeedOffers;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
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

import org.jetbrains.annotations.Nullable;

/**
 * The tengu: winged temple folk that walk and fly ({@link TenguRouteNavigation} picks the
 * pathfinder per route). It runs the same villager system as the merfolk -- beds, job blocks,
 * trading at the job block's profession, breeding, a work anchor -- with its role held per
 * creature (one entity type) and synced to the client, which dresses the model by it.
 *
 * <ul>
 *   <li>{@link Role#NORMAL}: temple folk; claims a bed, holds no job.</li>
 *   <li>{@link Role#GUARD}: armed with a sword, holds no bed or job, attacks hostiles and, while
 *       BeastFactions holds a grudge, players.</li>
 *   <li>{@link Role#TRADESFOLK}: claims a job block and trades its profession's offers,
 *       restocking at it.</li>
 *   <li>{@link Role#UNDEFINED_TRADER}: the tengu merchant, bound to no profession: it sells the
 *       deeds of {@link TenguDeedOffers} for gold coins, offers that never run out, and so holds
 *       no job block and never restocks.</li>
 * </ul>
 */
public class TenguEntity extends PathfinderMob implements Merchant {

    /**
     * Base attribute values handed to createAttributes; guards get further combat stats later
     * through installGuardGoals.
     */
    public static final double TENGU_MAX_HEALTH = 20.0;
    public static final double TENGU_MOVEMENT_SPEED = 0.25;
    public static final double TENGU_FLYING_SPEED = 0.4;
    public static final double TENGU_ATTACK_DAMAGE = 3.0;
    public static final double TENGU_FOLLOW_RANGE = 24.0;
    /** Horizontal anchor radius for a tengu working at a job block. */
    public static final int TENGU_WORKER_ANCHOR_RADIUS = 16;
    /** Horizontal anchor radius for a tengu without a job block. */
    public static final int TENGU_TEMPLE_ANCHOR_RADIUS = 40;
    /** Vertical anchor reach for workers. */
    public static final int TENGU_WORKER_ANCHOR_RADIUS_Y = 6;
    /** Vertical anchor reach without a job block; the temples stand on tall spires. */
    public static final int TENGU_TEMPLE_ANCHOR_RADIUS_Y = 12;

    /**
     * Second, wider radius, tried only when a claim search within HOME_CLAIM_RADIUS finds nothing.
     */
    public static final int POI_SEARCH_RADIUS = 16;
    /**
     * First search radius for beds and job blocks; claimJob and ClaimPoiGoal try this ring before
     * POI_SEARCH_RADIUS, so a closer free POI is taken first.
     */
    private static final int HOME_CLAIM_RADIUS = 9;
    /**
     * Period of the claim re-check in aiStep, in ticks, and also the reset value of ClaimPoiGoal's
     * cooldown, which counts canUse calls.
     */
    private static final int POI_SCAN_INTERVAL = 20;
    /**
     * ClaimPoiGoal's cooldown after a search that left a wanted bed or job unclaimed, so a tengu
     * with nothing nearby queries the POI manager less often.
     */
    private static final int FAILED_SCAN_BACKOFF = 200;
    /** How far a guard may stray from its post before it walks back. */
    public static final int GUARD_HOME_RADIUS = 24;
    /**
     * Shared by SleepInBedGoal and TenguWorkGoal: this many consecutive ticks without getting
     * closer makes them teleport the tengu onto its target. At 20 ticks per second, this is the
     * ten seconds named in the work goal's status text.
     */
    static final int STALL_RESCUE_TICKS = 200;
    /** Ticks between wing-flap sounds while airborne. */
    private static final int WING_FLAP_INTERVAL = 20;

    /**
     * Countdown length for a baby, in ticks; aiStep lowers babyAge once per call and removes the
     * baby scale when it reaches zero.
     */
    public static final int BABY_TICKS = 24000;
    /**
     * Subtracted from the SCALE attribute with ADD_VALUE, so a default scale of 1.0 becomes 0.5.
     */
    public static final double BABY_SCALE = 0.5;
    /**
     * Willingness time set by feeding; isInLove is true only while loveTicks is above zero.
     */
    private static final int LOVE_TICKS = 600;
    /**
     * Ticks after breeding during which both parents refuse food and cannot be in love.
     */
    private static final int BREED_COOLDOWN = 6000;
    /**
     * Fixed id of the baby scale modifier, so applyBabyScale can test for it and remove it.
     */
    private static final Identifier BABY_SCALE_ID = Identifier.fromNamespaceAndPath("jrhfantasy", "tengu_baby");

    /**
     * Minimum game-time gap between two restocks in maybeRestock.
     */
    public static final long RESTOCK_INTERVAL = 12000L;

    /** Synced ordinal of the role, so the client renderer dresses the model by it. */
    private static final EntityDataAccessor<Integer> DATA_ROLE =
            SynchedEntityData.defineId(TenguEntity.class, EntityDataSerializers.INT);

    /** What a tengu does, and so what it wears. New roles go at the end (the ordinal is saved). */
    public enum Role { NORMAL, GUARD, TRADESFOLK, UNDEFINED_TRADER }

    /** False until a role was given (finalizeSpawn, a save or a parent); rolled once then. */
    private boolean roleChosen;
    /**
     * Set once installGuardGoals has swapped the combat goals. It is not saved, so
     * readAdditionalSaveData reinstalls the goals after a load.
     */
    private boolean guardGoalsInstalled;
    /** Kept so installGuardGoals can swap them out for the guard versions. */
    private Goal ordinaryMelee;
    private Goal ordinaryRetaliate;

    /**
     * Claimed bed and job block positions. Each is taken from the POI manager, released again by
     * loseJob, remove or the aiStep check, and saved by position.
     */
    @Nullable private BlockPos homePoi;
    @Nullable private BlockPos jobPoi;
    /**
     * Resolved from the job block when it is claimed and cleared along with it, so a tradesfolk
     * trades only while both are set.
     */
    @Nullable private ResourceKey<VillagerProfession> profession;

    /**
     * Centre of the box the tengu is pulled back into. It stays null until the first server aiStep
     * sets it, and loseJob clears it when it sat on the lost job block.
     */
    @Nullable private BlockPos anchorPos;
    /**
     * Horizontal and vertical half-sizes of the anchor box; aiStep also reads the horizontal one
     * to tell a temple anchor (radius 40) from a worker anchor.
     */
    private int anchorRadius = TENGU_WORKER_ANCHOR_RADIUS;
    private int anchorRadiusY = TENGU_WORKER_ANCHOR_RADIUS_Y;
    /** While set, the anchor pull stays quiet (e.g. while going to bed). */
    private boolean suspendAnchor;
    /** Stall counter for the return-to-anchor rescue. */
    private int anchorStuckTicks;

    /**
     * Remaining baby ticks, zero for an adult; isBaby is derived from it.
     */
    private int babyAge;
    /**
     * Remaining love ticks and post-breeding cooldown; both count down in aiStep.
     */
    private int loveTicks;
    private int breedCooldown;

    /**
     * Human-readable status written by the work goal, finalizeSpawn and loseJob, read back through
     * lastWorkReason().
     */
    String lastWorkReason = "has not tried yet";
    /**
     * The player whose trading screen is open, if any; mobInteract opens a screen only while this
     * is null.
     */
    @Nullable private Player tradingPlayer;
    /**
     * Null until getOffers builds the list; loseJob sets it back to null so the next call rebuilds
     * it.
     */
    @Nullable private MerchantOffers offers;
    /**
     * Trade XP; BeastTrading.levelForXp turns it into the trade level, which decides which offer
     * tiers exist.
     */
    private int villagerXp;
    /**
     * Game time of the last restock; it starts at 0 and is saved.
     */
    private long lastRestockGameTime;
    /**
     * Outcome of the last installTierOffers call: the tier reached, the offers added (-1 when no
     * profession resolves) and the profession name, read through the getters below.
     */
    private int lastTierAttempted = 0;
    private int lastTierOffersAdded = 0;
    private String lastTierProfession = "no trade yet";

    public TenguEntity(EntityType<? extends TenguEntity> type, Level level) {
        super(type, level);
        // Does not hover in place: with no route it drops back to its feet.
        this.moveControl = new FlyingMoveControl(this, 10, false);
        // Experience dropped on death when killed by a player.
        this.xpReward = 5;
    }

    public static MobCategory category() { return MobCategory.CREATURE; }

    /**
     * Builds the attribute set from the TENGU_ constants; FLYING_SPEED is the attribute
     * FlyingMoveControl reads while airborne.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, TENGU_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, TENGU_MOVEMENT_SPEED)
                .add(Attributes.FLYING_SPEED, TENGU_FLYING_SPEED)
                .add(Attributes.ATTACK_DAMAGE, TENGU_ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE, TENGU_FOLLOW_RANGE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every tengu starts as NORMAL on both sides until setRole changes the synced value.
        builder.define(DATA_ROLE, Role.NORMAL.ordinal());
    }

    /**
     * Reads the synced ordinal, so it gives the same answer on client and server.
     */
    public Role role() {
        int i = this.entityData.get(DATA_ROLE);
        Role[] all = Role.values();
        // An out-of-range value read from a save falls back to NORMAL.
        return i >= 0 && i < all.length ? all[i] : Role.NORMAL;
    }

    /**
     * Writes the synced role and marks it chosen, so finalizeSpawn keeps it instead of rolling
     * again.
     */
    void setRole(Role role) {
        this.entityData.set(DATA_ROLE, role.ordinal());
        this.roleChosen = true;
    }

    /** Spawn share out of ten: 2 guards, 4 tradesfolk, 1 merchant, 3 plain temple folk. */
    private Role rollRole() {
        // Example: nextInt(10) returns 0 to 9; a 5 gives TRADESFOLK, a 6 gives UNDEFINED_TRADER,
        // and 7, 8 or 9 fall through to NORMAL.
        return switch (random.nextInt(10)) {
            case 0, 1 -> Role.GUARD;
            case 2, 3, 4, 5 -> Role.TRADESFOLK;
            case 6 -> Role.UNDEFINED_TRADER;
            default -> Role.NORMAL;
        };
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        TenguRouteNavigation nav = new TenguRouteNavigation(this, level);
        // Doors can be pathed through; OpenDoorGoal, which opens them, takes ground navigation only.
        nav.setCanOpenDoors(true);
        // Lets routes cross water as well.
        nav.setCanFloat(true);
        return nav;
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win: floating, trade freeze and door opening sit at 0, so a trading player
        // halts every move goal registered with a higher number.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Stand still while a player is trading.
        this.goalSelector.addGoal(0, new TradeFreezeGoal(this));
        // The instanceof test is made once, against the navigation built at construction, so
        // OpenDoorGoal is added only if that navigation is ground navigation.
        if (getNavigation() instanceof GroundPathNavigation) this.goalSelector.addGoal(0, new OpenDoorGoal(this, true));
        // Anchor return shares priority 1 with melee, but it stands down while the tengu has a
        // target, so the two do not compete.
        this.goalSelector.addGoal(1, new ReturnToAnchorGoal(this, 1.0));
        this.ordinaryMelee = new MeleeAttackGoal(this, 1.0, false);
        this.goalSelector.addGoal(1, this.ordinaryMelee);
        this.ordinaryRetaliate = new HurtByTargetGoal(this);
        this.targetSelector.addGoal(1, this.ordinaryRetaliate);
        // The role is not known yet here (it is data, set at spawn or load), so the bed, work and
        // claim goals are always in and check mayHoldBed / mayHoldJob themselves.
        this.goalSelector.addGoal(2, new SleepInBedGoal(this));
        this.goalSelector.addGoal(3, new TenguBreedGoal(this));
        this.goalSelector.addGoal(4, new TenguWorkGoal(this));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(6, new ClaimPoiGoal(this));
        this.goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(9, new LookAtPlayerGoal(this, TenguEntity.class, 8.0f));
    }

    /** Replaces the ordinary combat goals with guard ones. Runs once per guard. */
    void installGuardGoals() {
        // The role check comes first and leaves the flag unset, so a call made before the role is
        // GUARD does nothing and can be repeated later.
        if (this.guardGoalsInstalled || role() != Role.GUARD) return;
        this.guardGoalsInstalled = true;
        if (this.ordinaryMelee != null) {
            this.goalSelector.removeGoal(this.ordinaryMelee);
            this.ordinaryMelee = null;
        }
        if (this.ordinaryRetaliate != null) {
            this.targetSelector.removeGoal(this.ordinaryRetaliate);
            this.ordinaryRetaliate = null;
        }
        // Same combat stats as a merfolk guard.
        MerfolkEntity.applyGuardCombatStats(this);
        // Pulls the guard back toward the home that finalizeSpawn set with GUARD_HOME_RADIUS.
        this.goalSelector.addGoal(6, new MoveTowardsRestrictionGoal(this, 1.0));
        // Chases faster than the ordinary goal, and the true flag keeps it pursuing a target it
        // cannot see.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, true));
        // Alerts nearby tengu when hurt, but never retaliates against another tengu.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, TenguEntity.class).setAlertOthers());
        // Targets any Mob that BeastFactions calls hostile, without needing line of sight; 10 is
        // the random interval between target scans.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Mob.class, 10, false, false,
                (living, level) -> BeastFactions.isHostile(living)));
        // Players only while BeastFactions holds a grudge for them, and only when visible.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                (living, level) -> BeastFactions.hasGrudge(living, level.getGameTime())));
    }

    /** Only guards fight; a player only while it is the current target or BeastFactions holds a grudge for it. */
    @Override
    public boolean canAttack(LivingEntity target) {
        // Non-guards get false for every target, players included. A player who is already the
        // guard's target stays attackable, so a chase continues even when hasGrudge no longer
        // holds.
        if (target instanceof Player) {
            return role() == Role.GUARD && (getTarget() == target || BeastFactions.hasGrudge(target, level().getGameTime()));
        }
        return role() == Role.GUARD && super.canAttack(target);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, @Nullable SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, spawnGroupData);
        // A role from a save or a parent is kept; only a tengu with no role yet rolls one.
        if (!roleChosen) setRole(rollRole());
        // Tradesfolk try to take a job block at their spawn point; babies cannot hold a job, so a
        // newborn skips this.
        if (mayHoldJob() && jobPoi == null && level instanceof ServerLevel server) {
            claimJob(server, blockPosition());
            if (jobPoi != null) lastWorkReason = "employed on arrival";
        }
        // Guards get their sword, a home around their spawn point and their combat goals here;
        // setRole has already run, so installGuardGoals sees GUARD.
        if (role() == Role.GUARD) {
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            // A drop chance of 0 keeps the sword out of the death loot.
            this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
            this.setHomeTo(this.blockPosition(), GUARD_HOME_RADIUS);
            installGuardGoals();
        }
        // Temple folk stay put.
        setPersistenceRequired();
        return data;
    }

    /**
     * The temple is open to tengu (allowTemple); villages, forts and the Underdark are not.
     */
    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        if (!super.checkSpawnRules(level, reason)) return false;
        // Both checks must pass, and the faction test runs only after the inherited spawn rules
        // accept the spot.
        return BeastFactions.maySpawnAt(level, blockPosition(), reason, false, true, false);
    }

    // --- roles and claims ------------------------------------------------------

    public boolean mayHoldBed() { return role() != Role.GUARD && !isBaby(); }

    /** Only tradesfolk work a job block; the merchant's deeds need none. */
    public boolean mayHoldJob() { return role() == Role.TRADESFOLK && !isBaby(); }

    /** Tradesfolk with a profession, and the merchant, trade. */
    boolean mayTrade() {
        // A tradesfolk that lost its job block also lost its profession, so it cannot trade until
        // it claims another; babies never trade.
        Role r = role();
        return !isBaby() && ((r == Role.TRADESFOLK && profession != null) || r == Role.UNDEFINED_TRADER);
    }

    /** Takes a free job block near pos; a block with no profession behind it is given back. */
    private void claimJob(ServerLevel server, BlockPos at) {
        var poi = server.getPoiManager();
        // take() marks the POI occupied. The narrow radius is tried first and the wide one only if
        // that finds nothing, and the (h, p) -> true filter accepts any free job block.
        poi.take(VillagerProfession.ALL_ACQUIRABLE_JOBS, (h, p) -> true, at, HOME_CLAIM_RADIUS)
                .or(() -> poi.take(VillagerProfession.ALL_ACQUIRABLE_JOBS, (h, p) -> true, at, POI_SEARCH_RADIUS))
                .ifPresent(p -> {
                    jobPoi = p.immutable();
                    profession = MerfolkProfessions.professionAt(server, p);
                    // A job block whose profession professionAt cannot name is released at once,
                    // leaving jobPoi null so ClaimPoiGoal keeps looking.
                    if (profession == null) {
                        MerfolkEntity.releasePoiIfPresent(server, p);
                        jobPoi = null;
                    }
                });
    }

    /** Drops the job claim; the tradesfolk looks for another job block. */
    private void loseJob(ServerLevel server, String why) {
        MerfolkEntity.releasePoiIfPresent(server, jobPoi);
        // The anchor is cleared only if it sat on the lost block; aiStep then re-anchors where the
        // tengu stands, with the temple radius.
        if (jobPoi != null && jobPoi.equals(anchorPos)) anchorPos = null;
        jobPoi = null;
        profession = null;
        // Dropping the offers makes getOffers rebuild them, while the trade XP is kept.
        offers = null;
        lastWorkReason = why;
    }

    public String professionName() {
        // Prints the profession's identifier; installTierOffers uses it as its recorded profession
        // text.
        return profession == null ? "(none)" : profession.identifier().toString();
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Only removals that destroy the entity, such as death or discard, give back the claims.
        // Unloading keeps them, so the tengu still holds them when its chunk returns.
        if (reason.shouldDestroy() && level() instanceof ServerLevel server) {
            if (homePoi != null) MerfolkEntity.releasePoiIfPresent(server, homePoi);
            if (jobPoi != null) MerfolkEntity.releasePoiIfPresent(server, jobPoi);
        }
        super.remove(reason);
    }

    public String bedName() {
        return homePoi == null ? "(none)" : homePoi.toShortString();
    }

    public String jobName() {
        return jobPoi == null ? "(none)" : jobPoi.toShortString();
    }

    public String lastWorkReason() { return lastWorkReason; }

    // --- active duties -----------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        // Wings beat while it is in the air.
        if (!level().isClientSide() && !onGround() && !isInWater() && tickCount % WING_FLAP_INTERVAL == 0) {
            // Sounds on the server at most once per WING_FLAP_INTERVAL ticks of tickCount, and
            // only while the tengu is neither on ground nor in water.
            SoundEvent s = roleSound(Sound.WING_FLAP);
            if (s != null) playSound(s, 0.6F, 1.0F);
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Everything below runs on the server only.
        if (this.level().isClientSide() || !(this.level() instanceof ServerLevel server)) return;

        // Re-evaluated on every call, so the anchor pull pauses as soon as bedtime begins, even
        // before SleepInBedGoal starts.
        tickBedtimeLatch();
        // Anchor at the job block when there is one, otherwise a wider anchor where it stands.
        if (this.anchorPos == null) {
            // Example: a tradesfolk spawned with no free job block is first anchored where it
            // stands, with 40/12. Once ClaimPoiGoal gives it a job block, the branch below sees
            // the temple radius and moves the anchor to the block, with 16/6.
            if (jobPoi != null && mayHoldJob()) setAnchor(jobPoi, TENGU_WORKER_ANCHOR_RADIUS, TENGU_WORKER_ANCHOR_RADIUS_Y);
            else setAnchor(blockPosition(), TENGU_TEMPLE_ANCHOR_RADIUS, TENGU_TEMPLE_ANCHOR_RADIUS_Y);
        } else if (jobPoi != null && mayHoldJob() && anchorRadius == TENGU_TEMPLE_ANCHOR_RADIUS) {
            setAnchor(jobPoi, TENGU_WORKER_ANCHOR_RADIUS, TENGU_WORKER_ANCHOR_RADIUS_Y);
        }

        // The pre-decrement reaches zero exactly once, on the tick the baby grows up, which is
        // when the scale modifier comes off.
        if (babyAge > 0 && --babyAge == 0) applyBabyScale();
        if (loveTicks > 0) --loveTicks;
        if (breedCooldown > 0) --breedCooldown;

        // Claim checks are throttled to one tick in POI_SCAN_INTERVAL.
        if ((tickCount % POI_SCAN_INTERVAL) != 0) return;

        // Drop claims whose POI no longer exists.
        boolean jobBlockStillThere = jobPoi != null && server.getPoiManager()
                .getInSquare(VillagerProfession.ALL_ACQUIRABLE_JOBS, jobPoi, 1, PoiManager.Occupancy.ANY)
                .anyMatch(r -> r.getPos().equals(jobPoi));
        // The job block counts as present only if a job POI sits exactly on jobPoi, whatever its
        // occupancy; a missing one ends the job through loseJob.
        if (jobPoi != null && !jobBlockStillThere) {
            loseJob(server, "the POI manager took its job block back");
        }
        // A bed that is no longer a HOME POI is released and forgotten, so ClaimPoiGoal can look
        // for another.
        if (homePoi != null && !server.getPoiManager().existsAtPosition(PoiTypes.HOME, homePoi)) {
            MerfolkEntity.releasePoiIfPresent(server, homePoi);
            homePoi = null;
        }
    }

    /** Suspends the anchor pull during bedtime for a tengu with a claimed bed. */
    private void tickBedtimeLatch() {
        // Uses the same condition as SleepInBedGoal.canUse; the setter is called only when the
        // value changes.
        boolean bedtime = homePoi != null && getTarget() == null
                && BeastFactions.isSleepTime(this) && !level().isBrightOutside();
        if (bedtime != isAnchorSuspended()) setAnchorSuspended(bedtime);
    }

    // --- the work anchor -----------------------------------------------------

    public void setAnchor(BlockPos pos, int radius) { setAnchor(pos, radius, anchorRadiusY); }

    public void setAnchor(BlockPos pos, int radius, int radiusY) {
        this.anchorPos = pos;
        // Negative radii are clamped to 0, which shrinks the box to the anchor's own column or
        // layer.
        this.anchorRadius = Math.max(0, radius);
        this.anchorRadiusY = Math.max(0, radiusY);
    }

    public BlockPos getAnchorPos() { return anchorPos; }

    public int getAnchorRadius() { return anchorRadius; }

    public int getAnchorRadiusY() { return anchorRadiusY; }

    /** Horizontal distance from the anchor block's center; zero with no anchor set. */
    public double horizontalDistanceToAnchor() {
        // Measured from the block centre. For example, standing at x 10.5, z 0.5 with the anchor
        // at 0, y, 0 gives dx 10 and dz 0, so the distance is 10.
        if (anchorPos == null) return 0.0;
        double dx = getX() - (anchorPos.getX() + 0.5);
        double dz = getZ() - (anchorPos.getZ() + 0.5);
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Vertical distance from the anchor; zero with no anchor set. */
    public double verticalDistanceToAnchor() {
        // Compares feet height with the anchor block's bottom face, with no centre offset.
        return anchorPos == null ? 0.0 : Math.abs(getY() - anchorPos.getY());
    }

    public boolean isAnchorSuspended() { return suspendAnchor; }

    public void setAnchorSuspended(boolean suspended) { this.suspendAnchor = suspended; }

    public int anchorStuckTicks() { return anchorStuckTicks; }

    /**
     * Unlike ReturnToAnchorGoal's round horizontal test, this is a box on block coordinates. With
     * anchor 0,64,0 and radii 16/6, 16,70,-16 is inside and 17,64,0 is not; with no anchor, every
     * position is inside.
     */
    boolean withinAnchor(BlockPos pos) {
        if (anchorPos == null) return true;
        int dx = Math.abs(pos.getX() - anchorPos.getX());
        int dz = Math.abs(pos.getZ() - anchorPos.getZ());
        int dy = Math.abs(pos.getY() - anchorPos.getY());
        return dx <= anchorRadius && dz <= anchorRadius && dy <= anchorRadiusY;
    }

    /** Teleports onto target or up to two blocks above it, wherever feet and head are free. */
    boolean snapToValidatedCell(BlockPos target) {
        Level level = level();
        // Tries the target block and the two above it, lowest first. The first cell where both
        // that block and the one above are non-solid wins, and the tengu is placed at its centre.
        // If all three are blocked, nothing moves and false is returned.
        for (int dy = 0; dy <= 2; dy++) {
            BlockPos c = target.above(dy);
            boolean feet = !level.getBlockState(c).isSolid();
            boolean head = !level.getBlockState(c.above()).isSolid();
            if (feet && head) {
                // Stops the current path so it is not continued from the new spot.
                getNavigation().stop();
                snapTo(c.getX() + 0.5, c.getY(), c.getZ() + 0.5, getYRot(), getXRot());
                return true;
            }
        }
        return false;
    }

    // --- babies and breeding -----------------------------------------------------

    public boolean isBaby() { return babyAge > 0; }

    public void setBaby(boolean baby) {
        // Becoming a baby restarts the full BABY_TICKS countdown.
        babyAge = baby ? BABY_TICKS : 0;
        applyBabyScale();
    }

    /** Adds or removes the baby scale modifier to match isBaby(). */
    private void applyBabyScale() {
        AttributeInstance inst = getAttribute(Attributes.SCALE);
        if (inst == null) return;
        boolean wanted = isBaby();
        // Checks for the modifier first, so repeated calls neither stack it nor try to remove a
        // missing one.
        boolean present = inst.getModifier(BABY_SCALE_ID) != null;
        if (wanted && !present) {
            // The modifier is transient and so is not saved; readAdditionalSaveData reapplies it
            // from babyAge.
            inst.addTransientModifier(new AttributeModifier(BABY_SCALE_ID, -BABY_SCALE, AttributeModifier.Operation.ADD_VALUE));
        } else if (!wanted && present) {
            inst.removeModifier(BABY_SCALE_ID);
        }
        // Resizes the hitbox to the new scale.
        refreshDimensions();
    }

    /** A baby or a tengu on breed cooldown is never in love, even with loveTicks left. */
    public boolean isInLove() { return loveTicks > 0 && !isBaby() && breedCooldown == 0; }

    void breedWith(ServerLevel server, TenguEntity partner) {
        TenguEntity child = ModEntities.TENGU.create(server, EntitySpawnReason.BREEDING);
        // Creation can return null, in which case neither parent loses love or gains cooldown.
        if (child == null) return;
        child.snapTo(getX(), getY(), getZ(), getYRot(), 0.0F);
        // The child takes its role at birth and grows into it.
        child.setRole(child.rollRole());
        // The child becomes a baby before finalizeSpawn, so mayHoldJob is false and it claims no
        // job at birth; its chosen role is kept.
        child.setBaby(true);
        child.finalizeSpawn(server, server.getCurrentDifficultyAt(child.blockPosition()), EntitySpawnReason.BREEDING, null);
        server.addFreshEntity(child);
        // Clearing love on both ends both breed goals at their next canContinueToUse check, and
        // the cooldown blocks feeding for BREED_COOLDOWN ticks.
        this.loveTicks = 0;
        partner.loveTicks = 0;
        this.breedCooldown = BREED_COOLDOWN;
        partner.breedCooldown = BREED_COOLDOWN;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // The food check comes first: a fed adult with no love and no cooldown takes the food even
        // if it is a trader.
        boolean food = held.is(Items.BREAD) || held.is(Items.CARROT) || held.is(Items.POTATO) || held.is(Items.BEETROOT);
        if (food && !isBaby() && loveTicks == 0 && breedCooldown == 0) {
            if (!level().isClientSide()) {
                loveTicks = LOVE_TICKS;
                // Creative players keep the item.
                if (!player.getAbilities().instabuild) held.shrink(1);
            }
            return InteractionResult.SUCCESS;
        }
        // Apart from feeding above, a sleeping tengu neither trades nor accepts a click.
        if (isSleeping()) return clickRefusal();
        // Traders deal with one player at a time.
        if (mayTrade() && getTradingPlayer() == null && isAlive()) {
            // The client only reports success; the server sets the trading player and opens the
            // screen at the trade level for the current XP.
            if (!level().isClientSide()) {
                setTradingPlayer(player);
                openTradingScreen(player, getDisplayName(), BeastTrading.levelForXp(villagerXp));
            }
            return InteractionResult.SUCCESS;
        }
        return clickRefusal();
    }

    private InteractionResult clickRefusal() {
        if (!level().isClientSide()) {
            boolean trader = mayTrade();
            // A trader answers with its "no" trade sound, any other tengu with its idle sound.
            SoundEvent s = trader ? roleSound(Sound.TRADE_NO) : getAmbientSound();
            if (s != null) {
                // A null player sends the sound to everyone nearby, the clicker included.
                level().playSound(null, getX(), getY(), getZ(), s, getSoundSource(), 1.0F, 1.0F);
            }
        }
        return InteractionResult.SUCCESS;
    }

    // --- save/restore ----------------------------------------------------------

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("TenguRole", role().ordinal());
        output.putLong("TenguRestockTime", this.lastRestockGameTime);
        if (anchorPos != null) {
            // The anchor fields are written only together, and only when an anchor exists; when
            // they are absent, readAdditionalSaveData falls back to worker values.
            output.putLong("TenguAnchorPos", anchorPos.asLong());
            output.putInt("TenguAnchorRadius", anchorRadius);
            output.putInt("TenguAnchorRadiusY", anchorRadiusY);
        }
        if (homePoi != null) output.putLong("TenguHomePoi", homePoi.asLong());
        if (jobPoi != null) output.putLong("TenguJobPoi", jobPoi.asLong());
        if (profession != null) output.putString("TenguProfession", profession.identifier().toString());
        // Love time is not written, so a reloaded tengu starts with loveTicks at zero.
        output.putInt("TenguBabyAge", babyAge);
        output.putInt("TenguBreedCooldown", breedCooldown);
        output.putInt("TenguTradeXp", villagerXp);
        // An empty or never-built offer list is not written; on load it stays null and getOffers
        // rebuilds it.
        if (offers != null && !offers.isEmpty()) {
            output.store("TenguOffers", MerchantOffers.CODEC, offers);
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The role is read first because installGuardGoals below depends on it; setRole also marks
        // it chosen, and an out-of-range ordinal becomes NORMAL.
        input.getInt("TenguRole").ifPresent(i -> {
            Role[] all = Role.values();
            setRole(i >= 0 && i < all.length ? all[i] : Role.NORMAL);
        });
        this.lastRestockGameTime = input.getLong("TenguRestockTime").orElse(0L);
        this.villagerXp = input.getInt("TenguTradeXp").orElse(0);
        this.offers = input.read("TenguOffers", MerchantOffers.CODEC).orElse(null);
        // The installed flag is not saved, so a reloaded guard needs its goals again.
        installGuardGoals();
        this.anchorPos = input.getLong("TenguAnchorPos").map(BlockPos::of).orElse(null);
        this.anchorRadius = input.getInt("TenguAnchorRadius").orElse(TENGU_WORKER_ANCHOR_RADIUS);
        // A save with a radius but no vertical reach gets the reach that matches its radius: a
        // radius of 40 gives 12, anything else gives 6.
        this.anchorRadiusY = input.getInt("TenguAnchorRadiusY")
                .orElse(anchorRadius == TENGU_TEMPLE_ANCHOR_RADIUS
                        ? TENGU_TEMPLE_ANCHOR_RADIUS_Y : TENGU_WORKER_ANCHOR_RADIUS_Y);
        // Stall counting starts over after a load.
        this.anchorStuckTicks = 0;
        this.homePoi = input.getLong("TenguHomePoi").map(BlockPos::of).orElse(null);
        this.jobPoi = input.getLong("TenguJobPoi").map(BlockPos::of).orElse(null);
        this.babyAge = input.getInt("TenguBabyAge").orElse(0);
        // Reapplied after babyAge is read, because the scale modifier itself is not saved.
        applyBabyScale();
        this.breedCooldown = input.getInt("TenguBreedCooldown").orElse(0);
        // The profession is stored as its identifier text and rebuilt as a key in the villager
        // profession registry.
        this.profession = input.getString("TenguProfession")
                .map(Identifier::parse)
                .map(id -> ResourceKey.create(Registries.VILLAGER_PROFESSION, id))
                .orElse(null);
    }

    // --- trading ---------------------------------------------------------------

    public int lastTierAttempted() { return lastTierAttempted; }

    public int lastTierOffersAdded() { return lastTierOffersAdded; }

    public String lastTierProfession() { return lastTierProfession; }

    @Override
    public void setTradingPlayer(@Nullable Player player) { this.tradingPlayer = player; }

    @Override
    @Nullable
    public Player getTradingPlayer() { return tradingPlayer; }

    @Override
    public MerchantOffers getOffers() {
        // Built lazily; only the server fills it. The merchant's list is the deed table.
        if (offers == null) {
            // The list is built only while it is null: the merchant's comes from TenguDeedOffers
            // on the server, and a profession's gets every tier from 1 to the current level.
            // Without a resolvable profession, the empty list is kept.
            offers = new MerchantOffers();
            if (role() == Role.UNDEFINED_TRADER) {
                if (!level().isClientSide()) TenguDeedOffers.fill(offers);
            } else if (level() instanceof ServerLevel server) {
                VillagerProfession prof = professionValue(server);
                if (prof != null) {
                    int tier = BeastTrading.levelForXp(villagerXp);
                    // Example: if levelForXp gives 3, tiers 1, 2 and 3 are added in that order.
                    for (int t = 1; t <= tier; t++) BeastTrading.addOffersForLevel(server, this, prof, t, offers);
                }
            }
        }
        return offers;
    }

    @Nullable
    private VillagerProfession professionValue(ServerLevel server) {
        // Turns the stored key into the registry entry; the result is null when no key is set or
        // the registry lacks it.
        if (profession == null) return null;
        return server.registryAccess().lookupOrThrow(Registries.VILLAGER_PROFESSION)
                .getOptional(profession).orElse(null);
    }

    @Override
    public void overrideOffers(MerchantOffers newOffers) { this.offers = newOffers; }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        // Counts the use toward the offer's stock.
        offer.increaseUses();
        // Setting the ambient timer negative postpones the next idle sound after a trade.
        ambientSoundTime = -getAmbientSoundInterval();
        // The levels before and after the XP gain decide whether new tiers open; a gain that moves
        // level 1 to 2 installs tier 2 only.
        int before = BeastTrading.levelForXp(villagerXp);
        villagerXp += offer.getXp();
        int after = BeastTrading.levelForXp(villagerXp);
        // Only profession trades grow with the trade level; the merchant's deeds do not.
        if (after > before && role() == Role.TRADESFOLK && level() instanceof ServerLevel server) {
            installTierOffers(server, before, after);
        }
        if (offer.shouldRewardExp() && !level().isClientSide()) {
            // Drops 3 to 6 experience, half a block above the feet.
            int amount = 3 + random.nextInt(4);
            level().addFreshEntity(new ExperienceOrb(level(), getX(), getY() + 0.5, getZ(), amount));
        }
        // Resends so an open screen shows the new uses, XP and any added tiers.
        MerchantOffers current = getOffers();
        // The full list and level are pushed to the trading player's open menu only while a player
        // is set and there are offers.
        Player player = getTradingPlayer();
        if (player != null && !current.isEmpty()) {
            player.sendMerchantOffers(player.containerMenu.containerId, current, BeastTrading.levelForXp(villagerXp),
                    getVillagerXp(), showProgressBar(), canRestock());
        }
    }

    /** Adds the offers of every tier in (before, after] and records the outcome. */
    void installTierOffers(ServerLevel sl, int before, int after) {
        VillagerProfession prof = professionValue(sl);
        lastTierAttempted = after;
        // The attempted tier is recorded in every case, and -1 remains as the count if no
        // profession resolves.
        lastTierOffersAdded = -1;
        lastTierProfession = prof == null ? "NULL PROFESSION" : professionName();
        if (prof == null) return;
        int added = 0;
        // Covers the tiers above before, up to after: before 1 and after 3 adds tiers 2 and 3 and
        // sums their counts.
        for (int tier = before + 1; tier <= after; tier++) {
            added += BeastTrading.addOffersForLevel(sl, this, prof, tier, getOffers());
        }
        lastTierOffersAdded = added;
    }

    @Override
    public void notifyTradeUpdated(ItemStack stack) {}

    @Override
    public int getVillagerXp() { return villagerXp; }

    @Override
    public void overrideXp(int xp) {
        // Raising XP installs newly reached tiers just as a trade would; lowering it removes no
        // offers.
        int before = BeastTrading.levelForXp(villagerXp);
        villagerXp = xp;
        int after = BeastTrading.levelForXp(villagerXp);
        if (after > before && role() == Role.TRADESFOLK && level() instanceof ServerLevel sl) installTierOffers(sl, before, after);
    }

    @Override
    public boolean showProgressBar() { return true; }

    @Override
    public SoundEvent getNotifyTradeSound() {
        SoundEvent s = roleSound(Sound.TRADE_YES);
        // Falls back to the tradesfolk sound if the role's lookup yields none.
        return s != null ? s : ModSounds.MOB_TENGU_TRADESFOLK_TRADE_YES;
    }

    @Override
    public boolean isClientSide() { return level().isClientSide(); }

    /**
     * The client is told that every tengu restocks; the actual conditions are in maybeRestock.
     */
    @Override
    public boolean canRestock() { return true; }

    public boolean stillValid(Player player) {
        // 64 is eight blocks squared, the same range TradeFreezeGoal uses.
        return getTradingPlayer() == player && isAlive() && distanceToSqr(player) <= 64.0;
    }

    public long lastRestockTime() { return lastRestockGameTime; }

    /** Number of sold-out offers, or -1 when no offers were generated yet. */
    public int outOfStockOfferCount() {
        MerchantOffers list = offers;
        // -1 tells an unbuilt list apart from one with no sold-out offers.
        if (list == null) return -1;
        int n = 0;
        for (MerchantOffer o : list) {
            if (o.isOutOfStock()) n++;
        }
        return n;
    }

    /** Tradesfolk reset their offers at the job block once per RESTOCK_INTERVAL, if anything sold out. */
    void maybeRestock() {
        // A restock requires the server side, a tradesfolk, no open screen and a built, non-empty
        // list.
        if (!(level() instanceof ServerLevel)) return;
        if (role() != Role.TRADESFOLK) return;
        if (tradingPlayer != null) return;
        MerchantOffers list = offers;
        if (list == null || list.isEmpty()) return;
        long now = level().getGameTime();
        // Example: with the last restock at 12000 and now at 20000, 20000 < 24000, so nothing
        // happens; from 24000 on, it may restock. From the initial 0, the first restock can come
        // once game time reaches 12000.
        if (now < lastRestockGameTime + RESTOCK_INTERVAL) return;
        boolean anyEmpty = false;
        for (MerchantOffer o : list) {
            if (o.isOutOfStock()) {
                anyEmpty = true;
                break;
            }
        }
        if (!anyEmpty) return;
        // Once any offer is sold out, every offer's uses are reset, not only the sold-out ones.
        for (MerchantOffer o : list) {
            o.resetUses();
        }
        lastRestockGameTime = now;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The grudge is recorded before super runs, so it holds even when the damage is cancelled.
        if (source.getEntity() instanceof Player player) {
            // getEntity is the responsible entity, so damage from a player's projectile records a
            // grudge too.
            BeastFactions.rememberGrudge(player, level.getGameTime());
        }
        return super.hurtServer(level, source, amount);
    }

    /**
     * Exposes the goal list for debug output.
     */
    public Set<WrappedGoal> debugGoals() { return goalSelector.getAvailableGoals(); }

    // --- sounds ------------------------------------------------------------------

    enum Sound { IDLE, HURT, DEATH, TRADE_YES, TRADE_NO, WORK, WING_FLAP }

    /** The role's own sound set: each role has the same seven events. */
    SoundEvent roleSound(Sound sound) {
        // The default branch covers NORMAL; each inner switch covers all seven Sound values.
        return switch (role()) {
            case GUARD -> switch (sound) {
                case IDLE -> ModSounds.MOB_TENGU_GUARD_IDLE;
                case HURT -> ModSounds.MOB_TENGU_GUARD_HURT;
                case DEATH -> ModSounds.MOB_TENGU_GUARD_DEATH;
                case TRADE_YES -> ModSounds.MOB_TENGU_GUARD_TRADE_YES;
                case TRADE_NO -> ModSounds.MOB_TENGU_GUARD_TRADE_NO;
                case WORK -> ModSounds.MOB_TENGU_GUARD_WORK;
                case WING_FLAP -> ModSounds.MOB_TENGU_GUARD_WING_FLAP;
            };
            case TRADESFOLK -> switch (sound) {
                case IDLE -> ModSounds.MOB_TENGU_TRADESFOLK_IDLE;
                case HURT -> ModSounds.MOB_TENGU_TRADESFOLK_HURT;
                case DEATH -> ModSounds.MOB_TENGU_TRADESFOLK_DEATH;
                case TRADE_YES -> ModSounds.MOB_TENGU_TRADESFOLK_TRADE_YES;
                case TRADE_NO -> ModSounds.MOB_TENGU_TRADESFOLK_TRADE_NO;
                case WORK -> ModSounds.MOB_TENGU_TRADESFOLK_WORK;
                case WING_FLAP -> ModSounds.MOB_TENGU_TRADESFOLK_WING_FLAP;
            };
            case UNDEFINED_TRADER -> switch (sound) {
                case IDLE -> ModSounds.MOB_TENGU_UNDEFINED_TRADER_IDLE;
                case HURT -> ModSounds.MOB_TENGU_UNDEFINED_TRADER_HURT;
                case DEATH -> ModSounds.MOB_TENGU_UNDEFINED_TRADER_DEATH;
                case TRADE_YES -> ModSounds.MOB_TENGU_UNDEFINED_TRADER_TRADE_YES;
                case TRADE_NO -> ModSounds.MOB_TENGU_UNDEFINED_TRADER_TRADE_NO;
                case WORK -> ModSounds.MOB_TENGU_UNDEFINED_TRADER_WORK;
                case WING_FLAP -> ModSounds.MOB_TENGU_UNDEFINED_TRADER_WING_FLAP;
            };
            default -> switch (sound) {
                case IDLE -> ModSounds.MOB_TENGU_NORMAL_IDLE;
                case HURT -> ModSounds.MOB_TENGU_NORMAL_HURT;
                case DEATH -> ModSounds.MOB_TENGU_NORMAL_DEATH;
                case TRADE_YES -> ModSounds.MOB_TENGU_NORMAL_TRADE_YES;
                case TRADE_NO -> ModSounds.MOB_TENGU_NORMAL_TRADE_NO;
                case WORK -> ModSounds.MOB_TENGU_NORMAL_WORK;
                case WING_FLAP -> ModSounds.MOB_TENGU_NORMAL_WING_FLAP;
            };
        };
    }

    @Override
    protected SoundEvent getAmbientSound() { return roleSound(Sound.IDLE); }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) { return roleSound(Sound.HURT); }

    @Override
    protected SoundEvent getDeathSound() { return roleSound(Sound.DEATH); }

    // --- goals -------------------------------------------------------------------

    /** Periodically claims a free bed and (for traders) a job block nearby. Never runs as an active goal. */
    static class ClaimPoiGoal extends Goal {
        private final TenguEntity tengu;
        /**
         * Counts canUse calls, not ticks; it resets to POI_SCAN_INTERVAL after each search and to
         * FAILED_SCAN_BACKOFF after a failed one.
         */
        private int cooldown;

        ClaimPoiGoal(TenguEntity tengu) {
            this.tengu = tengu;
        }

        @Override
        public boolean canUse() {
            // Guards and babies want no bed, and only adult tradesfolk want a job; when neither is
            // wanted, the goal returns before touching the POI manager.
            boolean wantBed = tengu.mayHoldBed() && tengu.homePoi == null;
            boolean wantJob = tengu.mayHoldJob() && tengu.jobPoi == null;
            if (!wantBed && !wantJob) return false;
            if (cooldown > 0) { cooldown--; return false; }
            // Set before searching; the failure check below may lengthen it.
            cooldown = POI_SCAN_INTERVAL;
            if (!(tengu.level() instanceof ServerLevel server)) return false;
            var poi = server.getPoiManager();
            BlockPos at = tengu.blockPosition();
            if (wantBed) {
                // Uses the same two rings as claimJob, within 9 first and then within 16, taking
                // any free HOME POI.
                poi.take(h -> h.is(PoiTypes.HOME), (h, p) -> true, at, HOME_CLAIM_RADIUS)
                        .or(() -> poi.take(h -> h.is(PoiTypes.HOME), (h, p) -> true, at, POI_SEARCH_RADIUS))
                        .ifPresent(p -> tengu.homePoi = p.immutable());
            }
            if (wantJob) tengu.claimJob(server, at);
            // Example: a tradesfolk that got a bed but no job block waits FAILED_SCAN_BACKOFF
            // calls before the next try, not POI_SCAN_INTERVAL.
            if ((wantBed && tengu.homePoi == null) || (wantJob && tengu.jobPoi == null)) cooldown = FAILED_SCAN_BACKOFF;
            // Never becomes active; all claiming happens as a side effect of canUse.
            return false;
        }
    }

    /** Walks (or flies) to the claimed bed at night and sleeps there. */
    static class SleepInBedGoal extends Goal {
        /**
         * Compared squared against blockPosition distance, so the tengu sleeps within 2 blocks of
         * the bed block: offsets 2,0,0 and 1,1,1 count, 2,1,0 does not.
         */
        private static final double REACH = 2.0;
        private final TenguEntity tengu;
        /**
         * Consecutive ticks without getting closer, and the last distance they are measured
         * against.
         */
        private int stallTicks;
        private double lastStallDistSqr = Double.MAX_VALUE;

        SleepInBedGoal(TenguEntity tengu) {
            this.tengu = tengu;
            // Holding MOVE, JUMP and LOOK keeps the stroll, look and work goals out while it heads
            // to bed.
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Starts only with a claimed bed, no target, at sleep time, and when it is not bright
            // outside.
            return tengu.homePoi != null && tengu.getTarget() == null
                    && BeastFactions.isSleepTime(tengu) && !tengu.level().isBrightOutside();
        }

        @Override
        public boolean canContinueToUse() {
            // Once started, it continues until it is bright outside or the bed claim is gone, even
            // if a target appears.
            return tengu.homePoi != null && !tengu.level().isBrightOutside();
        }

        @Override
        public void start() {
            // Suspends the anchor so ReturnToAnchorGoal does not pull the tengu away from a bed
            // outside the anchor box.
            tengu.setAnchorSuspended(true);
            stallTicks = 0;
            lastStallDistSqr = Double.MAX_VALUE;
            BlockPos bed = tengu.homePoi;
            if (bed != null) tengu.getNavigation().moveTo(bed.getX() + 0.5, bed.getY(), bed.getZ() + 0.5, 1.0);
        }

        @Override
        public void tick() {
            BlockPos bed = tengu.homePoi;
            if (bed == null) return;
            // Within reach, it lies down once and stops counting stalls, staying asleep until stop
            // runs.
            if (tengu.blockPosition().distSqr(bed) <= REACH * REACH) {
                if (!tengu.isSleeping()) tengu.startSleeping(bed);
                stallTicks = 0;
                return;
            }
            // A finished or failed path is restarted on each tick the navigation is done.
            if (tengu.getNavigation().isDone()) {
                tengu.getNavigation().moveTo(bed.getX() + 0.5, bed.getY(), bed.getZ() + 0.5, 1.0);
            }
            double d = tengu.blockPosition().distSqr(bed);
            // No progress means there is no path, or the distance did not shrink since the last
            // tick.
            boolean noProgress = tengu.getNavigation().isDone() || tengu.getNavigation().getPath() == null
                    || d >= lastStallDistSqr;
            lastStallDistSqr = d;
            stallTicks = noProgress ? stallTicks + 1 : 0;
            // After STALL_RESCUE_TICKS such ticks in a row, it teleports onto the bed or up to two
            // blocks above it.
            if (stallTicks >= STALL_RESCUE_TICKS) {
                stallTicks = 0;
                tengu.snapToValidatedCell(bed);
            }
        }

        @Override
        public void stop() {
            tengu.setAnchorSuspended(false);
            if (tengu.isSleeping()) tengu.stopSleeping();
            // Waking, releasing the anchor and stopping the path happen together when night ends
            // or the bed is lost.
            tengu.getNavigation().stop();
        }
    }

    /** Holds the tengu still while a nearby player is trading with it. */
    static class TradeFreezeGoal extends Goal {
        private final TenguEntity tengu;

        TradeFreezeGoal(TenguEntity tengu) {
            this.tengu = tengu;
            // Only MOVE is taken, so the tengu can still turn its head while frozen.
            setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            Player p = tengu.getTradingPlayer();
            // Uses the same eight-block range as stillValid; beyond it, the goal ends.
            return tengu.isAlive() && p != null && tengu.distanceToSqr(p) <= 64.0;
        }

        @Override
        public void start() {
            tengu.getNavigation().stop();
        }

        @Override
        public void stop() {
            // Ending the freeze also ends the trade on the tengu's side, so another player can
            // then trade.
            tengu.setTradingPlayer(null);
        }
    }

    /** Pairs two willing tengu when a spare bed is nearby. */
    static class TenguBreedGoal extends Goal {
        /**
         * Partners are searched in the bounding box grown by 8 blocks, breeding happens within 3
         * blocks, and a bed with space must exist within 16.
         */
        private static final double PARTNER_RANGE = 8.0;
        private static final double BREED_REACH = 3.0;
        private static final int BED_SEARCH = 16;
        private final TenguEntity tengu;
        /**
         * Chosen in canUse and cleared in stop.
         */
        @Nullable private TenguEntity partner;

        TenguBreedGoal(TenguEntity tengu) {
            this.tengu = tengu;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Each reason for not starting is passed to VillagerDebug.log.
            if (!tengu.isInLove()) {
                VillagerDebug.log(tengu, "BREED",
                        "not willing -- FEED IT BY RIGHT-CLICKING with bread, carrot, potato or beetroot");
                return false;
            }
            if (!(tengu.level() instanceof ServerLevel server)) return false;
            // A spare bed is a HOME POI with space within BED_SEARCH; it is only checked here, not
            // claimed.
            boolean spareBed = server.getPoiManager()
                    .findClosest(h -> h.is(PoiTypes.HOME), tengu.blockPosition(), BED_SEARCH,
                            PoiManager.Occupancy.HAS_SPACE).isPresent();
            if (!spareBed) {
                VillagerDebug.log(tengu, "BREED", "willing, but NO SPARE BED within 16");
                return false;
            }
            List<TenguEntity> willing = tengu.level()
                    .getEntitiesOfClass(TenguEntity.class, tengu.getBoundingBox().inflate(PARTNER_RANGE),
                            other -> other != tengu && other.isAlive() && other.isInLove());
            // The first willing tengu in the query result is taken.
            partner = willing.isEmpty() ? null : willing.getFirst();
            return partner != null;
        }

        @Override
        public boolean canContinueToUse() {
            // Ends as soon as either side stops being in love, which breedWith causes by clearing
            // both.
            return partner != null && partner.isAlive() && tengu.isInLove() && partner.isInLove();
        }

        @Override
        public void tick() {
            if (partner == null) return;
            tengu.getLookControl().setLookAt(partner, 10.0F, 10.0F);
            // Approaches until within BREED_REACH, re-pathing on each tick while farther away.
            if (tengu.distanceToSqr(partner) > BREED_REACH * BREED_REACH) {
                tengu.getNavigation().moveTo(partner, 1.0);
                return;
            }
            // Only one of the pair spawns the child.
            if (tengu.getUUID().compareTo(partner.getUUID()) < 0 && tengu.level() instanceof ServerLevel server) {
                // Both partners run this goal; the UUID comparison lets only the smaller one call
                // breedWith, so the pair yields one child.
                tengu.breedWith(server, partner);
            }
        }

        @Override
        public void stop() {
            partner = null;
            tengu.getNavigation().stop();
        }
    }

    /** Brings the tengu back once it leaves its anchor box, teleporting it when stuck. */
    private static class ReturnToAnchorGoal extends Goal {
        /**
         * Counted in ticks, because requiresUpdateEveryTick is true.
         */
        private static final int STUCK_TICKS_LIMIT = 200;
        private final TenguEntity tengu;
        private final double speed;
        /**
         * Last squared distance to the anchor, used by the stall test.
         */
        private double lastDistSqr = Double.MAX_VALUE;

        ReturnToAnchorGoal(TenguEntity tengu, double speed) {
            this.tengu = tengu;
            this.speed = speed;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /** Past the full box to start, back inside half of it to stop. */
        private boolean beyond(double radiusMul) {
            // With no anchor, the tengu is never beyond it.
            if (tengu.getAnchorPos() == null) return false;
            // Example with a worker anchor of 16/6: the goal starts when the tengu is farther than
            // 16 horizontally or 6 vertically, and keeps going until it is within 8 and 3.
            double rh = tengu.getAnchorRadius() * radiusMul;
            double rv = tengu.getAnchorRadiusY() * radiusMul;
            return tengu.horizontalDistanceToAnchor() > rh || tengu.verticalDistanceToAnchor() > rv;
        }

        private boolean suppressed() {
            // A target, sleep or the bedtime suspension each stop the pull.
            return tengu.getTarget() != null || tengu.isSleeping() || tengu.isAnchorSuspended();
        }

        @Override
        public boolean canUse() { return !suppressed() && beyond(1.0); }

        @Override
        public boolean canContinueToUse() { return !suppressed() && beyond(0.5); }

        @Override
        public boolean requiresUpdateEveryTick() { return true; }

        @Override
        public void start() {
            // The stall counter lives on the tengu, where anchorStuckTicks() reads it.
            tengu.anchorStuckTicks = 0;
            lastDistSqr = Double.MAX_VALUE;
            moveToAnchor();
        }

        @Override
        public void stop() {
            tengu.getNavigation().stop();
            tengu.anchorStuckTicks = 0;
            lastDistSqr = Double.MAX_VALUE;
        }

        @Override
        public void tick() {
            BlockPos anchor = tengu.getAnchorPos();
            if (anchor == null) return;
            // Squared block distance to the anchor; a value equal to or larger than last tick's
            // counts as a stalled tick.
            double d = tengu.blockPosition().distSqr(anchor);
            boolean noPath = tengu.getNavigation().isDone() || tengu.getNavigation().getPath() == null;
            if (noPath || d >= lastDistSqr) {
                tengu.anchorStuckTicks++;
            } else {
                tengu.anchorStuckTicks = 0;
            }
            lastDistSqr = d;
            // Re-paths whenever the navigation has finished or given up.
            if (tengu.getNavigation().isDone()) moveToAnchor();
            // After STUCK_TICKS_LIMIT stalled ticks in a row, it teleports onto the anchor block
            // or up to two blocks above it.
            if (tengu.anchorStuckTicks >= STUCK_TICKS_LIMIT) {
                tengu.anchorStuckTicks = 0;
                tengu.snapToValidatedCell(anchor);
            }
        }

        private void moveToAnchor() {
            BlockPos anchor = tengu.getAnchorPos();
            if (anchor != null) {
                // Targets the anchor block's centre at the configured speed.
                tengu.getNavigation().moveTo(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5, speed);
            }
        }
    }

    /** Goes to the claimed job block during working hours and restocks there. */
    private static class TenguWorkGoal extends MoveToBlockGoal {
        private final TenguEntity tengu;
        /**
         * Stall counter and last distance to the job block, used as in SleepInBedGoal.
         */
        private int stallTicks;
        private double lastStallDistSqr = Double.MAX_VALUE;

        TenguWorkGoal(TenguEntity tengu) {
            // The search range is unused: findNearestBlock always returns the claimed block.
            super(tengu, 1.0, 16, 8);
            this.tengu = tengu;
        }

        @Override
        public boolean canUse() {
            // Only adult tradesfolk run this goal; the other checks record why it did not start in
            // lastWorkReason.
            if (!tengu.mayHoldJob()) return false;
            if (!BeastFactions.isWorkTime(tengu)) {
                tengu.lastWorkReason = "off shift -- it is not working hours";
                return false;
            }
            if (tengu.jobPoi == null) {
                tengu.lastWorkReason = "no job block claimed";
                return false;
            }
            // Read before super.canUse, which counts MoveToBlockGoal's retry delay down or resets
            // it, so a waiting retry can be told apart from a rejected block.
            boolean onCooldown = nextStartTick > 0;
            boolean ok = super.canUse();
            if (ok) {
                tengu.lastWorkReason = "started";
            } else if (onCooldown) {
                tengu.lastWorkReason = "waiting out its retry timer";
            } else {
                tengu.lastWorkReason = "the job block was rejected";
            }
            return ok;
        }

        @Override
        public void start() {
            // The parent start paths toward getMoveToTarget.
            super.start();
            stallTicks = 0;
            lastStallDistSqr = Double.MAX_VALUE;
            // Starting a shift plays the role's work sound.
            SoundEvent s = tengu.roleSound(Sound.WORK);
            if (s != null) tengu.playSound(s, 1.0F, 1.0F);
        }

        @Override
        public void tick() {
            // The parent moves toward the target and updates whether it has been reached.
            super.tick();
            if (isReachedTarget()) {
                // At the block, it tries a restock on each tick; maybeRestock itself enforces the
                // interval and conditions.
                tengu.maybeRestock();
                stallTicks = 0;
                return;
            }
            // Uses the same stall test as SleepInBedGoal, measured to the job block itself.
            double d = tengu.blockPosition().distSqr(blockPos);
            boolean noProgress = tengu.getNavigation().isDone() || tengu.getNavigation().getPath() == null
                    || d >= lastStallDistSqr;
            lastStallDistSqr = d;
            stallTicks = noProgress ? stallTicks + 1 : 0;
            if (stallTicks >= STALL_RESCUE_TICKS) {
                stallTicks = 0;
                // The rescue teleport happens only if the job block lies inside the anchor box;
                // otherwise, only the counter restarts.
                if (tengu.withinAnchor(blockPos) && tengu.snapToValidatedCell(blockPos)) {
                    tengu.lastWorkReason = "stalled 10s en route; snapped to its block (validated cell)";
                }
            }
        }

        @Override
        protected boolean findNearestBlock() {
            // The claim replaces the block search: with no claim, there is no target.
            BlockPos claimed = tengu.jobPoi;
            if (claimed == null) {
                tengu.lastWorkReason = "its claim vanished mid-check";
                return false;
            }
            blockPos = claimed;
            return true;
        }

        @Override
        protected BlockPos getMoveToTarget() {
            // PathStub.workTarget picks the point walked to, and canContinueToUse hands that same
            // point to PathStub.stubReason.
            return PathStub.workTarget(tengu, blockPos);
        }

        @Override
        public boolean canContinueToUse() {
            // Only working hours and the claim end a shift; the parent's own try-time limit does
            // not apply here.
            if (!BeastFactions.isWorkTime(tengu)) {
                tengu.lastWorkReason = "off shift -- it is not working hours";
                return false;
            }
            if (tengu.jobPoi == null) {
                tengu.lastWorkReason = "its claim vanished mid-shift";
                return false;
            }
            // The stub reason, if any, becomes the status text; a route problem is reported but
            // does not end the shift.
            String stub = PathStub.stubReason(tengu, getMoveToTarget(), acceptedDistance());
            tengu.lastWorkReason = stub != null ? stub : "working, route in hand";
            return true;
        }

        @Override
        protected boolean isValidTarget(LevelReader level, BlockPos pos) {
            return tengu.jobPoi != null && tengu.jobPoi.equals(pos);
        }

        @Override
        public double acceptedDistance() {
            // How close, in blocks, the tengu must be to getMoveToTarget for the parent to count
            // it as reached.
            return 2.0;
        }
    }
}
