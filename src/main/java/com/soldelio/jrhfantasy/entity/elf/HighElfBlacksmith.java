/*
 * A town-resident elf NPC that keeps almost all of its lasting state in an ElfRecord held by the
 * world's TownRegistry; the entity itself saves only its elfId, two menu selections and the
 * colonist-skin flag. On its first server AI tick it binds to that record, creating one or
 * migrating a legacy save, then claims its job-site and bed POIs and may snap straight to where
 * its schedule puts it. Later ticks run the bow timer, hold fixture elves at their post, refresh
 * nameplates and drop job sites whose POI has vanished. What a player's click does depends on the
 * profession: deed clerks sell deeds, and expedition masters dispatch colonies and sell vehicles,
 * both paid from nearby containers, while all other professions open the vanilla merchant screen
 * with offers rolled from vanilla trade sets and stored on the record. Removing the entity
 * releases its POIs and record, but only when this instance is the one bound to the record.
 */
package com.soldelio.jrhfantasy.entity.elf;

import com.soldelio.jrhfantasy.FantasyCompat;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.economy.ArchitectConfirm;
import com.soldelio.jrhfantasy.entity.elf.economy.ColonyCost;
import com.soldelio.jrhfantasy.entity.elf.economy.DeedVault;
import com.soldelio.jrhfantasy.entity.elf.economy.ElvenDeedBill;
import com.soldelio.jrhfantasy.entity.elf.economy.ElvenDeedBills;
import com.soldelio.jrhfantasy.entity.elf.economy.ElvenDeedCatalogBook;
import com.soldelio.jrhfantasy.entity.elf.economy.ElvenDeedCurrency;
import com.soldelio.jrhfantasy.entity.elf.economy.VehicleCatalog;
import com.soldelio.jrhfantasy.entity.elf.goal.CommonerStrollGoal;
import com.soldelio.jrhfantasy.entity.elf.goal.GoToBedGoal;
import com.soldelio.jrhfantasy.entity.elf.goal.GreetPlayerGoal;
import com.soldelio.jrhfantasy.entity.elf.goal.IdleElfGoal;
import com.soldelio.jrhfantasy.entity.elf.goal.PerformGoal;
import com.soldelio.jrhfantasy.entity.elf.goal.SeekJobGoal;
import com.soldelio.jrhfantasy.entity.elf.goal.SleepGoal;
import com.soldelio.jrhfantasy.entity.elf.goal.VisitAnchorGoal;
import com.soldelio.jrhfantasy.entity.elf.goal.WorkAtForgeGoal;
import com.soldelio.jrhfantasy.entity.elf.schedule.ReconcilePlanner;
import com.soldelio.jrhfantasy.entity.elf.theater.PlayPose;
import com.soldelio.jrhfantasy.entity.elf.town.ColonyExpedition;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.ExpeditionState;
import com.soldelio.jrhfantasy.entity.elf.town.FixtureTrades;
import com.soldelio.jrhfantasy.entity.elf.town.TownCompletion;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.Activity;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.EvalContext;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.SchedulePlanner;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.ScheduleTemplate;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.ScheduleTemplates;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.WeatherKind;
import com.soldelio.jrhfantasy.entity.vehicle.ElvenVehicleBooks;
import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Unit;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * A high elf whose identity ({@code elfId}) is keyed to an
 * {@link ElfRecord} in the world's {@link TownRegistry}. Goals walk it
 * through its schedule (home/job site/bed/anchors), and it trades as a
 * {@link Merchant} through the same trade screen villagers use.
 */
public class HighElfBlacksmith extends PathfinderMob implements Merchant {

    /**
     * Base movement attribute; each goal in registerGoals then applies its own speed factor (0.45
     * to 0.55) to it, and applyArchitectTraits zeroes it for fixture elves.
     */
    public static final double MOVEMENT_SPEED = 0.5;
    /**
     * Used as the FOLLOW_RANGE attribute, which in vanilla also caps how far the navigator will
     * plan a path, so long walks across a town need a large value.
     */
    public static final double ELF_FOLLOW_RANGE = 128.0;
    public static final String ARCHITECT_TITLE = "Elven Architect";
    public static final String EXPEDITION_TITLE = "Elven Expedition Master";
    /**
     * Centre of getVoicePitch; the random jitter there keeps each sound between 1.2 and 1.4.
     */
    public static final float ELF_VOICE_PITCH = 1.3F;

    /**
     * Profession synced as a byte ordinal so the client can read it. getProfession wraps any
     * stored value back into range with floorMod.
     */
    private static final EntityDataAccessor<Byte> DATA_PROFESSION =
            SynchedEntityData.defineId(HighElfBlacksmith.class, EntityDataSerializers.BYTE);

    // Client cosmetic flag: render this NPC wearing the colonist skin.
    private static final EntityDataAccessor<Boolean> DATA_COLONIST_SKIN =
            SynchedEntityData.defineId(HighElfBlacksmith.class, EntityDataSerializers.BOOLEAN);

    // Synced bow-greet timer (ticks remaining).
    private static final EntityDataAccessor<Integer> DATA_BOW_TICKS =
            SynchedEntityData.defineId(HighElfBlacksmith.class, EntityDataSerializers.INT);

    // Synced smithing-lean flag; drives the eased work-lean envelope.
    private static final EntityDataAccessor<Boolean> DATA_WORK_LEAN =
            SynchedEntityData.defineId(HighElfBlacksmith.class, EntityDataSerializers.BOOLEAN);

    // Synced combat-stance flag; drives the eased combat-stance envelope.
    private static final EntityDataAccessor<Boolean> DATA_COMBAT_STANCE =
            SynchedEntityData.defineId(HighElfBlacksmith.class, EntityDataSerializers.BOOLEAN);

    /**
     * Key into the TownRegistry and the only identity stored on the entity. It is null for a
     * freshly spawned elf until bind assigns a random UUID or a load restores one.
     */
    private UUID elfId;
    /**
     * Live record owned by the registry. It is null before the first bind and after detach, and
     * most getters fall back to defaults while it is null.
     */
    private ElfRecord record;
    private TownRegistry registry;
    private ElfRecord legacyCarry;        //record migrated from a legacy save tag, held until the first bind
    /**
     * Non-null while a trade screen is open. mobInteract will not open a second screen for another
     * player, and stillValid compares against this reference.
     */
    private Player tradingPlayer;
    /**
     * Not saved. It is therefore false after each load, so the first tick after binding claims the
     * record's job site and bed again. employAt sets it directly.
     */
    private boolean poiClaimed;
    private Activity reactiveActivity;    //a reactive goal's current pursuit; null = free for planned activity
    /**
     * Planned activity and its anchor, set together through setScheduledPlan. They are cleared
     * together on deactivation and are always null for fixture elves.
     */
    private Activity scheduledActivity;
    private BlockPos scheduledAnchor;
    private boolean activationActive = true;
    private PlayPose performPose;
    private BlockPos performLookTarget;
    /**
     * Each envelope has a previous-tick copy (the O field) so the renderer can interpolate between
     * two ticks.
     */
    private float workLeanEnvelope;      //per-tick eased 0..1; see workLeanAmount
    private float workLeanEnvelopeO;
    private float combatStanceEnvelope;  //per-tick eased 0..1; see combatStanceAmount
    private float combatStanceEnvelopeO;
    /**
     * Index into the deed catalog, saved with the entity. The catalog can shrink, so every use
     * first reduces it with floorMod.
     */
    private int architectSelection;
    /**
     * Separate confirm state for each counter (deed, dispatch, vehicle), so arming one purchase
     * never confirms another.
     */
    private final ArchitectConfirm architectConfirm = new ArchitectConfirm();
    /**
     * A cosmetic colonist has no record. Its despawn game time is held only in memory, and
     * shouldBeSaved keeps the entity out of the save.
     */
    private boolean cosmeticColonist;
    private long cosmeticDespawnTick;
    private final ArchitectConfirm dispatchConfirm = new ArchitectConfirm();
    /**
     * Index into VehicleCatalog.VEHICLE_IDS, saved with the entity and reduced with floorMod
     * before each use.
     */
    private int vehicleSelection;
    private final ArchitectConfirm vehicleConfirm = new ArchitectConfirm();

