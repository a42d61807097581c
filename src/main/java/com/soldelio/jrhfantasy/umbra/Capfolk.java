/*
 * Runs a villager-like mob that claims a nearby work-site block, builds a trade book for that job
 * and tier from CapfolkTrades, and raises its tier from trade xp. customServerAiStep schedules the
 * periodic work on staggered ticks: bed claiming, flower tending by growers, and job claiming.
 * Flowers are held as a plain counter that pickup, tending, sharing and breeding all read and
 * change, and BreedGoal also needs a free bed around the shared home. A static GRUDGES map is
 * written when a player hurts one of the folk and read in mobInteract, so every folk with the same
 * home refuses that player. Job, xp, tier, positions and flowers go through the entity save data.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.InteractGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.LookAtTradingPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TradeWithPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Mushroom folk: trade by the job site they claim, sleep in their own bed near home,
 * gather and tend flowers, and breed when they have flowers to spare.
 */
public class Capfolk extends AbstractVillager {

    /**
     * Used both as the movement restriction radius passed to setHomeTo and as the half-width of
     * the wide job search around home.
     */
    public static final int HOME_RADIUS = 24;
    /**
     * Half-width of the local job search around the mob's own position, a 25 by 9 by 25 box of
     * 5625 positions.
     */
    public static final int CLAIM_RADIUS = 12;
    /**
     * Added to the current game time to give the grudge expiry.
     */
    public static final int GRUDGE_TICKS = 6000;
    /**
     * A negative age marks a baby that grows up as the age counts up to zero.
     */
    public static final int BABY_AGE = -24000;

    /**
     * Holds the job as an ordinal into CapfolkTrades.Job.values(); setting it back to 0 is how
     * claimNow drops a job.
     */
    static final EntityDataAccessor<Integer> JOB =
            SynchedEntityData.defineId(Capfolk.class, EntityDataSerializers.INT);

    /**
     * Stays null while no site is claimed; claimed() compares it against candidate positions to
     * keep two folk off one site.
     */
    BlockPos site;          // claimed job site
    /**
     * Raised only by rewardTradeXp; any nonzero value keeps the job even after its site block is
     * gone.
     */
    int xp;                 // villager xp - tier gate
    /**
     * Starts at 1 and only ever rises, in rewardTradeXp.
     */
    int tier = 1;
    /**
     * Stays null until setHome; bed claiming, growing, breeding and the wide job search all do
     * nothing without it.
     */
    BlockPos home;          // the colony's home position
    /** Grudges: player UUID to home to game-time expiry. Kept in memory only. */
    public static final java.util.Map<java.util.UUID, java.util.Map<BlockPos, Long>> GRUDGES = new java.util.HashMap<>();

    /**
     * Loot pickup must be on for wantsToPickUp and pickUpItem to see flower items, and door
     * opening pairs with OpenDoorGoal.
     */
    public Capfolk(EntityType<? extends Capfolk> type, Level level) {
        super(type, level);
        setCanPickUpLoot(true);
        if (getNavigation() instanceof GroundPathNavigation g) g.setCanOpenDoors(true);
    }

