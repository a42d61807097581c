/*
 * A dwarf mob that works as a merchant: a right-click opens a trading screen whose offers are
 * built lazily on the server from the vanilla villager profession trade sets matching its variant.
 * Each completed trade adds XP and can raise the merchant level, which appends that tier's offers
 * to the existing list. Four added goals shape its day: it stands still and faces the player while
 * a trade is open, sleeps in the nearest free bed at night, and walks to its job site by day,
 * where each work swing calls maybeRestock. Restocking resets trade uses under a per-day cap and a
 * cooldown, and first re-tags a station inside the shop bounds if the job block is missing.
 * Variant, job site, shop bounds, restock counters, level and XP go into save data, but the offers
 * do not.
 */
package com.soldelio.jrhfantasy.entity.dwarf;

import com.soldelio.jrhfantasy.JrhFantasy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class TraderDwarfEntity extends AbstractDwarfEntity implements Merchant {
    /**
     * Synced integer holding the DwarfVariant ordinal, so the client can read the variant too; it
     * is saved to disk by serialized name instead.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(TraderDwarfEntity.class, EntityDataSerializers.INT);

    public static final int STATION_RADIUS = 3;
    /**
     * Counts against restocksToday, which is reset on a new overworld day or once 12,000 ticks
     * have passed since the last restock.
     */
    private static final int MAX_RESTOCKS_PER_DAY = 2;
    /** Minimum ticks between two restocks. */
    private static final long RESTOCK_COOLDOWN_TICKS = 2_400L;

    /**
     * Non-null while a trade screen is open; isTrading derives from it, mobInteract sets it, die
     * clears it, and it is never saved.
     */
    private Player tradingPlayer;
    /**
     * Null until the first server-side getOffers call; because it is not saved, a reloaded trader
     * builds tiers 1..merchantLevel again with fresh random picks.
     */
    private MerchantOffers offers;
    /**
     * Starts at 1, grows by one per qualifying trade in notifyTrade, is clamped to at least 1 on
     * load, and is passed as the level to the trading screen.
     */
    private int merchantLevel = 1;
    /**
     * Cumulative and never reduced on level-up; notifyTrade compares it with
     * VillagerData.getMaxXpPerLevel for the current level.
     */
    private int tradeXp;
    /**
     * Null means no job: WorkAtJobSiteGoal cannot start and maybeRetagJobBlock does nothing.
     */
    private BlockPos jobSite;
    /** Lower corner of the shop volume. */
    private BlockPos shopMin;
    /** Upper corner of the shop volume. */
    private BlockPos shopMax;
    /**
     * Restocks since the last reset; compared with MAX_RESTOCKS_PER_DAY in maybeRestock.
     */
    private int restocksToday;
    /**
     * Overworld day index seen on the last restock check; 0 means none seen yet, so the first
     * check never counts as a new day.
     */
    private long lastRestockCheckDay;
    /**
     * Game time of the last restock; both the cooldown and the half-day reset are measured from
     * it.
     */
    private long lastRestockGameTime;

    public TraderDwarfEntity(EntityType<? extends TraderDwarfEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Starts from the shared dwarf attributes and adds a movement speed of 0.4.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return AbstractDwarfEntity.createDwarfAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.4);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT, DwarfVariant.BLACKSMITH.ordinal());
    }

    public DwarfVariant getVariant() {
        // Maps the synced ordinal back to a variant through byId.
        return DwarfVariant.byId(this.entityData.get(DATA_VARIANT));
    }

    public void setVariant(DwarfVariant variant) {
        this.entityData.set(DATA_VARIANT, variant.ordinal());
    }

    public void setJobSite(BlockPos pos) {
        this.jobSite = pos;
    }

    public BlockPos getJobSite() {
        return this.jobSite;
    }

    /** Stores the shop volume spanned by two corners as its min/max corners. */
    public void setShopBounds(BlockPos a, BlockPos b) {
        // Takes the componentwise min and max so the corners may come in any order, e.g.
        // a=(5,64,-2), b=(1,70,3) give min (1,64,-2) and max (5,70,3).
        this.shopMin = new BlockPos(
                Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
        this.shopMax = new BlockPos(
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    /**
     * False whenever no job site is set; otherwise the block there must match the current
     * variant's job block.
     */
    private boolean jobBlockPresent() {
        return this.jobSite != null && level().getBlockState(this.jobSite).is(getVariant().jobBlock());
    }

    /**
     * If the tagged job block is gone, re-tags the first matching station block inside the
     * shop volume for this variant.
     */
    private void maybeRetagJobBlock() {
        // A trader that never had a job site is never given one here, and retagging needs both
        // shop corners.
        if (this.jobSite == null || jobBlockPresent() || this.shopMin == null || this.shopMax == null) {
            return;
        }
        // The scan is inclusive of both corners and the first match in iteration order wins; the
        // cursor is mutable, so the match is copied with immutable() before being stored.
        for (BlockPos p : BlockPos.betweenClosed(this.shopMin, this.shopMax)) {
            if (level().getBlockState(p).is(getVariant().jobBlock())) {
                this.jobSite = p.immutable();
                return;
            }
        }
    }

    /**
     * Restocks the trade table by resetting trade usage when the tagged job block is still there.
     * Driven by the trader's job-site work goal and rate-limited: at most {@value #MAX_RESTOCKS_PER_DAY}
     * per day, at least {@value #RESTOCK_COOLDOWN_TICKS} ticks apart, and only when some trade needs restocking.
     */
    private void maybeRestock() {
        // Offers only come from getOffers, so a trader whose trade screen was never opened never
        // restocks.
        if (this.offers == null) return; // no offers built yet
        // Retag once, then re-check; if no matching station exists in the shop volume the restock
        // is abandoned.
        if (!jobBlockPresent()) {
            maybeRetagJobBlock();
            if (!jobBlockPresent()) return;
        }
        // now is total game ticks; day divides the overworld clock by the 24,000 ticks of one day.
        long now = level().getGameTime();
        long day = level().getOverworldClockTime() / 24000L;

        boolean halfDayElapsed = now > this.lastRestockGameTime + 12_000L; // reset after half a day even without a new day
        // Example: last check on day 3 and now day 4 gives newDay true; with the stored day still
        // 0 it stays false.
        boolean newDay = this.lastRestockCheckDay > 0L && day > this.lastRestockCheckDay;
        // Updated on every call that gets past the job-block check, whether or not a restock
        // follows.
        this.lastRestockCheckDay = day;
        if (halfDayElapsed || newDay) {
            this.restocksToday = 0;
        }

        // The first restock after a reset skips the cooldown; the second needs more than 2,400
        // ticks since the previous one. Example: restock at tick 10,000, denied at 11,000, allowed
        // at 12,500, then capped until the time passes 24,500 or a new day begins.
        boolean allowed = this.restocksToday == 0
                || (this.restocksToday < MAX_RESTOCKS_PER_DAY
                    && now > this.lastRestockGameTime + RESTOCK_COOLDOWN_TICKS);
        if (!allowed) return;
        if (this.offers.stream().noneMatch(MerchantOffer::needsRestock)) return; // nothing used up — don't burn a restock

        // Resets every offer, including ones that were not used up.
        this.offers.forEach(MerchantOffer::resetUses);
        this.restocksToday++;
        this.lastRestockGameTime = now;
        JrhFantasy.LOGGER.debug(
                "{} restocked its trades ({}/{} today)",
                getVariant().serializedName(), this.restocksToday, MAX_RESTOCKS_PER_DAY);
    }

    @Override
    protected boolean wandersIdly() {
        return false; // never wander idly
    }

    @Override
    protected boolean suspendHomeLeash() {
        // The home leash is lifted at night unless a trade is open.
        return !level().isBrightOutside() && !isTrading();
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Lower numbers win; standing still at priority 1 shares MOVE and JUMP with sleeping and
        // working, so it pre-empts them while a trade is open.
        this.goalSelector.addGoal(1, new StandStillWhileTradingGoal(this));
        this.goalSelector.addGoal(2, new SleepAtNightGoal(this));
        this.goalSelector.addGoal(3, new FaceTradingPlayerGoal(this));
        this.goalSelector.addGoal(4, new WorkAtJobSiteGoal(this));
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Spawn eggs, a dead trader or a trade already in progress go to the parent handling, so a
        // second player cannot open this trader's screen meanwhile.
        if (held.getItem() instanceof SpawnEggItem || !this.isAlive() || this.isTrading()) {
            return super.mobInteract(player, hand);
        }
        // getOffers throws on the client, so offer building and opening the screen happen only on
        // the server; the client still returns SUCCESS.
        if (!this.level().isClientSide()) {
            // An empty list, e.g. when no trade set resolved for any tier, consumes the click
            // without opening a screen.
            if (this.getOffers().isEmpty()) {
                return InteractionResult.CONSUME;
            }
            this.setTradingPlayer(player);
            this.openTradingScreen(player, Component.literal("Dwarven " + getVariant().professionName()), this.merchantLevel);
        }
        return InteractionResult.SUCCESS;
    }

    public boolean isTrading() {
        return this.tradingPlayer != null;
    }

    @Override
    public void die(DamageSource source) {
        // Clear the trading player before dying.
        this.setTradingPlayer(null);
        super.die(source);
    }

    @Override
    public void setTradingPlayer(Player player) {
        this.tradingPlayer = player;
    }

    @Override
    public Player getTradingPlayer() {
        return this.tradingPlayer;
    }

    /**
     * Builds offers once for tiers 1 through merchantLevel; later tiers are appended by
     * notifyTrade. Calling it on the client throws.
     */
    @Override
    public MerchantOffers getOffers() {
        if (level() instanceof ServerLevel serverLevel) {
            if (this.offers == null) {
                this.offers = new MerchantOffers();
                for (int tier = 1; tier <= this.merchantLevel; tier++) {
                    addTierOffers(serverLevel, this.offers, tier);
                }
            }
            return this.offers;
        }
        throw new IllegalStateException("Cannot load TraderDwarf offers on the client");
    }

    /**
     * Leaves the offers untouched, since this entity keeps its offers only on the server.
     */
    @Override
    public void overrideOffers(MerchantOffers syncedOffers) {
    }

    /**
     * Counts the use and adds the offer's XP; on the server, if the level can still rise and the
     * XP meets that level's threshold, it rises by one per trade and the new tier is appended. If
     * offers are not built yet, the next getOffers call includes the new tier through its loop.
     */
    @Override
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        this.tradeXp += offer.getXp();
        if (level() instanceof ServerLevel serverLevel) {
            if (VillagerData.canLevelUp(this.merchantLevel) && this.tradeXp >= VillagerData.getMaxXpPerLevel(this.merchantLevel)) {
                this.merchantLevel++;
                if (this.offers != null) {
                    addTierOffers(serverLevel, this.offers, this.merchantLevel);
                }
            }
        }
    }

    @Override
    public void notifyTradeUpdated(ItemStack resultItem) {
    }

    /**
     * Exposes tradeXp to the trading menu; overrideXp writes it back.
     */
    @Override
    public int getVillagerXp() {
        return this.tradeXp;
    }

    @Override
    public void overrideXp(int xp) {
        this.tradeXp = xp;
    }

    @Override
    public boolean showProgressBar() {
        return true;
    }

    @Override
    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.VILLAGER_YES;
    }

    @Override
    public boolean isClientSide() {
        return this.level().isClientSide();
    }

    /**
     * The menu stays valid only for the current trading player, while the trader lives and the
     * player is within 4 blocks of interaction range.
     */
    @Override
    public boolean stillValid(Player player) {
        return this.getTradingPlayer() == player && this.isAlive() && player.isWithinEntityInteractionRange(this, 4.0);
    }

    /**
     * Maps the variant to a vanilla profession (BLACKSMITH uses the toolsmith), resolves that
     * profession's trade set for the tier and adds up to the set's trade count of distinct trades
     * in random order. The switch has no default, so it must name every DwarfVariant constant.
     */
    private void addTierOffers(ServerLevel level, MerchantOffers result, int tier) {
        ResourceKey<VillagerProfession> professionKey = switch (getVariant()) {
            case BLACKSMITH -> VillagerProfession.TOOLSMITH;
            case ARMORER -> VillagerProfession.ARMORER;
            case WEAPONSMITH -> VillagerProfession.WEAPONSMITH;
            case FLETCHER -> VillagerProfession.FLETCHER;
            case FARMER -> VillagerProfession.FARMER;
            case MASON -> VillagerProfession.MASON;
            case FISHERMAN -> VillagerProfession.FISHERMAN;
            case BUTCHER -> VillagerProfession.BUTCHER;
            case LIBRARIAN -> VillagerProfession.LIBRARIAN;
            case SHEPHERD -> VillagerProfession.SHEPHERD;
            case CARTOGRAPHER -> VillagerProfession.CARTOGRAPHER;
            case CLERIC -> VillagerProfession.CLERIC;
            case LEATHERWORKER -> VillagerProfession.LEATHERWORKER;
        };

        // Each of the three early returns leaves the tier empty without an error: an unregistered
        // profession, no trade set for this tier, or an unregistered set.
        Optional<VillagerProfession> maybeProfession = level.registryAccess().lookupOrThrow(Registries.VILLAGER_PROFESSION).getOptional(professionKey);
        if (maybeProfession.isEmpty()) {
            return;
        }

        ResourceKey<TradeSet> tradeSetKey = maybeProfession.get().getTrades(tier);
        if (tradeSetKey == null) {
            return;
        }

        Optional<TradeSet> maybeTradeSet = level.registryAccess().lookupOrThrow(Registries.TRADE_SET).getOptional(tradeSetKey);
        if (maybeTradeSet.isEmpty()) {
            return;
        }

        // The context carries the trader's position and itself, permits an additional cost
        // component, and draws from the trade set's own random sequence.
        LootContext lootContext = new LootContext.Builder(new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, this.position())
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ADDITIONAL_COST_COMPONENT_ALLOWED, Unit.INSTANCE)
                .create(LootContextParamSets.VILLAGER_TRADE))
                .create(maybeTradeSet.get().randomSequence());

        int tradeCount = maybeTradeSet.get().calculateNumberOfTrades(lootContext);
        List<Holder<VillagerTrade>> candidates = new ArrayList<>();
        maybeTradeSet.get().trades().forEach(candidates::add);
        // The shuffle is seeded from the entity's random source, so which trades are chosen
        // follows that source.
        Collections.shuffle(candidates, new Random(this.getRandom().nextLong()));

        int added = 0;
        // Null offers are skipped and not counted. Example: count 2 with shuffled [A→null, B, C,
        // D] adds B and C; with fewer valid trades than the count, all valid ones are added.
        for (Holder<VillagerTrade> trade : candidates) {
            if (added >= tradeCount) {
                break;
            }
            MerchantOffer offer = trade.value().getOffer(lootContext);
            if (offer != null) {
                result.add(offer);
                added++;
            }
        }
    }

    /**
     * The HasJobSite and HasShopBounds flags record absence, which a packed position long cannot
     * express; bounds are written only when both corners are set.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Variant", getVariant().serializedName());
        output.putBoolean("HasJobSite", this.jobSite != null);
        if (this.jobSite != null) {
            output.putLong("JobSite", this.jobSite.asLong());
        }
        output.putInt("RestocksToday", this.restocksToday);
        output.putLong("LastRestock", this.lastRestockGameTime);
        output.putLong("LastRestockCheckDay", this.lastRestockCheckDay);
        output.putInt("MerchantLevel", this.merchantLevel);
        output.putInt("TradeXp", this.tradeXp);
        output.putBoolean("HasShopBounds", this.shopMin != null && this.shopMax != null);
        if (this.shopMin != null && this.shopMax != null) {
            output.putLong("ShopMin", this.shopMin.asLong());
            output.putLong("ShopMax", this.shopMax.asLong());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        setVariant(DwarfVariant.byName(input.getStringOr("Variant", DwarfVariant.BLACKSMITH.serializedName())));
        // Without the flag the job site stays null even if a JobSite value exists.
        this.jobSite = input.getBooleanOr("HasJobSite", false) ? BlockPos.of(input.getLongOr("JobSite", 0L)) : null;
        this.restocksToday = input.getIntOr("RestocksToday", 0);
        this.lastRestockGameTime = input.getLongOr("LastRestock", 0L);
        this.lastRestockCheckDay = input.getLongOr("LastRestockCheckDay", 0L);
        // Clamped so a bad stored value still rebuilds at least tier 1.
        this.merchantLevel = Math.max(1, input.getIntOr("MerchantLevel", 1));
        this.tradeXp = input.getIntOr("TradeXp", 0);
        // When the flag is absent the current bounds are left as they were.
        if (input.getBooleanOr("HasShopBounds", false)) {
            this.shopMin = BlockPos.of(input.getLongOr("ShopMin", 0L));
            this.shopMax = BlockPos.of(input.getLongOr("ShopMax", 0L));
        }
    }

    /** Locks the trader in place while a villager trade screen is open. */
    static class StandStillWhileTradingGoal extends Goal {
        private final TraderDwarfEntity dwarf;

        StandStillWhileTradingGoal(TraderDwarfEntity dwarf) {
            this.dwarf = dwarf;
            // Claiming MOVE and JUMP blocks lower-priority goals that use those flags.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            return this.dwarf.isAlive() && this.dwarf.isTrading();
        }

        @Override
        public void start() {
            // Drop any in-flight path so the trader doesn't keep walking while the player shops.
            this.dwarf.getNavigation().stop();
        }
    }

    /**
     * Narrows the look goal to the trading player only; when no trade is open it never starts,
     * whoever is nearby.
     */
    static class FaceTradingPlayerGoal extends LookAtPlayerGoal {
        private final TraderDwarfEntity dwarf;

        FaceTradingPlayerGoal(TraderDwarfEntity dwarf) {
            super(dwarf, Player.class, 8.0F);
            this.dwarf = dwarf;
        }

        @Override
        public boolean canUse() {
            if (this.dwarf.isTrading()) {
                this.lookAt = this.dwarf.getTradingPlayer();
                return true;
            }
            return false;
        }
    }

    /** Walks to the job site during the day and swings at it; each swing also tries a restock. */
    static class WorkAtJobSiteGoal extends Goal {
        private final TraderDwarfEntity dwarf;
        private int repathDelay;
        private int swingDelay;

        /**
         * MOVE and LOOK let it path to the station and aim at it; while trading it does not run at
         * all.
         */
        WorkAtJobSiteGoal(TraderDwarfEntity dwarf) {
            this.dwarf = dwarf;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return this.dwarf.getJobSite() != null
                    && this.dwarf.level().isBrightOutside()
                    && !this.dwarf.isTrading()
                    && !this.dwarf.isSleeping();
        }

        @Override
        public boolean canContinueToUse() {
            return canUse(); // work until night, a trade starts, or the job site is cleared
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            BlockPos job = this.dwarf.getJobSite();
            double distSqr = this.dwarf.blockPosition().distSqr(job);
            if (distSqr > 6.25) { // > 2.5 blocks away — walk to the workstation
                // The delay starts at 0, so the first tick paths at once, then every 40 ticks
                // while still out of reach.
                if (--this.repathDelay <= 0) {
                    this.repathDelay = 40;
                    this.dwarf.getNavigation().moveTo(job.getX() + 0.5, job.getY(), job.getZ() + 0.5, 1.0);
                }
                return;
            }
            // Within 2.5 blocks it stops walking and looks at the centre of the job block.
            this.dwarf.getNavigation().stop();
            this.dwarf.getLookControl().setLookAt(job.getX() + 0.5, job.getY() + 0.5, job.getZ() + 0.5);
            if (--this.swingDelay <= 0) {
                // nextInt(40) yields 0–39, so swings come every 60 to 99 ticks; each swing is one
                // restock attempt.
                this.swingDelay = 60 + this.dwarf.getRandom().nextInt(40);
                this.dwarf.swing(InteractionHand.MAIN_HAND, this.dwarf.getItemInHand(InteractionHand.MAIN_HAND).getAttackAnimation());
                // The work tick doubles as the restock gate — see maybeRestock().
                this.dwarf.maybeRestock();
            }
        }
    }

    /** Finds a free bed near the trader at night and lies the trader down on it. */
    static class SleepAtNightGoal extends Goal {
        private final TraderDwarfEntity dwarf;
        private BlockPos bedPos;
        private int repathDelay;

        SleepAtNightGoal(TraderDwarfEntity dwarf) {
            this.dwarf = dwarf;
            // Same flags as StandStillWhileTradingGoal, which outranks it during a trade.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
        }

        /**
         * Each check scans about 41×7×41 = 11,767 blocks through findFreeBed and keeps the nearest
         * free bed it finds.
         */
        @Override
        public boolean canUse() {
            if (this.dwarf.level().isBrightOutside() || this.dwarf.isTrading()) return false;
            this.bedPos = findFreeBed();
            return this.bedPos != null;
        }

        /**
         * Keeps going while it is night and a bed block still stands there, even one marked
         * occupied.
         */
        @Override
        public boolean canContinueToUse() {
            return !this.dwarf.level().isBrightOutside() && this.bedPos != null
                    && this.dwarf.level().getBlockState(this.bedPos).getBlock() instanceof BedBlock;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            // Once asleep there is nothing to do until stop runs.
            if (this.dwarf.isSleeping()) return;
            // Within 2 blocks (squared distance 4) it claims the bed by setting OCCUPIED before
            // sleeping; flag 3 notifies neighbours and sends the change to clients.
            if (this.dwarf.blockPosition().distSqr(this.bedPos) <= 4.0) {
                BlockState state = this.dwarf.level().getBlockState(this.bedPos);
                if (state.getBlock() instanceof BedBlock && !state.getValue(BlockStateProperties.OCCUPIED)) {
                    this.dwarf.level().setBlock(this.bedPos, state.setValue(BlockStateProperties.OCCUPIED, true), 3);
                    this.dwarf.startSleeping(this.bedPos);
                } else {
                    // Someone beat us to it — pick the next free bed instead of sleeping on nothing.
                    this.bedPos = findFreeBed();
                }
            } else if (--this.repathDelay <= 0) {
                this.repathDelay = 40;
                this.dwarf.getNavigation().moveTo(this.bedPos.getX() + 0.5, this.bedPos.getY(), this.bedPos.getZ() + 0.5, 1.0);
            }
        }

        @Override
        public void stop() {
            // OCCUPIED is cleared only if the trader was asleep, i.e. only after this goal claimed
            // the bed.
            boolean wasSleeping = this.dwarf.isSleeping();
            if (wasSleeping) this.dwarf.stopSleeping();
            if (this.bedPos != null && wasSleeping) {
                BlockState state = this.dwarf.level().getBlockState(this.bedPos);
                if (state.getBlock() instanceof BedBlock && state.getValue(BlockStateProperties.OCCUPIED)) {
                    this.dwarf.level().setBlock(this.bedPos, state.setValue(BlockStateProperties.OCCUPIED, false), 3);
                }
            }
            this.bedPos = null;
            this.dwarf.getNavigation().stop();
        }

        /**
         * Only the head half of an unoccupied bed counts; the nearest by squared distance wins and
         * ties keep the first one found. Returns null when no bed lies within 20 blocks
         * horizontally and 3 vertically.
         */
        private BlockPos findFreeBed() {
            BlockPos origin = this.dwarf.blockPosition();
            BlockPos best = null;
            double bestDist = Double.MAX_VALUE;
            for (BlockPos cursor : BlockPos.betweenClosed(origin.offset(-20, -3, -20), origin.offset(20, 3, 20))) {
                BlockState state = this.dwarf.level().getBlockState(cursor);
                if (state.getBlock() instanceof BedBlock
                        && state.getValue(BlockStateProperties.BED_PART) == BedPart.HEAD
                        && !state.getValue(BlockStateProperties.OCCUPIED)) {
                    double d = origin.distSqr(cursor);
                    if (d < bestDist) {
                        bestDist = d;
                        best = cursor.immutable();
                    }
                }
            }
            return best;
        }
    }

}