    public HighElfBlacksmith(EntityType<? extends HighElfBlacksmith> type, Level level) {
        super(type, level);
        // Permanent resident: never despawns.
        this.setPersistenceRequired();
        // Default node budget is too shallow for long town paths.
        this.getNavigation().setMaxVisitedNodesMultiplier(3.0F);
        // Let the navigator open and pass through doors.
        this.getNavigation().setCanOpenDoors(true);
        // The node evaluator must also be told that doors are passable; otherwise the navigator
        // would open doors but still plan around them.
        this.getNavigation().getNodeEvaluator().setCanPassDoors(true);
        // Closed and open wooden doors cost nothing extra to path through.
        this.setPathfindingMalus(PathType.DOOR_WOOD_CLOSED, 0.0F);
        this.setPathfindingMalus(PathType.DOOR_OPEN, 0.0F);
    }

    /**
     * Attribute builder for this entity type. The MOVEMENT_SPEED base set here is what
     * applyArchitectTraits later overwrites with 0 for fixture elves.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes().add(Attributes.MOVEMENT_SPEED, MOVEMENT_SPEED).add(Attributes.FOLLOW_RANGE, ELF_FOLLOW_RANGE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every elf starts as a weaponsmith until bind copies the record's profession or an
        // EggProfession tag overrides it on load.
        builder.define(DATA_PROFESSION, (byte) ElfProfession.WEAPONSMITH.ordinal());
        builder.define(DATA_COLONIST_SKIN, false);
        builder.define(DATA_BOW_TICKS, 0);
        builder.define(DATA_WORK_LEAN, false);
        builder.define(DATA_COMBAT_STANCE, false);
    }

    /** Client: should this NPC render wearing the colonist skin? */
    public boolean hasColonistSkin() {
        return this.entityData.get(DATA_COLONIST_SKIN);
    }

    /** Start the bow-greet timer unless a bow is already running. */
    public void startGreetBow() {
        // The timer is decremented once per server AI tick in customServerAiStep, so a bow lasts
        // 32 ticks. The value is synced so the client can animate it.
        if (this.entityData.get(DATA_BOW_TICKS) <= 0) {
            this.entityData.set(DATA_BOW_TICKS, 32);
        }
    }

    /** Drop a pending bow immediately. */
    public void cancelGreetBow() {
        if (this.entityData.get(DATA_BOW_TICKS) > 0) {
            this.entityData.set(DATA_BOW_TICKS, 0);
        }
    }

    /** Ticks remaining on the bow-greet timer. */
    public int getBowTicksRemaining() {
        return this.entityData.get(DATA_BOW_TICKS);
    }

    /**
     * Server-side switch. The client never reads the flag directly for posing; aiStep eases
     * workLeanEnvelope toward it.
     */
    public void setWorkLeaning(boolean leaning) {
        if (this.entityData.get(DATA_WORK_LEAN) != leaning) {
            this.entityData.set(DATA_WORK_LEAN, leaning);
        }
    }

    public boolean isWorkLeaning() {
        return this.entityData.get(DATA_WORK_LEAN);
    }

    public void setCombatStance(boolean engaged) {
        if (this.entityData.get(DATA_COMBAT_STANCE) != engaged) {
            this.entityData.set(DATA_COMBAT_STANCE, engaged);
        }
    }

    public boolean hasCombatStance() {
        return this.entityData.get(DATA_COMBAT_STANCE);
    }

    /** Work-lean amount, eased 0..1. */
    public float workLeanAmount(float partialTick) {
        // Blends the last two envelope values. For example, previous 0.4, current 0.5 and
        // partialTick 0.5 give 0.45.
        return Mth.lerp(partialTick, this.workLeanEnvelopeO, this.workLeanEnvelope);
    }

    /** Combat-stance amount, eased 0..1. */
    public float combatStanceAmount(float partialTick) {
        return Mth.lerp(partialTick, this.combatStanceEnvelopeO, this.combatStanceEnvelope);
    }

    /** Steps {@code value} toward 1 while {@code on}, toward 0 otherwise, clamped to 0..1. */
    private static float approachEnvelope(float value, boolean on, float inStep, float outStep) {
        // Example: value 0.95, on, inStep 0.1 gives min(1.0, 1.05) = 1.0. Value 0.15, off, outStep
        // 0.2 gives max(0.0, -0.05) = 0.
        return on ? Math.min(1.0f, value + inStep) : Math.max(0.0f, value - outStep);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Lean rises over ~10 ticks and falls over ~5.
        this.workLeanEnvelopeO = this.workLeanEnvelope;
        this.workLeanEnvelope = approachEnvelope(this.workLeanEnvelope, isWorkLeaning(), 0.1f, 0.2f);
        // Stance rises and falls over ~10 ticks.
        this.combatStanceEnvelopeO = this.combatStanceEnvelope;
        this.combatStanceEnvelope = approachEnvelope(this.combatStanceEnvelope, hasCombatStance(), 0.1f, 0.1f);
    }

    @Override
    protected void registerGoals() {
        // A lower number means higher priority. Staying afloat, opening doors, panicking and
        // fleeing threats come before greeting, sleep, performing and schedule or job goals, and
        // idling comes last.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new OpenDoorGoal(this, true));
        goalSelector.addGoal(1, new PanicGoal(this, 1.0));
        goalSelector.addGoal(2, new AvoidEntityGoal<>(this, Zombie.class, 8.0F, 0.8, 1.0));
        // Witches are excluded from the raider avoidance.
        goalSelector.addGoal(2, new AvoidEntityGoal<>(this, Raider.class, 12.0F, 0.8, 1.0,
                e -> !(e instanceof Witch)));
        goalSelector.addGoal(2, new AvoidEntityGoal<>(this, Vex.class, 8.0F, 0.8, 1.0));
        goalSelector.addGoal(2, new AvoidEntityGoal<>(this, Zoglin.class, 10.0F, 0.8, 1.0));
        // Greeting outranks sleep and all schedule-driven goals, so a player nearby can interrupt
        // the planned routine.
        goalSelector.addGoal(3, new GreetPlayerGoal(this));
        goalSelector.addGoal(4, new SleepGoal(this));
        goalSelector.addGoal(5, new GoToBedGoal(this, 0.5));
        goalSelector.addGoal(6, new PerformGoal(this, 0.55));
        goalSelector.addGoal(7, new VisitAnchorGoal(this, 0.5));
        // Forge work and job seeking share priority 8; which of them runs is up to their own start
        // conditions.
        goalSelector.addGoal(8, new WorkAtForgeGoal(this, 0.5));
        goalSelector.addGoal(8, new SeekJobGoal(this));
        goalSelector.addGoal(9, new CommonerStrollGoal(this, 0.45));
        goalSelector.addGoal(10, new IdleElfGoal(this, 0.45));
    }

