/*
 * Implements a stationary dwarf that sells spawn eggs for emerald blocks through the vanilla
 * merchant screen. A server-side right-click records the player in tradingPlayer and opens the
 * screen. getOffers then builds a fixed offer list once and keeps reusing it. notifyTrade counts
 * uses and plays a sound, and stillValid ends the session when the player changes, moves out of
 * range, or the dwarf dies. While tradingPlayer is set, other clicks go to the parent handler, so
 * only one player trades at a time.
 */
package com.soldelio.jrhfantasy.entity.dwarf;

import com.soldelio.jrhfantasy.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/**
 * The recruiter — a stationary merchant dwarf. He sells dwarf spawn eggs: the warrior
 * for 24 emerald blocks, and every other dwarf for 16 emerald blocks.
 *
 * <p>Trading reuses the villager engine: it implements {@link Merchant} and
 * opens {@code openTradingScreen} on right-click. A minimal merchant — no restock
 * and no trade experience.
 */
public class RecruiterDwarfEntity extends AbstractDwarfEntity implements Merchant {

    /** Emerald blocks asked for a warrior egg. */
    private static final int WARRIOR_PRICE_EMERALD_BLOCKS = 24;
    /** Emerald blocks asked for any other dwarf egg. */
    private static final int MERCHANT_PRICE_EMERALD_BLOCKS = 16;
    /**
     * Maximum uses per offer. With no restock, this large cap is what keeps offers from selling
     * out.
     */
    private static final int UNLIMITED_USES = 99999;

    /**
     * The current customer. A non-null value blocks other players from opening the trade screen.
     */
    private Player tradingPlayer;
    /**
     * Stays null until the first server-side getOffers call, then holds the same list for the
     * mob's lifetime.
     */
    private MerchantOffers offers; // built lazily

    public RecruiterDwarfEntity(EntityType<? extends RecruiterDwarfEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return AbstractDwarfEntity.createDwarfAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    /** Stays in place. */
    @Override
    protected boolean wandersIdly() {
        return false;
    }

    /** Players can't push him. */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Spawn-egg clicks, dead recruiters and busy recruiters fall through to the parent's
        // interaction instead of trading.
        if (held.getItem() instanceof SpawnEggItem || !isAlive()
                || this.tradingPlayer != null) {
            return super.mobInteract(player, hand);
        }
        // Only the server records the customer and opens the screen, but both sides return SUCCESS
        // so the click is consumed.
        if (!level().isClientSide()) {
            setTradingPlayer(player);
            // The final argument is the merchant level shown on the trading screen.
            openTradingScreen(player, Component.literal("Fantasy Dwarven Recruiter"), 1);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void die(DamageSource source) {
        // Releases the customer reference before the parent runs its death handling.
        setTradingPlayer(null); // drop the current customer
        super.die(source);
    }

    // --- Merchant -----------------------------------------------------------

    @Override
    public void setTradingPlayer(Player player) {
        this.tradingPlayer = player;
    }

    @Override
    public Player getTradingPlayer() {
        return this.tradingPlayer;
    }

    @Override
    public MerchantOffers getOffers() {
        // Offers are built only on the server; the client-side call is rejected outright.
        if (!(level() instanceof ServerLevel)) {
            throw new IllegalStateException("Cannot load Recruiter offers on the client");
        }
        if (this.offers == null) {
            this.offers = new MerchantOffers();
            // The warrior egg is added first, so it is offer 0 at 24 blocks. The thirteen eggs
            // below follow at 16 blocks each, making 14 offers in all.
            addEgg(this.offers, ModItems.WARRIOR_DWARF_SPAWN_EGG, WARRIOR_PRICE_EMERALD_BLOCKS);
            for (Item egg : new Item[] {
                    ModItems.FLETCHER_DWARF_SPAWN_EGG,
                    ModItems.FARMER_DWARF_SPAWN_EGG,
                    ModItems.MASON_DWARF_SPAWN_EGG,
                    ModItems.FISHERMAN_DWARF_SPAWN_EGG,
                    ModItems.BUTCHER_DWARF_SPAWN_EGG,
                    ModItems.LIBRARIAN_DWARF_SPAWN_EGG,
                    ModItems.SHEPHERD_DWARF_SPAWN_EGG,
                    ModItems.CARTOGRAPHER_DWARF_SPAWN_EGG,
                    ModItems.CLERIC_DWARF_SPAWN_EGG,
                    ModItems.LEATHERWORKER_DWARF_SPAWN_EGG,
                    ModItems.WEAPONSMITH_DWARF_SPAWN_EGG,
                    ModItems.ARMORER_DWARF_SPAWN_EGG,
                    ModItems.BLACKSMITH_DWARF_SPAWN_EGG}) {
                addEgg(this.offers, egg, MERCHANT_PRICE_EMERALD_BLOCKS);
            }
        }
        return this.offers;
    }

    private static void addEgg(MerchantOffers offers, Item egg, int emeraldBlocks) {
        // Each offer trades the given number of emerald blocks for one egg, with 0 trade XP and a
        // price multiplier of 0, so demand never raises the price.
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD_BLOCK, emeraldBlocks),
                new ItemStack(egg), UNLIMITED_USES, 0, 0f));
    }

    /** His offers are fixed — outside overrides are ignored. */
    @Override
    public void overrideOffers(MerchantOffers offers) {
    }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        // Adds one to the use count, which stays far below UNLIMITED_USES in practice.
        offer.increaseUses();
        playSound(SoundEvents.VILLAGER_YES, 1f, getVoicePitch());
    }

    /**
     * Ignored; this merchant reacts to nothing while the player fills the trade slots.
     */
    @Override
    public void notifyTradeUpdated(ItemStack stack) {
    }

    @Override
    public int getVillagerXp() {
        return 0;
    }

    /**
     * Ignored, because getVillagerXp always reports 0.
     */
    @Override
    public void overrideXp(int xp) {
    }

    @Override
    public boolean showProgressBar() {
        return false; // no trade-level progress to show
    }

    @Override
    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.VILLAGER_YES;
    }

    @Override
    public boolean isClientSide() {
        return level().isClientSide();
    }

    @Override
    public boolean stillValid(Player player) {
        // The session stays open only for the same player, while the recruiter is alive and within
        // a 4-block interaction range.
        return getTradingPlayer() == player && isAlive()
                && player.isWithinEntityInteractionRange(this, 4.0D);
    }
}