    /**
     * Twelve health and a 0.45 base speed on top of the default mob attributes.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 12).add(Attributes.MOVEMENT_SPEED, 0.45);
    }

    /**
     * Goals with lower numbers win when their flags conflict; SleepGoal shares the top priority
     * with FloatGoal and BreedGoal and SleepGoal both claim MOVE and LOOK.
     */
    @SuppressWarnings("this-escape")
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(0, new SleepGoal());
        goalSelector.addGoal(1, new TradeWithPlayerGoal(this));
        goalSelector.addGoal(2, new OpenDoorGoal(this, true));
        goalSelector.addGoal(3, new BreedGoal());
        goalSelector.addGoal(1, new PanicGoal(this, 0.55));
        goalSelector.addGoal(2, new LookAtTradingPlayerGoal(this));
        goalSelector.addGoal(4, new MoveTowardsRestrictionGoal(this, 0.45));
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 0.4));
        goalSelector.addGoal(9, new InteractGoal(this, Player.class, 3.0F, 1.0F));
        goalSelector.addGoal(10, new LookAtPlayerGoal(this, Mob.class, 8.0F));
    }

    /**
     * A fresh entity starts at ordinal 0 until a job is claimed or loaded.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder b) { super.defineSynchedData(b); b.define(JOB, 0); }
    /**
     * Indexes straight into the enum; readAdditionalSaveData clamps loaded values so the index
     * stays in range.
     */
    public CapfolkTrades.Job job() { return CapfolkTrades.Job.values()[entityData.get(JOB)]; }
    public BlockPos site() { return site; }
    public BlockPos home() { return home; }
    public int tier() { return tier; }
    /** Flowers carried, 0 to FLOWER_MAX. */
    int flowers;
    public int flowers() { return flowers; }
    /** The bed this one has claimed, or null. */
    BlockPos bed;
    public BlockPos bed() { return bed; }
    /**
     * Clamps into range, so 15 becomes 12 and -2 becomes 0.
     */
    public void setFlowers(int n) { flowers = Math.max(0, Math.min(FLOWER_MAX, n)); }

    /** The colony this one belongs to. */
    public void setHome(BlockPos pos) { home = pos; setHomeTo(pos, HOME_RADIUS); }

    /**
     * Nulling offers first makes updateTrades start an empty book for the new job; on the client
     * the book is left null until getOffers makes one.
     */
    public void setJob(CapfolkTrades.Job j, BlockPos pos) {
        entityData.set(JOB, j.ordinal());
        site = pos;
        offers = null;   // rebuild the book for her new trade
        if (level() instanceof ServerLevel sl) updateTrades(sl);
    }

    /** True while the player's grudge against this home has not yet expired. */
    public static boolean grudge(Level level, UUID player, BlockPos home) {
        java.util.Map<BlockPos, Long> m = GRUDGES.get(player);
        // No grudges recorded for the player, or a folk without a home, means no grudge.
        if (m == null || home == null) return false;
        Long until = m.get(home);
        return until != null && level.getGameTime() < until;
    }

    /** A player who hurts one of the folk is held in a grudge by its whole home. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource src, float dmg) {
        // The grudge is written before the damage is applied, and each new hit by the same player
        // pushes the expiry forward again.
        if (src.getEntity() instanceof Player p && home != null)
            GRUDGES.computeIfAbsent(p.getUUID(), k -> new java.util.HashMap<>())
                    .put(home, level.getGameTime() + GRUDGE_TICKS);
        return super.hurtServer(level, src, dmg);
    }

    @Override
    public InteractionResult mobInteract(Player p, InteractionHand hand) {
        // Busy, young or sleeping folk fall back to the default villager handling.
        if (!isAlive() || isTrading() || isBaby() || isSleeping())
            return super.mobInteract(p, hand);
        // The client only reports success; refusal and opening the screen are decided on the
        // server.
        if (level().isClientSide()) return InteractionResult.SUCCESS;
        // Refuses with a sound when jobless, when the player holds a grudge against this home, or
        // when the book is empty, where getOffers may build it on first use.
        if (job() == CapfolkTrades.Job.NONE || grudge(level(), p.getUUID(), home)
                || getOffers().isEmpty()) {
            playSound(SoundEvents.VILLAGER_NO, 1.0F, 1.4F);
            return InteractionResult.CONSUME;
        }
        // The tier is passed as the merchant level shown on the trading screen.
        setTradingPlayer(p);
        openTradingScreen(p, getDisplayName(), tier);
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * The offsets spread the work across ticks: the CapfolkRegrowth call at 0 and bed claiming at
     * 7 modulo 200, growing at 3 modulo 20, job claiming at 0 modulo 40.
     */
    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Passes home even while it is still null.
        if (tickCount % 200 == 0) CapfolkRegrowth.know(level, home);
        if (tickCount % BED_EVERY == 7) claimBed(level);
        if (tickCount % 20 == 3) grow(level);
        // Job claiming runs only every CLAIM_EVERY ticks; the other steps above run on their own
        // ticks.
        if (tickCount % CLAIM_EVERY != 0) return;
        claimNow(level);
    }

    /** Flowers are their food. */
    public static final int FLOWER_MAX = 12;
    /**
     * The item tag minecraft:small_flowers; only items in it count as food.
     */
    public static final net.minecraft.tags.TagKey<net.minecraft.world.item.Item> SMALL_FLOWERS =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                    net.minecraft.resources.Identifier.withDefaultNamespace("small_flowers"));
    public static boolean food(net.minecraft.world.item.ItemStack s) {
        return s.is(SMALL_FLOWERS);
    }
    /**
     * Refuses flowers once full or while asleep, so the mob does not walk to more.
     */
    @Override
    public boolean wantsToPickUp(net.minecraft.server.level.ServerLevel level, net.minecraft.world.item.ItemStack s) {
        return food(s) && flowers < FLOWER_MAX && !isSleeping();
    }
    /**
     * Non-flower items go to the default pickup; flowers are added to the counter and not kept as
     * items.
     */
    @Override
    protected void pickUpItem(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.item.ItemEntity e) {
        net.minecraft.world.item.ItemStack s = e.getItem();
        if (!food(s)) { super.pickUpItem(level, e); return; }
        // Takes only what fits: a stack of 5 with 10 already carried gives n = 2, leaving 12
        // carried and 3 on the ground.
        int n = Math.min(s.getCount(), FLOWER_MAX - flowers);
        // Reached when already full, leaving the item entity untouched.
        if (n <= 0) return;
        onItemPickup(e);
        take(e, n);
        flowers += n;
        s.shrink(n);
        // The item entity is removed only after its whole stack was taken.
        if (s.isEmpty()) e.discard();
    }

    /** One bed each - the nearest bed around home that no other folk has claimed. */
    public static final int BED_EVERY = 200;
    /**
     * Keeps the current bed while its block is still a bed; otherwise takes the nearest bed around
     * home, by squared distance to the mob's own position, that no other folk holds, or null if
     * none is free.
     */
    public void claimBed(ServerLevel level) {
        if (home == null) return;
        if (bed != null && !(level.getBlockState(bed).getBlock() instanceof net.minecraft.world.level.block.BedBlock)) bed = null;
        if (bed != null) return;
        // Beds already held by the other folk around home are excluded.
        java.util.Set<BlockPos> taken = new java.util.HashSet<>();
        for (Capfolk c : CapfolkRegrowth.folk(level, home))
            if (c != this && c.bed != null) taken.add(c.bed);
        BlockPos best = null;
        for (BlockPos b : CapfolkRegrowth.beds(level, home))
            if (!taken.contains(b) && (best == null || b.distSqr(blockPosition()) < best.distSqr(blockPosition())))
                best = b;
        bed = best;
    }
    /** Beds around home minus folk there - when no bed is free, breeding stops. */
    public static int freeBeds(ServerLevel level, BlockPos home) {
        // Counts all beds against all folk near home, not just claimed ones.
        return CapfolkRegrowth.beds(level, home).size() - CapfolkRegrowth.folk(level, home).size();
    }
    /**
     * Job claiming runs every 40 ticks; since 200 is a multiple of 40, the wide home search that
     * also needs a multiple of 200 runs on every fifth claim.
     */
    public static final int CLAIM_EVERY = 40;

    /** Willing to breed: grown, off cooldown, holding enough flowers, has a home, awake, not trading. */
    public static final int WILLING = 3;
    /**
     * An age of exactly 0 means grown and not on cooldown; after breeding the age is set positive
     * and has to count back down.
     */
    boolean willing() {
        return !isBaby() && getAge() == 0 && flowers >= WILLING
                && home != null && !isSleeping() && !isTrading();
    }
    /**
     * Breeding sets this positive age on both parents, which keeps willing() false until it has
     * counted back to zero.
     */
    public static final int BREED_COOLDOWN = 6000;

    /** Two willing folk of the same home meet and make a baby between them, each
     *  paying WILLING flowers - only while a bed is free. */
    class BreedGoal extends net.minecraft.world.entity.ai.goal.Goal {
        /**
         * mate is chosen in canUse, time counts ticks of the current run, and nextLook throttles
         * the search.
         */
        Capfolk mate; int time; int nextLook;
        /**
         * Holding MOVE and LOOK keeps other goals with those flags from steering the mob while it
         * courts.
         */
        BreedGoal() { setFlags(java.util.EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        /**
         * The scan runs at most once per 20 ticks and only after the cheap checks pass; the mate
         * is the nearest willing folk with the same home inside a box 48 blocks out.
         */
        @Override public boolean canUse() {
            if (tickCount < nextLook || !willing()) return false;
            if (!(level() instanceof ServerLevel sl)) return false;
            nextLook = tickCount + 20;
            // Stops before searching when there are no more beds than folk around home.
            if (freeBeds(sl, home) <= 0) return false;   // the colony is full
            mate = null;
            for (Capfolk c : sl.getEntitiesOfClass(Capfolk.class, getBoundingBox().inflate(48.0),
                    o -> o != Capfolk.this && o.willing() && home.equals(o.home))) {
                if (mate == null || c.distanceToSqr(Capfolk.this) < mate.distanceToSqr(Capfolk.this)) mate = c;
            }
            // Only the partner with the lower UUID runs the goal; its tick also walks the mate, so
            // two A and B with A lower produce one courtship, not two.
            return mate != null && getUUID().compareTo(mate.getUUID()) < 0; // the lower one initiates
        }
        /**
         * Gives up after 1200 ticks, or when either side stops being willing or the mate dies.
         */
        @Override public boolean canContinueToUse() {
            return mate != null && mate.isAlive() && willing() && mate.willing() && time < 1200;
        }
        /**
         * BREED_STARTS counts each courtship that starts.
         */
        @Override public void start() { time = 0; BREED_STARTS.incrementAndGet(); }
        @Override public void stop() { mate = null; time = 0; }
        @Override public void tick() {
            time++;
            if (mate == null) return;
            getLookControl().setLookAt(mate, 10.0F, getMaxHeadXRot());
            // Keeps closing in until the two are within 1.5 blocks, comparing squared distances.
            if (distanceToSqr(mate) > 1.5 * 1.5) {
                getNavigation().moveTo(mate, 0.5);
                // The mate is moved from here because its own goal does not run.
                mate.getNavigation().moveTo(Capfolk.this, 0.5);
                return;
            }
            if (!(level() instanceof ServerLevel sl)) { mate = null; return; }
            // Beds are checked again at the moment of birth, as another folk may have arrived
            // since canUse.
            if (freeBeds(sl, home) <= 0) { mate = null; return; }   // no room - love waits
            // A baby between them, paid for in flowers.
            Capfolk baby = MushroomCreatures.CAPFOLK.create(sl, EntitySpawnReason.BREEDING);
            if (baby == null) { mate = null; return; }
            // The baby spawns at the parents' horizontal midpoint, at this one's height, facing a
            // random direction.
            baby.snapTo((getX() + mate.getX()) / 2, getY(), (getZ() + mate.getZ()) / 2,
                    getRandom().nextFloat() * 360, 0);
            // The baby joins the same home and is kept from despawning.
            baby.setAge(BABY_AGE);
            baby.setHome(home);
            baby.setPersistenceRequired();
            sl.addFreshEntity(baby);
            // willing() required at least WILLING flowers from each partner, so neither count goes
            // below zero here.
            flowers -= WILLING;
            mate.flowers -= WILLING;
            // The positive age makes willing() false for both, so the goal ends and neither can
            // start again until the cooldown runs out.
            setAge(BREED_COOLDOWN); mate.setAge(BREED_COOLDOWN);   // neither again too soon
            sl.sendParticles(net.minecraft.core.particles.ParticleTypes.HEART,
                    baby.getX(), baby.getY() + 0.8, baby.getZ(), 6, 0.4, 0.3, 0.4, 0);
            BIRTHS.incrementAndGet();
            // Clearing mate makes canContinueToUse fail, so stop() runs next.
            mate = null;
        }
    }

    /** Grown-ups sleep in their own bed while RestCycle says it is time to rest. */
    class SleepGoal extends net.minecraft.world.entity.ai.goal.Goal {
        /**
         * MOVE and LOOK flags keep other goals using them from pulling the mob away while it heads
         * to bed.
         */
        SleepGoal() { setFlags(java.util.EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        /**
         * The bed is valid only while its position still holds a bed block.
         */
        boolean bedOk() { return bed != null && level().getBlockState(bed).getBlock() instanceof net.minecraft.world.level.block.BedBlock; }
        /**
         * Babies and trading folk never start sleeping; once asleep, only the rest period, the bed
         * and being alive are checked.
         */
        @Override public boolean canUse() {
            return !isBaby() && RestCycle.resting(level()) && bedOk() && !isTrading();
        }
        @Override public boolean canContinueToUse() {
            return RestCycle.resting(level()) && bedOk() && isAlive();
        }
        /**
         * Sleeps once within 4.5 blocks, or within 6 blocks when the path has run out; for example
         * at 5 blocks, a squared distance of 25, it sleeps only after navigation is done.
         */
        @Override public void tick() {
            // While asleep the navigation is held still.
            if (isSleeping()) { getNavigation().stop(); return; }
            double d = distanceToSqr(bed.getX() + 0.5, bed.getY() + 0.5, bed.getZ() + 0.5);
            if (d <= 4.5 * 4.5 || (getNavigation().isDone() && d <= 6.0 * 6.0)) {
                getNavigation().stop();
                startSleeping(bed);
            } else if (getNavigation().isDone()) {
                // Walk to a free standing spot beside the bed, not into the bed itself.
                BlockPos t = beside();
                getNavigation().moveTo(t.getX() + 0.5, t.getY(), t.getZ() + 0.5, 0.5);
            }
        }
        /** The nearest open spot with solid ground next to the bed's head or foot, else the bed. */
        BlockPos beside() {
            BlockPos best = bed; double bd = Double.MAX_VALUE;
            net.minecraft.world.level.block.state.BlockState bs = level().getBlockState(bed);
            BlockPos foot = bs.getBlock() instanceof net.minecraft.world.level.block.BedBlock
                    ? bed.relative(bs.getValue(net.minecraft.world.level.block.BedBlock.FACING).getOpposite()) : bed;
            for (BlockPos b : new BlockPos[]{bed, foot})
                for (net.minecraft.core.Direction d : net.minecraft.core.Direction.Plane.HORIZONTAL) {
                    BlockPos p = b.relative(d);
                    // A spot counts when it and the block above have no collision and the block
                    // below has a sturdy top face.
                    if (level().getBlockState(p).getCollisionShape(level(), p).isEmpty()
                            && level().getBlockState(p.above()).getCollisionShape(level(), p.above()).isEmpty()
                            && level().getBlockState(p.below()).isFaceSturdy(level(), p.below(), net.minecraft.core.Direction.UP)) {
                        double s = p.distSqr(blockPosition());
                        if (s < bd) { bd = s; best = p; }
                    }
                }
            // With no open spot found, the bed itself is the target.
            return best;
        }
        /**
         * Only wakes the mob if it actually fell asleep.
         */
        @Override public void stop() { if (isSleeping()) stopSleeping(); }
    }

    /** Keep the job while its site stands, or take the nearest unclaimed work site. */
    public void claimNow(ServerLevel level) {
        // Babies never claim or drop a job.
        if (isBaby()) return;                       // babies play
        // A held job is dropped only when the site no longer hosts that job and no trade xp was
        // earned; either way the method returns, so no new site is claimed on the same call.
        if (job() != CapfolkTrades.Job.NONE && site != null) {
            if (!isSite(level, site, job()) && xp == 0) {   // the block went - move on (untraded only)
                entityData.set(JOB, 0); site = null; offers = null;
            }
            return;
        }
        // First search the box around the mob for the nearest unclaimed site, by squared distance
        // to the mob.
        BlockPos best = null; CapfolkTrades.Job bestJob = null;
        for (BlockPos p : BlockPos.betweenClosed(
                blockPosition().offset(-CLAIM_RADIUS, -4, -CLAIM_RADIUS), blockPosition().offset(CLAIM_RADIUS, 4, CLAIM_RADIUS))) {
            CapfolkTrades.Job j = jobAt(level, p);
            if (j == null || claimed(level, p)) continue;
            if (best == null || p.distSqr(blockPosition()) < best.distSqr(blockPosition())) {
                // betweenClosed reuses one mutable position, so the winner must be copied with
                // immutable() to keep it.
                best = p.immutable(); bestJob = j;
            }
        }
        // Nothing close: search the wider area around home, but only every so often.
        if (best == null && home != null && tickCount % 200 == 0)
            for (BlockPos p : BlockPos.betweenClosed(
                    home.offset(-HOME_RADIUS, -6, -HOME_RADIUS), home.offset(HOME_RADIUS, 6, HOME_RADIUS))) {
                CapfolkTrades.Job j = jobAt(level, p);
                if (j == null || claimed(level, p)) continue;
                if (best == null || p.distSqr(blockPosition()) < best.distSqr(blockPosition())) {
                    best = p.immutable(); bestJob = j;
                }
            }
        // setJob also rebuilds the trade book for the new job.
        if (best != null) setJob(bestJob, best);
    }

    /** The work site this block hosts, by its block id, or null. */
    static CapfolkTrades.Job jobAt(Level level, BlockPos pos) {
        // The block's registry id is compared as a string against each job's site field.
        net.minecraft.resources.Identifier id = net.minecraft.core.registries.BuiltInRegistries.BLOCK
                .getKey(level.getBlockState(pos).getBlock());
        for (CapfolkTrades.Job j : CapfolkTrades.Job.values())
            if (!j.site.isEmpty() && j.site.equals(id.toString())) return j;
        return null;
    }
    static boolean isSite(Level level, BlockPos pos, CapfolkTrades.Job job) {
        return jobAt(level, pos) == job;
    }
    /**
     * Each call runs an entity query in a box 48 blocks out, checking whether any other folk
     * already holds this position as its site, regardless of home.
     */
    boolean claimed(Level level, BlockPos pos) {
        for (Capfolk c : level.getEntitiesOfClass(Capfolk.class, getBoundingBox().inflate(48.0)))
            if (c != this && pos.equals(c.site)) return true;
        return false;
    }

    /** Resolve a trade item id to a stack - the handbook comes out of its recipe, so
     *  a recipe retune is a book retune. */
    static net.minecraft.world.item.ItemStack stack(Level level, String id, int n) {
        // This one id is made from its own crafting recipe's result rather than from the item
        // registry.
        if (id.equals("jrhfantasy:laser_handbook")) {
            if (level instanceof ServerLevel sl) {
                java.util.Optional<net.minecraft.world.item.crafting.RecipeHolder<?>> r = sl.recipeAccess()
                        .byKey(net.minecraft.resources.ResourceKey.create(
                                net.minecraft.core.registries.Registries.RECIPE,
                                net.minecraft.resources.Identifier.fromNamespaceAndPath("jrhfantasy", "laser_handbook")));
                if (r.isPresent() && r.get().value() instanceof net.minecraft.world.item.crafting.CraftingRecipe cr) {
                    // The recipe is assembled with an empty crafting input and its result is used
                    // as the trade item.
                    net.minecraft.world.item.ItemStack out = cr.assemble(net.minecraft.world.item.crafting.CraftingInput.EMPTY);
                    if (!out.isEmpty()) return out;
                }
            }
            // On the client, or when the recipe is missing or gives nothing, the trade has no
            // item.
            return net.minecraft.world.item.ItemStack.EMPTY;
        }
        net.minecraft.world.item.Item it = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(
                net.minecraft.resources.Identifier.parse(id));
        // Ids that resolve to air give an empty stack, which makes offer() skip the trade.
        return it == net.minecraft.world.item.Items.AIR ? net.minecraft.world.item.ItemStack.EMPTY
                : new net.minecraft.world.item.ItemStack(it, n);
    }

    /**
     * Map trades made through this form are located from the world origin.
     */
    public static net.minecraft.world.item.trading.MerchantOffer offer(Level level, CapfolkTrades.Trade t) {
        return offer(level, t, net.minecraft.core.BlockPos.ZERO);
    }
    /**
     * Returns null when either side of the trade resolves to nothing, and callers skip nulls; the
     * cost uses the take item with t.takeN() and a 0.05 price multiplier.
     */
    public static net.minecraft.world.item.trading.MerchantOffer offer(Level level, CapfolkTrades.Trade t, BlockPos from) {
        net.minecraft.world.item.ItemStack take = stack(level, t.take(), t.takeN());
        net.minecraft.world.item.ItemStack give = t.give().startsWith(MAPTRADE)
                ? colourMap(level, t.give().substring(MAPTRADE.length()), from)
                : stack(level, t.give(), t.giveN());
        if (take.isEmpty() || give.isEmpty()) return null;
        return new net.minecraft.world.item.trading.MerchantOffer(
                new net.minecraft.world.item.trading.ItemCost(take.getItem(), t.takeN()),
                give, t.uses(), t.xp(), 0.05f);
    }

    /**
     * A give id of the form map|<colour> asks for a colour-region map instead of a registry item.
     */
    static final String MAPTRADE = "map|";
    public static final byte MAP_SCALE = 2;
    /** A map to the nearest centre of the given colour region, found from the given
     *  position and marked with a red X; empty outside the far dimension. */
    public static net.minecraft.world.item.ItemStack colourMap(Level level, String colour, net.minecraft.core.BlockPos from) {
        // No map on the client, or where GateTravel.isFar rejects the dimension.
        if (!(level instanceof ServerLevel sl) || !GateTravel.isFar(sl.dimension())) return net.minecraft.world.item.ItemStack.EMPTY;
        // An unknown colour name gives an empty stack.
        int idx = java.util.Arrays.asList(ColourRegion.COLOURS).indexOf(colour);
        if (idx < 0) return net.minecraft.world.item.ItemStack.EMPTY;
        // c holds the x and z of the chosen centre, or is null when none is found.
        int[] c = ColourRegion.nearestCentre(sl, ColourRegion.farLayout(), idx, from.getX(), from.getZ());
        if (c == null) return net.minecraft.world.item.ItemStack.EMPTY;
        net.minecraft.world.item.ItemStack map = net.minecraft.world.item.MapItem.create(sl,
                c[0], c[1], MAP_SCALE, true, true);
        FarMap.setBand(map, from.getY());
        // Fills the map with the biome preview, as vanilla explorer maps do.
        net.minecraft.world.item.MapItem.renderBiomePreviewMap(sl, map);
        // The red X marks the centre at y 0.
        net.minecraft.world.level.saveddata.maps.MapItemSavedData.addTargetDecoration(map,
                new net.minecraft.core.BlockPos(c[0], 0, c[1]), "+",
                net.minecraft.world.level.saveddata.maps.MapDecorationTypes.RED_X);
        // The display name capitalises the colour's first letter; the translation key is per
        // colour, with the English text as fallback.
        String name = Character.toUpperCase(colour.charAt(0)) + colour.substring(1);
        String key = Util.makeDescriptionId("item",
                net.minecraft.resources.Identifier.fromNamespaceAndPath("jrhfantasy", "colour_map_" + colour));
        map.set(net.minecraft.core.component.DataComponents.ITEM_NAME,
                net.minecraft.network.chat.Component.translatableWithFallback(key, "Map to the " + name + " Region"));
        return map;
    }

    /**
     * Keys an offer by result id and cost id, for example minecraft:filled_map<minecraft:emerald;
     * filled maps also add their display name so maps to different regions stay distinct.
     */
    static String offerKey(net.minecraft.world.item.trading.MerchantOffer o) {
        String k = String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(o.getResult().getItem()))
                + "<" + net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(o.getBaseCostA().getItem());
        return o.getResult().is(net.minecraft.world.item.Items.FILLED_MAP)
                ? (k + "|" + o.getResult().getHoverName().getString()) : k;
    }

    /** Rebuild her book to her tier (MerchantOffers is a List, so append works). */
    @Override
    protected void updateTrades(ServerLevel level) {
        // Offers are only ever added here, never removed or replaced.
        if (offers == null) offers = new net.minecraft.world.item.trading.MerchantOffers();
        // Offers are never removed here - only what's missing is topped up.
        java.util.Set<String> have = new java.util.HashSet<>();
        for (var o : offers) {
            have.add(offerKey(o));
            if (o.getResult().is(net.minecraft.world.item.Items.FILLED_MAP))
                for (String c : ColourRegion.COLOURS)
                    if (o.getResult().getHoverName().getString().toLowerCase(java.util.Locale.ROOT).contains(" " + c + " "))
                        have.add(MAPTRADE + "map|" + c);     // a map of this colour is already offered
        }
        for (CapfolkTrades.Trade t : CapfolkTrades.of(job())) {
            // Trades above the current tier wait until rewardTradeXp raises it.
            if (t.tier() > tier) continue;
            // Skips already offered map colours before colourMap is called, so no new map is made
            // for them.
            if (t.give().startsWith(MAPTRADE) && have.contains(MAPTRADE + t.give())) continue;
            // Maps are located from home, or from the mob's own position when it has none.
            net.minecraft.world.item.trading.MerchantOffer o = offer(level, t, home != null ? home : blockPosition());
            if (o == null) continue;
            // An offer equal by key to an existing one is not added twice.
            if (have.add(offerKey(o))) offers.add(o);
            // The colour is marked even when the offer itself was a duplicate.
            if (t.give().startsWith(MAPTRADE)) have.add(MAPTRADE + t.give());
        }
    }

    @Override
    public net.minecraft.world.item.trading.MerchantOffers getOffers() {
        // Builds the book on first use; on the client an empty book is made and left unfilled
        // here.
        if (offers == null) {
            offers = new net.minecraft.world.item.trading.MerchantOffers();
            if (level() instanceof ServerLevel sl) updateTrades(sl);
        }
        return offers;
    }

    /** xp earned trading pushes her up the tiers: 1, then 2 at 10 xp, then 3 at 70 xp. */
    @Override
    protected void rewardTradeXp(net.minecraft.world.item.trading.MerchantOffer o) {
        // Adds the offer's xp to the running total and passes the total to overrideXp.
        xp += o.getXp();
        overrideXp(xp);
        // Picks the highest tier whose threshold the total reaches; since the tier never drops, a
        // change only adds trades.
        int want = xp >= CapfolkTrades.TIER3_XP ? 3 : xp >= CapfolkTrades.TIER2_XP ? 2 : 1;
        // The tier is raised only on the server, where updateTrades can run.
        if (want > tier && level() instanceof ServerLevel sl) {
            tier = want;
            updateTrades(sl);
        }
    }

    /** The ladder, shown: a bar in the trade screen toward the next tier. */
    @Override
    public boolean showProgressBar() { return true; }
    /**
     * Feeds the progress bar with the total xp.
     */
    @Override
    public int getVillagerXp() { return xp; }

    /**
     * Makes a fresh Capfolk from the same entity type that BreedGoal uses.
     */
    @Override
    public net.minecraft.world.entity.AgeableMob getBreedOffspring(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.AgeableMob parent) {
        return MushroomCreatures.CAPFOLK.create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING);
    }
    /**
     * Any breeding check made through canBreed uses the same willingness rules as BreedGoal.
     */
    @Override
    public boolean canBreed() { return willing(); }

    /**
     * Never despawns because of distance from players.
     */
    @Override public boolean removeWhenFarAway(double d) { return false; }

    /**
     * Optional positions are stored as packed longs only when set, so reading them back yields
     * empty for an unset field.
     */
    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("CapfolkJob", job().ordinal());
        out.putInt("CapfolkXp", xp);
        out.putInt("CapfolkTier", tier);
        if (site != null) out.putLong("CapfolkSite", site.asLong());
        if (home != null) out.putLong("CapfolkHome", home.asLong());
        out.putInt("CapfolkFlowers", flowers);
        if (bed != null) out.putLong("CapfolkBed", bed.asLong());
    }
    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput in) {
        super.readAdditionalSaveData(in);
        // The job ordinal is clamped into the enum's range, so a stored value of 99 becomes the
        // last job and -1 becomes 0.
        entityData.set(JOB, Math.max(0, Math.min(CapfolkTrades.Job.values().length - 1, in.getIntOr("CapfolkJob", 0))));
        xp = in.getIntOr("CapfolkXp", 0);
        tier = in.getIntOr("CapfolkTier", 1);
        site = in.getLong("CapfolkSite").map(BlockPos::of).orElse(null);
        // Goes through setHome so the movement restriction is applied again; with no stored home,
        // home is left as it was.
        in.getLong("CapfolkHome").map(BlockPos::of).ifPresent(this::setHome);
        flowers = in.getIntOr("CapfolkFlowers", 0);
        bed = in.getLong("CapfolkBed").map(BlockPos::of).orElse(null);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Sounds come from the capfolk entry in ModSounds: index 0 ambient, 1 hurt, 2 death; while
        // trading the vanilla trade sound is used instead.
        return isTrading() ? SoundEvents.VILLAGER_TRADE : ModSounds.MOB_SOUNDS.get("capfolk")[0];
    }
    @Override
    protected SoundEvent getHurtSound(DamageSource s) { return ModSounds.MOB_SOUNDS.get("capfolk")[1]; }
    @Override
    protected SoundEvent getDeathSound() { return ModSounds.MOB_SOUNDS.get("capfolk")[2]; }
    @Override
    public SoundEvent getNotifyTradeSound() { return SoundEvents.VILLAGER_YES; }

    /** Tending: while a flower grows near home, growers slowly gain flowers of their own. */
    public static final int TEND_TICKS = 2400;
    /**
     * Rises by 20 on each grow call, since grow runs every 20 ticks.
     */
    int tendTicks;
    /**
     * Null means no scan yet, which forces a scan on the first grow call.
     */
    Boolean flowerNear;   // cached: last flower scan found one near home

    /**
     * Checks a box 24 blocks out horizontally and 8 vertically around home, returning at the first
     * small flower found.
     */
    public static boolean anyFlower(ServerLevel level, BlockPos home) {
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        int x0 = home.getX()-24, x1 = home.getX()+24, y0 = home.getY()-8, y1 = home.getY()+8, z0 = home.getZ()-24, z1 = home.getZ()+24;
        // Walk section by section; skip unloaded chunks and sections whose palette
        // cannot hold a small flower, and only scan blocks in the rest.
        for (int cz = z0; cz <= z1; cz = (cz | 15) + 1)
            for (int cy = y0; cy <= y1; cy = (cy | 15) + 1)
                for (int cx = x0; cx <= x1; cx = (cx | 15) + 1) {
                    // Chunks that are not loaded are skipped.
                    if (!level.hasChunk(cx >> 4, cz >> 4)) continue;
                    int i = level.getSectionIndex(cy);
                    net.minecraft.world.level.chunk.LevelChunkSection[] secs = level.getChunk(cx >> 4, cz >> 4).getSections();
                    // Heights outside the level's sections are skipped.
                    if (i < 0 || i >= secs.length) continue;
                    // maybeHas checks the section's palette, so a section with no small flower in
                    // it is never walked block by block.
                    if (!secs[i].maybeHas(s -> s.is(net.minecraft.tags.BlockTags.SMALL_FLOWERS))) continue;
                    for (int z = cz; z <= Math.min(z1, cz | 15); z++)
                        for (int y = cy; y <= Math.min(y1, cy | 15); y++)
                            for (int x = cx; x <= Math.min(x1, cx | 15); x++)
                                if (level.getBlockState(mp.set(x, y, z)).is(net.minecraft.tags.BlockTags.SMALL_FLOWERS)) return true;
                }
        return false;
    }
    /** Grower: tends flowers near home and shares anything above 3 with nearby folk who have none. */
    void grow(ServerLevel level) {
        // Only grown, awake growers with a home tend or share.
        if (job() != CapfolkTrades.Job.GROWER || isBaby() || isSleeping() || home == null) return;
        // grow runs on ticks with remainder 3 modulo 20, so this rescan falls on every 30th call,
        // once per 600 ticks.
        if (tickCount % 600 == 3 || flowerNear == null) flowerNear = anyFlower(level, home);
        if (flowerNear) {
            // At 20 per call, 2400 ticks of tending take 120 calls and give one flower.
            tendTicks += 20;
            if (tendTicks >= TEND_TICKS) {
                // Subtracting instead of resetting keeps any remainder for the next flower.
                tendTicks -= TEND_TICKS;
                // At the cap, the flower earned is lost, though the ticks are still used up.
                if (flowers < FLOWER_MAX) { flowers++; TENDED.incrementAndGet(); }   // the world feeds her
            }
        }
        // Every fifth call, a grower holding more than 3 gives one flower each to folk of its home
        // within 16 blocks that have none, stopping at 3; with 6 flowers and four empty neighbours
        // it gives three and keeps 3.
        if (flowers > 3 && tickCount % 100 == 3)
            for (Capfolk c : CapfolkRegrowth.folk(level, home))
                if (c != this && c.flowers <= 0 && c.distanceToSqr(this) <= 16.0 * 16.0) {
                    c.flowers++; flowers--; SHARED.incrementAndGet();
                    if (flowers <= 3) break;
                }
    }
    /**
     * BIRTHS, TENDED, SHARED and BREED_STARTS are only incremented in this class, never read or
     * reset here.
     */
    public static final AtomicLong BIRTHS = new AtomicLong();
    public static final AtomicLong TENDED = new AtomicLong();

    public static final AtomicLong SHARED = new AtomicLong();

    public static final AtomicLong BREED_STARTS = new AtomicLong();
}