    // A play cue poses this elf and gives it a position to look at.
    public void setPerformCue(PlayPose pose, BlockPos lookTarget) {
        // Pose and look target are stored together and read back by the perform-related code
        // through the two getters below.
        this.performPose = pose;
        this.performLookTarget = lookTarget;
    }

    public PlayPose getPerformPose() {
        return this.performPose;
    }

    public BlockPos getPerformLookTarget() {
        return this.performLookTarget;
    }

    /**
     * A non-null reactive activity marks the elf as busy with a reactive goal; setting null frees
     * it for the planned activity.
     */
    public void setReactiveActivity(Activity activity) {
        this.reactiveActivity = activity;
    }

    public Activity getReactiveActivity() {
        return this.reactiveActivity;
    }

    /**
     * For fixture elves any plan passed in is discarded and both fields are nulled, so schedule
     * goals never see an anchor for them.
     */
    public void setScheduledPlan(Activity activity, BlockPos anchor) {
        // Fixture elves hold their post and take no scheduled plan.
        if (this.getProfession().fixture()) { this.scheduledActivity = null; this.scheduledAnchor = null; return; }
        this.scheduledActivity = activity;
        this.scheduledAnchor = anchor;
    }

    public Activity getScheduledActivity() {
        return this.scheduledActivity;
    }

    public BlockPos getScheduledAnchor() {
        return this.scheduledAnchor;
    }

    /**
     * Only the transition from active to inactive clears state. Calling with false again, or with
     * true, just stores the flag.
     */
    public void setActivationActive(boolean active) {
        // On deactivation, stop walking and drop any planned or reactive intent.
        if (this.activationActive && !active) {
            this.getNavigation().stop();
            this.scheduledActivity = null;
            this.scheduledAnchor = null;
            this.reactiveActivity = null;
        }
        this.activationActive = active;
    }

    public boolean isActivationActive() {
        return this.activationActive;
    }

    /**
     * Does nothing before the first bind, because reconcileOnBind dereferences the record.
     */
    public void reconcileNow(ServerLevel level) {
        if (this.record != null) this.reconcileOnBind(level);
    }

    /** Assign job site and bed, marking them as claimed. */
    public void employAt(BlockPos jobSite, BlockPos bed) {
        // Ignored without a record. Setting poiClaimed means the one-time claim in
        // customServerAiStep will not run for these sites.
        if (this.record == null) return;
        this.record.setJobSite(jobSite);
        this.record.setBedAnchor(bed);
        this.poiClaimed = true;
        if (this.registry != null) this.registry.setDirty();
    }

    /** Minted elves already carry their record, so adoption = bind to it. */
    public void bindToRecord(ElfRecord r, TownRegistry registry) {
        // Used for elves minted with a ready record. Unlike bind, it takes the record as given:
        // there is no registry lookup, no town assignment and no reconcile.
        this.elfId = r.elfId();
        this.record = r;
        this.registry = registry;
        r.setBoundEntity(this);
        if (repairBoundRecord(r)) registry.setDirty();
        this.entityData.set(DATA_PROFESSION, (byte) r.profession().ordinal());
        // Fixture professions get zero movement speed, matching the fixture handling in bind.
        if (r.profession().fixture()) applyArchitectTraits();
    }

    /** Look up (or create) this elf's record and register with the town. */
    private void bind(ServerLevel level) {
        // Resolves the registry fresh from the level on every bind rather than keeping one across
        // detaches.
        this.registry = TownRegistry.get(level);
        // An elf without an id (new spawn, not legacy) gets a random one here; the record created
        // below carries the same id.
        if (this.elfId == null) this.elfId = UUID.randomUUID();
        ElfRecord r = this.registry.byId(this.elfId);
        if (r == null) {
            // Legacy elves bring their migrated record; others get a minimal one.
            r = this.legacyCarry != null ? this.legacyCarry : minimalRecord();
            this.registry.put(r);
        }
        // The carry is dropped even when the registry already had a record for this id, so a
        // migrated record is used at most once.
        this.legacyCarry = null;
        // Another live, unremoved entity already owns the record, so this one is discarded. remove
        // then skips releasing POIs because boundEntity is not this.
        HighElfBlacksmith already = r.boundEntity();
        if (already != null && already != this && already.isAlive() && !already.isRemoved())
        {
            JrhFantasy.LOGGER.warn(
                    "Duplicate elf entity for record {} -- discarding the newcomer.", this.elfId);
            this.discard();
            return;
        }
        // From here on this entity owns the record; detach and remove hand it back.
        this.record = r;
        r.setBoundEntity(this);
        if (repairBoundRecord(r)) this.registry.setDirty();
        this.entityData.set(DATA_PROFESSION, (byte) r.profession().ordinal());
        if (r.profession().fixture()) applyArchitectTraits();
        // A record without a town joins the town nearest its shop, home or current position.
        if (r.townId() == null) {
            var shop = this.registry.shopById(r.shopId());
            BlockPos origin = shop != null ? shop.origin()
                    : (r.homeAnchor() != null ? r.homeAnchor() : this.blockPosition());
            TownRecord town = this.registry.townNear(origin);
            if (town != null) {
                r.setTownId(town.townId());
                // A deed clerk's home doubles as the town's deed office if none is set.
                if (r.profession() == ElfProfession.DEED_CLERK
                        && town.anchor("deed_office") == null && r.homeAnchor() != null) {
                    town.putAnchor("deed_office", r.homeAnchor());
                }
                this.registry.setDirty();
            }
        }
        // Runs after binding and town assignment, so the planner sees the final town.
        reconcileOnBind(level);
    }

    /**
     * Moves the elf straight to where its schedule says it should be (its bed
     * or a free tile beside its anchor) when the planner decides to reconcile.
     */
    private void reconcileOnBind(ServerLevel level) {
        // An unknown or missing template id falls back to the default template.
        ScheduleTemplate tpl = ScheduleTemplates.byIdOrDefault(this.record.scheduleTemplateId());
        // Thunder is tested first because vanilla thunder only happens while it rains, so a storm
        // would otherwise be classed as plain RAIN.
        WeatherKind wk = level.isThundering() ? WeatherKind.THUNDER
                : level.isRaining() ? WeatherKind.RAIN
                : WeatherKind.CLEAR;
        // The planner resolves the activity and world anchor for the current overworld clock time,
        // weather and town.
        SchedulePlanner.ResolvedPlan plan = SchedulePlanner.plan(tpl, this.record,
                EvalContext.loaded(level.getOverworldClockTime(), wk, this, this.record,
                        this.registry.townById(this.record.townId())));
        BlockPos target = plan.worldAnchor();
        // No anchor means nowhere to reconcile to, so the elf is left where it is.
        if (target == null) return;
        boolean sleeping = plan.activity() == Activity.SLEEP;
        // Any player within 48 blocks counts as watching. ReconcilePlanner.decide weighs this with
        // the distance and whether a landing spot exists.
        boolean observed = level.getNearestPlayer(this, 48.0) != null;
        BlockPos landing = null;
        // An unloaded target gives no landing, and neither does a sleep target whose bed block is
        // gone.
        if (level.isLoaded(target)) {
            if (sleeping) {
                // Only land on the bed if it is still there.
                landing = level.getBlockState(target).getBlock() instanceof BedBlock ? target : null;
            } else {
                landing = findStandTile(level, target);
            }
        }
        ReconcilePlanner.Decision decision =
                ReconcilePlanner.decide(this.blockPosition(), target, observed, landing != null);
        // Reconciling stops any path and places the elf at the block centre (+0.5 on X and Z) of
        // the landing tile.
        if (decision == ReconcilePlanner.Decision.RECONCILE) {
            this.getNavigation().stop();
            this.snapTo(landing.getX() + 0.5, landing.getY(), landing.getZ() + 0.5, this.getYRot(), this.getXRot());
            // For sleep the landing is the bed itself, so the elf is put to sleep on that bed
            // unless it already sleeps.
            if (sleeping && !this.isSleeping()) this.startSleeping(target);
        }
    }

    /** First horizontal neighbour of {@code anchor} with two air blocks over solid ground, or null. */
    private BlockPos findStandTile(ServerLevel level, BlockPos anchor) {
        // Sides are tried north, south, west, east; the first one that fits wins, so an anchor
        // with free space both north and east yields the north tile.
        for (Direction dir : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            BlockPos side = anchor.relative(dir);
            // Needs air at foot and head height. The ground test is only "not air", so any non-air
            // block below counts.
            if (level.getBlockState(side).isAir() && level.getBlockState(side.above()).isAir()
                    && !level.getBlockState(side.below()).isAir()) {
                return side;
            }
        }
        return null;
    }

    /** Unbind from the record, keeping the last known position. */
    public void detach() {
        // Only the bound instance writes back the last known position and clears ownership; a
        // stray duplicate leaves the record alone.
        if (this.record != null && this.record.boundEntity() == this) {
            this.record.setLastKnownPos(this.blockPosition());
            this.record.setBoundEntity(null);
            if (this.registry != null) this.registry.setDirty();
        }
        // Cleared in every case, so the next server AI tick finds a null record and binds again.
        this.record = null;
        this.registry = null;
    }

    /** Hook for subclasses to fix up a record on bind; returns true if it changed. */
    protected boolean repairBoundRecord(ElfRecord r) { return false; }

    /**
     * Minimal record: home and last known position are both the current position, no job site or
     * bed, role SMITH, merchant level 1 with 0 XP. The profession comes from synced data, so an
     * egg-preset profession is kept.
     */
    protected ElfRecord minimalRecord() {
        ElfRecord r = new ElfRecord(this.elfId, null, this.blockPosition(), null, null,
                ElfRole.SMITH, this.getProfession(), ElfState.IDLE, 1, 0, null, this.blockPosition());
        // The schedule template follows the profession rather than the role.
        r.setScheduleTemplateId(ScheduleTemplates.defaultTemplateFor(this.getProfession()));
        return r;
    }

    public BlockPos getHomeAnchor() { return this.record != null ? this.record.homeAnchor() : null; }
    public BlockPos getJobSite() { return this.record != null ? this.record.jobSite() : null; }
    public BlockPos getBedAnchor() { return this.record != null ? this.record.bedAnchor() : null; }
    /**
     * Without a record these getters return null anchors, SMITH and IDLE.
     */
    public ElfRole getRole() { return this.record != null ? this.record.role() : ElfRole.SMITH; }
    public ElfState getElfState() { return this.record != null ? this.record.currentState() : ElfState.IDLE; }

    public void setElfState(ElfState state) {
        // Ignored without a record; otherwise the change is marked dirty so the registry saves it.
        if (this.record == null) return;
        this.record.setCurrentState(state);
        if (this.registry != null) this.registry.setDirty();
    }
    /** Live record, for diagnostics (may be null before bind). */
    public ElfRecord diagRecord() { return this.record; }
    /** Live elfId, for diagnostics. */
    public UUID diagElfId() { return this.elfId; }

    /** The title shown on the trade screen (e.g. "Fantasy High Elf Weaponsmith"). */
    public static Component tradeTitle(ElfProfession profession) {
        // Turns the enum name into a title by splitting on underscores and keeping only each
        // word's first letter upper-case. For example, DEED_CLERK becomes "Fantasy High Elf Deed
        // Clerk".
        StringBuilder sb = new StringBuilder("Fantasy High Elf");
        for (String part : profession.name().split("_")) {
            sb.append(' ').append(part.charAt(0)).append(part.substring(1).toLowerCase(Locale.ROOT));
        }
        return Component.literal(sb.toString());
    }

    public ElfProfession getProfession() {
        // floorMod also maps negative stored bytes into range; for example, -1 selects the last
        // constant.
        int ordinal = this.entityData.get(DATA_PROFESSION);
        ElfProfession[] values = ElfProfession.values();
        return values[Math.floorMod(ordinal, values.length)];
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Bow timer countdown. It runs before the cosmetic check, so cosmetic colonists still
        // finish a bow.
        int bow = this.entityData.get(DATA_BOW_TICKS);
        if (bow > 0) {
            this.entityData.set(DATA_BOW_TICKS, bow - 1);
        }
        // Cosmetic colonists have no record; they only wait for their despawn time.
        if (this.cosmeticColonist) {
            // Compared against game time, not tickCount, so the despawn moment holds regardless of
            // when the entity was loaded.
            if (level.getLevelData().getGameTime() >= this.cosmeticDespawnTick) {
                this.discard();
            }
            return;
        }
        // The first server tick binds. bind may discard this entity as a duplicate, leaving record
        // null, in which case nothing else runs.
        if (this.record == null) {
            this.bind(level);
            if (this.record == null) return; // duplicate discarded
        }
        // One-time claim per loaded instance; missing sites are skipped inside claimPoi.
        if (!this.poiClaimed) {
            this.poiClaimed = true;
            claimPoi(level, this.record.jobSite());
            claimPoi(level, this.record.bedAnchor());
        }
        // Fixtures hold their post: snap back if moved more than two blocks away.
        if (this.record != null && this.record.profession().fixture() && this.tickCount % 40 == 0) {
            BlockPos post = this.record.homeAnchor();
            if (post != null && this.blockPosition().distSqr(post) > 4.0) {
                this.getNavigation().stop();
                this.snapTo(post.getX() + 0.5, post.getY(), post.getZ() + 0.5, this.getYRot(), this.getXRot());
            }
        }
        // architectUpdateNameplate sets a custom name, so this only runs until the first name
        // appears (or never, if a name tag was used). Later changes come through architectCycle.
        // With an empty catalog no name is set and it retries every tick.
        if (this.getProfession() == ElfProfession.DEED_CLERK && !this.hasCustomName()) {
            architectUpdateNameplate();
        }
        // Every 40 ticks the vault containers are scanned to refresh the stores percentage on the
        // nameplate.
        if (this.getProfession() == ElfProfession.EXPEDITION_MASTER && this.tickCount % 40 == 0) {
            expeditionUpdateNameplate(level);
        }
        // Drop a job site whose POI no longer exists.
        if (this.tickCount % 200 == 0 && this.record.jobSite() != null && this.getProfession().seeksEmployment()
                && level.isLoaded(this.record.jobSite()) && level.getPoiManager().getType(this.record.jobSite()).isEmpty()) {
            releasePoi(level, this.record.jobSite());
            this.record.setJobSite(null);
            if (this.registry != null) this.registry.setDirty();
        }
    }

    private static void claimPoi(ServerLevel level, BlockPos pos) {
        if (pos == null) return;
        // Takes the POI ticket at exactly pos (radius 1, position must match). If the POI is
        // missing or already taken, the call takes nothing.
        level.getPoiManager().take(holder -> true, (holder, candidate) -> candidate.equals(pos), pos, 1);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only damage that actually landed cancels the bow and marks distress.
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt) {
            this.cancelGreetBow();
            if (this.record != null) {
                // Distressed for 100 ticks of overworld clock time from now; whatever reads
                // distressedUntil compares it with that clock.
                this.record.setDistressedUntil(level.getOverworldClockTime() + 100L);
            }
        }
        return hurt;
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Only destroying removals (killed or discarded) count. Chunk unloads and dimension
        // changes keep the record and its POIs.
        if (!this.level().isClientSide() && reason.shouldDestroy() && this.record != null
                // Only the bound instance owns the record; a discarded duplicate must not release it.
                && this.record.boundEntity() == this && this.level() instanceof ServerLevel server) {
            releasePoi(server, this.record.jobSite());
            releasePoi(server, this.record.bedAnchor());
            this.record.setBoundEntity(null);
            // The record is deleted from the registry, not just unbound, so the elf's identity
            // ends with the entity.
            if (this.registry != null) this.registry.remove(this.elfId);
        }
        super.remove(reason);
    }

    private static void releasePoi(ServerLevel level, BlockPos pos) {
        if (pos == null) return;
        // releasePoi is only attempted when a POI type is present at pos. An IllegalStateException
        // from an already-free ticket is swallowed.
        try {
            if (level.getPoiManager().getType(pos).isPresent()) {
                level.getPoiManager().release(pos);
            }
        } catch (IllegalStateException e) {
            // POI already released; nothing to do.
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Holding a spawn egg skips the clerk counter and falls through to the merchant path
        // below.
        if (this.getProfession() == ElfProfession.DEED_CLERK
                && !(player.getItemInHand(hand).getItem() instanceof SpawnEggItem)) {
            // Effects happen on the server only, but SUCCESS is returned on both sides so the
            // client also treats the click as handled.
            if (!this.level().isClientSide() && this.isAlive() && this.level() instanceof ServerLevel server) {
                if (player.isShiftKeyDown()) {
                    architectCycle(player);
                } else {
                    architectPurchase(server, player);
                }
            }
            return InteractionResult.SUCCESS;
        }
        if (this.getProfession() == ElfProfession.EXPEDITION_MASTER
                && !(player.getItemInHand(hand).getItem() instanceof SpawnEggItem)) {
            if (!this.level().isClientSide() && this.isAlive() && this.level() instanceof ServerLevel server) {
                // Holding an emerald block switches to the vehicle counter.
                boolean vehicleToken = player.getItemInHand(hand).is(Items.EMERALD_BLOCK);
                if (vehicleToken) {
                    if (player.isShiftKeyDown()) {
                        vehicleCycle(server, player);
                    } else {
                        vehiclePurchase(server, player);
                    }
                } else if (player.isShiftKeyDown()) {
                    expeditionDispatch(server, player);
                } else {
                    expeditionInteract(server, player);
                }
            }
            return InteractionResult.SUCCESS;
        }
        // The screen opens only for the first player and only when getOffers yields something; an
        // elf with no trades simply consumes the click.
        if (!this.level().isClientSide() && this.isAlive() && this.tradingPlayer == null) {
            MerchantOffers current = this.getOffers();
            if (!current.isEmpty()) {
                this.setTradingPlayer(player);
                // The merchant level shown on the screen comes from the record, defaulting to 1
                // without one.
                this.openTradingScreen(player, tradeTitle(this.getProfession()),
                        this.record != null ? this.record.merchantLevel() : 1);
            }
        }
        return InteractionResult.SUCCESS;
    }

    private List<String> architectCatalog() {
        // The full deed list filtered by TownCompletion for this elf's town; with no bound town a
        // null town is passed.
        return TownCompletion.sellable(ElvenDeedBills.allIds(), architectTown());
    }

    private TownRecord architectTown() {
        return this.registry != null && this.record != null ? this.registry.townById(this.record.townId()) : null;
    }

    public static String architectNameplate(String deedId) {
        return "Elven Architect -- selling: " + ElvenDeedCatalogBook.displayName(deedId);
    }

    private void architectUpdateNameplate() {
        List<String> catalog = architectCatalog();
        if (!catalog.isEmpty()) {
            // The selection is normalised before use; for example, a stored 5 with 3 deeds becomes
            // 2.
            this.architectSelection = Math.floorMod(this.architectSelection, catalog.size());
            this.setCustomName(Component.literal(architectNameplate(catalog.get(this.architectSelection))));
            this.setCustomNameVisible(true);
        }
    }

    private void architectCycle(Player player) {
        List<String> catalog = architectCatalog();
        if (catalog.isEmpty()) return;
        // Advances with wraparound: with 3 deeds, selection 2 moves to 0, and a stale 7 first
        // becomes 1 and then 2.
        this.architectSelection = (Math.floorMod(this.architectSelection, catalog.size()) + 1) % catalog.size();
        // Disarming on every cycle means a pending confirmation never carries over to the newly
        // selected deed.
        this.architectConfirm.disarm();
        architectUpdateNameplate();
        String deedId = catalog.get(this.architectSelection);
        String name = ElvenDeedCatalogBook.displayName(deedId);
        player.sendOverlayMessage(Component.literal("Selected: " + name));
        player.sendSystemMessage(Component.literal(name + " needs: " + ElvenDeedBills.byId(deedId).describe())
                .withStyle(ChatFormatting.YELLOW));
    }

    /** Two-click purchase: the first click arms, a second click confirms and debits the vault. */
    private void architectPurchase(ServerLevel server, Player player) {
        List<String> catalog = architectCatalog();
        if (catalog.isEmpty()) return;
        this.architectSelection = Math.floorMod(this.architectSelection, catalog.size());
        String deedId = catalog.get(this.architectSelection);
        String name = ElvenDeedCatalogBook.displayName(deedId);
        ElvenDeedBill bill = ElvenDeedBills.byId(deedId);
        List<Container> vault = architectVault(server);
        // totals sums currencies over every container in the vault. A non-empty shortfall map
        // lists only the currencies that are missing.
        Map<ElvenDeedCurrency, Integer> shortfall = DeedVault.shortfall(bill, DeedVault.totals(vault));
        if (!shortfall.isEmpty()) {
            this.architectConfirm.disarm();
            player.sendSystemMessage(Component.literal("Short by: " + ElvenDeedBill.describe(shortfall))
                    .withStyle(ChatFormatting.RED));
            this.playSound(SoundEvents.VILLAGER_NO, 1.0F, this.getVoicePitch());
            return;
        }
        // The confirm is given the selection index, the player and the game time; cycling disarms
        // it, so an armed click cannot confirm a different deed.
        switch (this.architectConfirm.click(this.architectSelection, player.getUUID(), server.getGameTime())) {
            case ARMED:
                player.sendSystemMessage(Component.literal("Confirm: buy the " + name.toUpperCase(Locale.ROOT) + " for "
                        + bill.describe() + "? Right-click again within 5s.").withStyle(ChatFormatting.GOLD));
                break;
            case CONFIRMED: {
                // debit returns false when the containers no longer cover the bill; the shortfall
                // is recomputed for the message.
                if (!DeedVault.debit(bill, vault)) {
                    Map<ElvenDeedCurrency, Integer> gap = DeedVault.shortfall(bill, DeedVault.totals(vault));
                    player.sendSystemMessage(Component.literal("The vault no longer covers it -- short by: "
                            + ElvenDeedBill.describe(gap)).withStyle(ChatFormatting.RED));
                    this.playSound(SoundEvents.VILLAGER_NO, 1.0F, this.getVoicePitch());
                    return;
                }
                // The deed id doubles as the item registry id.
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(deedId));
                ItemStack deed = new ItemStack(item);
                // When the inventory is full, the deed is dropped at the player's feet instead.
                if (!player.addItem(deed)) {
                    FantasyCompat.dropAtFeet(player, deed);
                }
                player.sendSystemMessage(Component.literal(name
                        + " purchased -- the vault has been debited. Build well.").withStyle(ChatFormatting.GREEN));
                this.playSound(SoundEvents.VILLAGER_YES, 1.0F, this.getVoicePitch());
                break;
            }
            default:
                break;
        }
    }

    /** Containers in the town's deed vault, or around the elf's post if the town has none. */
    private List<Container> architectVault(ServerLevel server) {
        TownRecord town = architectTown();
        // The fallback box spans 15 × 7 × 15 blocks around the post: -7..+7 on X and Z, -1..+5 on
        // Y.
        BlockPos[] box = town != null ? DeedVault.bounds(town) : null;
        if (box == null) {
            BlockPos post = this.getHomeAnchor() != null ? this.getHomeAnchor() : this.blockPosition();
            box = new BlockPos[] {post.offset(-7, -1, -7), post.offset(7, 5, 7)};
        }
        return DeedVault.collect(server, box[0], box[1]);
    }

    /** Fixture elves do not walk. */
    private void applyArchitectTraits() {
        // Guards against a missing attribute instance; zeroing the base keeps the navigator from
        // moving the fixture.
        if (this.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
            this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.0);
        }
    }

    @Override
    public boolean isPushable() {
        // Fixture elves can't be pushed either, which works with the 40-tick snap-back in
        // customServerAiStep.
        return !this.getProfession().fixture() && super.isPushable();
    }

    /** Turns this elf into an invulnerable, unsaved colonist that discards itself at {@code despawnGameTime}. */
    public void markCosmeticColonist(long despawnGameTime) {
        // None of these fields are saved, and shouldBeSaved returns false, so a colonist exists
        // only until despawn or unload.
        this.cosmeticColonist = true;
        this.cosmeticDespawnTick = despawnGameTime;
        this.entityData.set(DATA_COLONIST_SKIN, true);
        this.setPermanentlyInvulnerable(true);
        this.setPersistenceRequired();
    }

    @Override
    public boolean shouldBeSaved() {
        return !this.cosmeticColonist && super.shouldBeSaved();
    }

    public static String expeditionNameplate(int percent, boolean ready) {
        // For example, (42, false) gives "Elven Expedition Master -- colony stores: 42%"; when
        // ready the percentage is not shown.
        return ready ? "Elven Expedition Master -- expedition READY"
                : "Elven Expedition Master -- colony stores: " + percent + "%";
    }

    private void expeditionUpdateNameplate(ServerLevel server) {
        Map<ElvenDeedCurrency, Integer> totals = DeedVault.totals(expeditionVault(server));
        boolean ready = ColonyCost.readyToDispatch(totals);
        this.setCustomName(Component.literal(expeditionNameplate(ColonyCost.storedPercent(totals), ready)));
        this.setCustomNameVisible(true);
    }

    /**
     * Shows the full manifest, then either the ready line or the current percentage with the
     * missing amounts, then whether the vehicle counter is open.
     */
    private void expeditionInteract(ServerLevel server, Player player) {
        Map<ElvenDeedCurrency, Integer> totals = DeedVault.totals(expeditionVault(server));
        player.sendSystemMessage(Component.literal(ColonyCost.manifest()).withStyle(ChatFormatting.GRAY));
        if (ColonyCost.readyToDispatch(totals)) {
            player.sendSystemMessage(Component.literal("The expedition is provisioned and ready to depart. (Departure arrives next update.)")
                    .withStyle(ChatFormatting.GREEN));
        } else {
            Map<ElvenDeedCurrency, Integer> gap = ColonyCost.shortfall(totals);
            player.sendSystemMessage(Component.literal("Colony stores " + ColonyCost.storedPercent(totals)
                    + "% -- still needed: " + ElvenDeedBill.describe(gap)).withStyle(ChatFormatting.YELLOW));
        }
        if (vehicleShopUnlocked(server)) {
            player.sendSystemMessage(Component.literal("Vehicles for sale (paid from this vault) -- hold an Emerald Block: sneak-click to browse, click twice to buy.")
                    .withStyle(ChatFormatting.AQUA));
        } else {
            player.sendSystemMessage(Component.literal("Vehicle counter: Requires a departed expedition -- dispatch this office's first colony caravan to unlock.")
                    .withStyle(ChatFormatting.GRAY));
        }
        this.playSound(SoundEvents.VILLAGER_AMBIENT, 1.0F, this.getVoicePitch());
    }

    private void expeditionDispatch(ServerLevel server, Player player) {
        // Readiness is checked before arming, and a failed check disarms any pending confirmation.
        List<Container> vault = expeditionVault(server);
        Map<ElvenDeedCurrency, Integer> totals = DeedVault.totals(vault);
        if (!ColonyCost.readyToDispatch(totals)) {
            this.dispatchConfirm.disarm();
            player.sendSystemMessage(Component.literal("The expedition is not provisioned yet -- still needed: "
                    + ElvenDeedBill.describe(ColonyCost.shortfall(totals))).withStyle(ChatFormatting.RED));
            this.playSound(SoundEvents.VILLAGER_NO, 1.0F, this.getVoicePitch());
            return;
        }
        TownRecord town = architectTown();
        // Without a town there is nothing to dispatch from, so the click ends with no message.
        if (town == null) return;
        // A fixed selection of 0 is passed since there is only one dispatch action.
        switch (this.dispatchConfirm.click(0, player.getUUID(), server.getGameTime())) {
            case ARMED:
                player.sendSystemMessage(Component.literal("Confirm: provision the caravan and dispatch the colony (this SPENDS the whole stockpile)? Sneak-click again within 5s.")
                        .withStyle(ChatFormatting.GOLD));
                break;
            case CONFIRMED: {
                // ColonyExpedition.dispatch gets the same vault list that was checked above, plus
                // this elf's position.
                ColonyExpedition.DispatchResult result = ColonyExpedition.dispatch(server, town, vault,
                        this.blockPosition());
                switch (result) {
                    case DISPATCHED:
                        player.sendSystemMessage(Component.literal("The colony expedition departs! The stockpile is spent; a new colony will be founded when the caravan finds open, unclaimed land.")
                                .withStyle(ChatFormatting.GREEN));
                        this.playSound(SoundEvents.VILLAGER_YES, 1.0F, this.getVoicePitch());
                        return;
                    case ALREADY_IN_FLIGHT:
                        player.sendSystemMessage(Component.literal("An expedition from this office is already on its way -- only one caravan at a time.")
                                .withStyle(ChatFormatting.YELLOW));
                        return;
                    // NOT_READY here means the stockpile changed between the check above and the
                    // dispatch; the result message says nothing was spent.
                    case NOT_READY:
                        player.sendSystemMessage(Component.literal("The stockpile fell short at the last moment -- nothing was spent.")
                                .withStyle(ChatFormatting.RED));
                        return;
                    default:
                        return;
                }
            }
            default:
                break;
        }
    }

    /** The vehicle counter opens once this town has dispatched an expedition. */
    private boolean vehicleShopUnlocked(ServerLevel server) {
        TownRecord town = architectTown();
        // Unlocks once this town has ever dispatched an expedition, as recorded in
        // ExpeditionState. Townless elves stay locked.
        return town != null && ExpeditionState.get(server).hasEverDispatched(town.townId());
    }

    private void vehicleLockedMessage(Player player) {
        player.sendSystemMessage(Component.literal("The vehicle counter is closed. Requires a departed expedition -- dispatch this office's first colony caravan to unlock.")
                .withStyle(ChatFormatting.YELLOW));
        this.playSound(SoundEvents.VILLAGER_NO, 1.0F, this.getVoicePitch());
    }

    private void vehicleCycle(ServerLevel server, Player player) {
        if (!vehicleShopUnlocked(server)) {
            vehicleLockedMessage(player);
            return;
        }
        // The vehicle list is fixed and not filtered per town, unlike the deed catalog.
        List<String> catalog = VehicleCatalog.VEHICLE_IDS;
        // Same wraparound as architectCycle: the selection moves to the next index and the last
        // one wraps to 0.
        this.vehicleSelection = (Math.floorMod(this.vehicleSelection, catalog.size()) + 1) % catalog.size();
        this.vehicleConfirm.disarm();
        String vehicleId = catalog.get(this.vehicleSelection);
        String name = VehicleCatalog.displayName(vehicleId);
        player.sendOverlayMessage(Component.literal("Selected: " + name));
        player.sendSystemMessage(Component.literal(name + " needs: " + VehicleCatalog.byId(vehicleId).describe())
                .withStyle(ChatFormatting.YELLOW));
    }

    private void vehiclePurchase(ServerLevel server, Player player) {
        if (!vehicleShopUnlocked(server)) {
            vehicleLockedMessage(player);
            return;
        }
        List<String> catalog = VehicleCatalog.VEHICLE_IDS;
        this.vehicleSelection = Math.floorMod(this.vehicleSelection, catalog.size());
        String vehicleId = catalog.get(this.vehicleSelection);
        String name = VehicleCatalog.displayName(vehicleId);
        ElvenDeedBill bill = VehicleCatalog.byId(vehicleId);
        List<Container> vault = expeditionVault(server);
        Map<ElvenDeedCurrency, Integer> shortfall = DeedVault.shortfall(bill, DeedVault.totals(vault));
        if (!shortfall.isEmpty()) {
            this.vehicleConfirm.disarm();
            player.sendSystemMessage(Component.literal("Short by: " + ElvenDeedBill.describe(shortfall))
                    .withStyle(ChatFormatting.RED));
            this.playSound(SoundEvents.VILLAGER_NO, 1.0F, this.getVoicePitch());
            return;
        }
        switch (this.vehicleConfirm.click(this.vehicleSelection, player.getUUID(), server.getGameTime())) {
            case ARMED:
                player.sendSystemMessage(Component.literal("Confirm: buy the " + name.toUpperCase(Locale.ROOT) + " for "
                        + bill.describe() + "? Right-click again within 5s.").withStyle(ChatFormatting.GOLD));
                break;
            case CONFIRMED: {
                if (!DeedVault.debit(bill, vault)) {
                    Map<ElvenDeedCurrency, Integer> gap = DeedVault.shortfall(bill, DeedVault.totals(vault));
                    player.sendSystemMessage(Component.literal("The vault no longer covers it -- short by: "
                            + ElvenDeedBill.describe(gap)).withStyle(ChatFormatting.RED));
                    this.playSound(SoundEvents.VILLAGER_NO, 1.0F, this.getVoicePitch());
                    return;
                }
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(vehicleId));
                ItemStack vehicle = new ItemStack(item);
                if (!player.addItem(vehicle)) {
                    FantasyCompat.dropAtFeet(player, vehicle);
                }
                // Vehicle ids ending in "ship" get the ocean ship manual; every other id gets the
                // covered wagon manual.
                ElvenVehicleBooks.grantGuide(player,
                        vehicleId.endsWith("ship") ? ElvenVehicleBooks.oceanShipManual()
                        : ElvenVehicleBooks.coveredWagonManual());
                player.sendSystemMessage(Component.literal(name
                        + " purchased -- the stockpile has been debited. Safe travels.")
                        .withStyle(ChatFormatting.GREEN));
                this.playSound(SoundEvents.VILLAGER_YES, 1.0F, this.getVoicePitch());
                break;
            }
            default:
                break;
        }
    }

    /** Containers in the trade office vault, or around the elf's post if the town has none. */
    private List<Container> expeditionVault(ServerLevel server) {
        TownRecord town = architectTown();
        // Uses the town's trade-office vault anchors. The fallback box spans 19 × 9 × 19 blocks:
        // -9..+9 on X and Z, -1..+7 on Y.
        BlockPos[] box = town != null ? DeedVault.bounds(town, "trade_office_vault_min", "trade_office_vault_max")
                : null;
        if (box == null) {
            BlockPos post = this.getHomeAnchor() != null ? this.getHomeAnchor() : this.blockPosition();
            box = new BlockPos[] {post.offset(-9, -1, -9), post.offset(9, 7, 9)};
        }
        return DeedVault.collect(server, box[0], box[1]);
    }

    /** Offers are rolled lazily on first access and stored on the record. */
    public MerchantOffers getOffers() {
        // Without a record a fresh empty list is returned and nothing is stored.
        if (this.record == null) {
            return new MerchantOffers();
        }
        // Rolls only on the server, and only when stored offers are missing or empty. The client
        // side just returns what the record holds.
        if ((this.record.offers() == null || this.record.offers().isEmpty()) && this.level() instanceof ServerLevel server) {
            MerchantOffers rolled = new MerchantOffers();
            // An empty roll (no vanilla key, not a recruiter) is still stored, and the empty check
            // above tries again on the next call.
            if (this.record.profession() == ElfProfession.RECRUITER) {
                rolled.addAll(buildFixtureOffers(FixtureTrades.RECRUITER_CATALOG));
            } else if (this.record.profession().vanillaKey() != null) {
                // Rolls every tier up to the current level in order; for example, level 3 adds
                // tier 1, then 2, then 3.
                for (int tier = 1; tier <= this.record.merchantLevel(); tier++) {
                    rolled.addAll(rollTier(server, tier));
                }
            }
            this.record.setOffers(rolled);
            if (this.registry != null) this.registry.setDirty();
        }
        return this.record.offers() != null ? this.record.offers() : new MerchantOffers();
    }

    /** One practically unlimited offer per catalog entry, priced in emerald blocks. */
    private static List<MerchantOffer> buildFixtureOffers(Map<String, Integer> catalog) {
        // Fixture offers use 999999 uses, 0 XP and a 0 price multiplier. Ids that resolve to AIR,
        // the defaulted registry's value for unknown ids, are skipped.
        List<MerchantOffer> out = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : catalog.entrySet()) {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.getKey()));
            if (item != null && item != Items.AIR) {
                out.add(new MerchantOffer(new ItemCost(Items.EMERALD_BLOCK, entry.getValue()),
                        new ItemStack(item), 999999, 0, 0.0F));
            }
        }
        return out;
    }

    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        if (this.record == null) return;
        // XP is added even at the top level; the loop below then just finds no level-up.
        this.record.setMerchantXp(this.record.merchantXp() + offer.getXp());
        // Level up as far as the XP allows, rolling the new tier's trades each time.
        while (VillagerData.canLevelUp(this.record.merchantLevel())
                && this.record.merchantXp() >= VillagerData.getMaxXpPerLevel(this.record.merchantLevel())
                && this.level() instanceof ServerLevel server) {
            this.record.setMerchantLevel(this.record.merchantLevel() + 1);
            // With no stored offers the level still rises, but no trades are appended.
            if (this.record.offers() != null) {
                this.record.offers().addAll(rollTier(server, this.record.merchantLevel()));
            }
        }
        if (this.registry != null) this.registry.setDirty();
    }

    /** Rolls the vanilla profession's trade set for {@code tier}. */
    private List<MerchantOffer> rollTier(ServerLevel server, int tier) {
        List<MerchantOffer> result = new ArrayList<>();
        // Prefers the record's profession; the synced value is used only without a record.
        ElfProfession prof = this.record != null ? this.record.profession() : this.getProfession();
        Registry<VillagerProfession> professions = server.registryAccess().lookupOrThrow(Registries.VILLAGER_PROFESSION);
        // Each missing step (profession, tier key or trade set) returns an empty list rather than
        // failing.
        VillagerProfession vanilla = professions.getOptional(prof.vanillaKey()).orElse(null);
        if (vanilla == null) return result;
        ResourceKey<TradeSet> setKey = vanilla.getTrades(tier);
        if (setKey == null) return result;
        TradeSet set = server.registryAccess().lookupOrThrow(Registries.TRADE_SET).getOptional(setKey).orElse(null);
        if (set == null) return result;
        // The loot context matches the vanilla trade context: origin, this entity and permission
        // for an additional cost component, seeded by the set's random sequence.
        LootContext context = new LootContext.Builder(new LootParams.Builder(server)
                .withParameter(LootContextParams.ORIGIN, this.position())
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ADDITIONAL_COST_COMPONENT_ALLOWED, Unit.INSTANCE)
                .create(LootContextParamSets.VILLAGER_TRADE)).create(set.randomSequence());
        int count = set.calculateNumberOfTrades(context);
        List<Holder<VillagerTrade>> pool = new ArrayList<>(set.trades().stream().toList());
        RandomSource random = context.getRandom();
        int added = 0;
        // A pick whose getOffer returns null is not counted. Without duplicates each pick leaves
        // the pool, so at most pool-size picks happen. With duplicates the same trade can be
        // picked again.
        while (!pool.isEmpty() && added < count) {
            Holder<VillagerTrade> pick = set.allowDuplicates() ? pool.get(random.nextInt(pool.size()))
                    : pool.remove(random.nextInt(pool.size()));
            MerchantOffer offer = pick.value().getOffer(context);
            if (offer != null) {
                result.add(offer);
                added++;
            }
        }
        return result;
    }

    public void setTradingPlayer(Player player) {
        this.tradingPlayer = player;
    }

    public Player getTradingPlayer() {
        return this.tradingPlayer;
    }

    public void overrideOffers(MerchantOffers newOffers) {
        if (this.record != null) {
            this.record.setOffers(newOffers);
            if (this.registry != null) this.registry.setDirty();
        }
    }

    /**
     * Nothing reacts to the player's result-slot changes.
     */
    public void notifyTradeUpdated(ItemStack stack) {}

    public int getVillagerXp() {
        return this.record != null ? this.record.merchantXp() : 0;
    }

    /**
     * Sets XP on the record only; with no record the value is ignored.
     */
    public void overrideXp(int xp) {
        if (this.record != null) {
            this.record.setMerchantXp(xp);
        }
    }

    public boolean showProgressBar() {
        return true;
    }

    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.VILLAGER_YES;
    }

    public boolean isClientSide() {
        return this.level().isClientSide();
    }

    public boolean stillValid(Player player) {
        // Identity check against the current trader; a null trader never matches a real player.
        return this.getTradingPlayer() == player;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // elfId is omitted until it exists, so an unbound fresh spawn saves no id and gets a new
        // one at bind.
        if (this.elfId != null) {
            output.store("ElfId", UUIDUtil.CODEC, this.elfId);
        }
        output.putInt("ArchitectSelection", this.architectSelection);
        output.putInt("VehicleSelection", this.vehicleSelection);
        // Only true is written; absence reads back as false.
        if (this.hasColonistSkin()) {
            output.putBoolean("ColonistSkin", true);
        }
        // Saving also refreshes the record's last known position, but only for the bound instance.
        if (this.record != null && this.record.boundEntity() == this) {
            this.record.setLastKnownPos(this.blockPosition());
            if (this.registry != null) this.registry.setDirty();
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A restored elfId makes the next bind look up the existing registry record instead of
        // creating one.
        this.elfId = input.read("ElfId", UUIDUtil.CODEC).orElse(null);
        this.architectSelection = input.getIntOr("ArchitectSelection", 0);
        this.vehicleSelection = input.getIntOr("VehicleSelection", 0);
        // A spawn egg may preset the profession of a not-yet-registered elf.
        String eggProfession = input.getStringOr("EggProfession", "");
        // The egg profession applies only to elves without an id; an unknown name falls back to
        // WEAPONSMITH.
        if (this.elfId == null && !eggProfession.isEmpty()) {
            this.entityData.set(DATA_PROFESSION,
                    (byte) parseEnum(eggProfession, ElfProfession.class, ElfProfession.WEAPONSMITH).ordinal());
        }
        if (input.getBooleanOr("ColonistSkin", false)) {
            this.entityData.set(DATA_COLONIST_SKIN, true);
        }
        // Legacy tags kept their state on the entity; carry it into a record for the first bind.
        if (this.elfId == null && isLegacyPre110Tag(input)) {
            this.elfId = UUID.randomUUID();
            ElfRecord carry = new ElfRecord(this.elfId, null, readLegacyPos(input, "HomeAnchor"),
                    readLegacyPos(input, "JobSite"), readLegacyPos(input, "BedAnchor"),
                    parseEnum(input.getStringOr("Role", ElfRole.SMITH.name()), ElfRole.class, ElfRole.SMITH),
                    parseEnum(input.getStringOr("Profession", ElfProfession.WEAPONSMITH.name()), ElfProfession.class,
                            ElfProfession.WEAPONSMITH),
                    parseEnum(input.getStringOr("ElfState", ElfState.IDLE.name()), ElfState.class, ElfState.IDLE),
                    Math.max(1, Math.min(5, input.getIntOr("MerchantLevel", 1))),
                    Math.max(0, input.getIntOr("MerchantXp", 0)),
                    input.read("Offers", MerchantOffers.CODEC).orElse(null), this.blockPosition());
            // Legacy elves always get the smith schedule template, whatever their profession.
            carry.setScheduleTemplateId("high_elf_smith");
            this.legacyCarry = carry;
        }
    }

    public static boolean isLegacyPre110Tag(ValueInput input) {
        // Any one of these keys marks the tag as legacy. Presence is enough, except for the Has*
        // flags, which must be true.
        return input.getString("Profession").isPresent() || input.getString("Role").isPresent()
                || input.getString("ElfState").isPresent() || input.getInt("MerchantLevel").isPresent()
                || input.getBooleanOr("HasHomeAnchor", false) || input.getBooleanOr("HasJobSite", false)
                || input.getBooleanOr("HasBedAnchor", false);
    }

    private static BlockPos readLegacyPos(ValueInput input, String key) {
        // Reads a packed BlockPos long only when the matching Has flag is true; for example, key
        // "JobSite" checks HasJobSite first.
        return input.getBooleanOr("Has" + key, false) ? BlockPos.of(input.getLongOr(key, 0L)) : null;
    }

    private static <E extends Enum<E>> E parseEnum(String name, Class<E> type, E fallback) {
        try {
            // Exact, case-sensitive enum name. Unknown and empty names both throw
            // IllegalArgumentException and give the fallback.
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public float getVoicePitch() {
        // The difference of two uniform floats lies in -1..1, so the pitch varies within ±0.1
        // around 1.3.
        return (this.random.nextFloat() - this.random.nextFloat()) * 0.1F + ELF_VOICE_PITCH;
    }

    @Override
    public int getAmbientSoundInterval() {
        // Ticks that the vanilla ambient-sound counter resets to after each ambient sound, spacing
        // out elf chatter.
        return 160;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.ELF_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.ELF_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.ELF_DEATH;
    }
}
