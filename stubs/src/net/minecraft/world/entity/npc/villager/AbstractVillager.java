// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.npc.villager;

public abstract class AbstractVillager extends net.minecraft.world.entity.AgeableMob implements net.minecraft.world.item.trading.Merchant {
    /** The trades; built on first use by updateTrades. */
    protected net.minecraft.world.item.trading.MerchantOffers offers;
    private net.minecraft.world.entity.player.Player tradingPlayer;
    protected AbstractVillager(net.minecraft.world.entity.EntityType<? extends AbstractVillager> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
    @Override
    public net.minecraft.world.entity.player.Player getTradingPlayer() {
        return tradingPlayer;
    }
    @Override
    public void setTradingPlayer(net.minecraft.world.entity.player.Player player) {
        this.tradingPlayer = player;
    }
    public boolean isTrading() {
        return tradingPlayer != null;
    }
    @Override
    public net.minecraft.world.item.trading.MerchantOffers getOffers() {
        // On a client level this stub caches and returns an empty list, where the game's villager
        // throws IllegalStateException instead.
        if (offers == null) {
            offers = new net.minecraft.world.item.trading.MerchantOffers();
            if (level() instanceof net.minecraft.server.level.ServerLevel sl) updateTrades(sl);
        }
        return offers;
    }
    @Override
    public void overrideOffers(net.minecraft.world.item.trading.MerchantOffers offers) {
        this.offers = offers;
    }
    /** A trade went through: the offer is used once and the trader earns its xp. */
    @Override
    public void notifyTrade(net.minecraft.world.item.trading.MerchantOffer offer) {
        // The game also resets the ambient sound timer and triggers the trading player's
        // advancement here; this stub does only these two steps.
        offer.increaseUses();
        rewardTradeXp(offer);
    }
    @Override
    public void overrideXp(int xp) {
    }
    @Override
    public int getVillagerXp() {
        return 0;
    }
    @Override
    public boolean showProgressBar() {
        return false;
    }
    @Override
    public net.minecraft.sounds.SoundEvent getNotifyTradeSound() {
        return net.minecraft.sounds.SoundEvents.VILLAGER_YES;
    }
    public boolean canBreed() {
        return false;
    }
    protected abstract void rewardTradeXp(net.minecraft.world.item.trading.MerchantOffer offer);
    protected abstract void updateTrades(net.minecraft.server.level.ServerLevel level);
    @Override
    public void notifyTradeUpdated(net.minecraft.world.item.ItemStack stack) {
    }
    @Override
    public boolean isClientSide() {
        return level().isClientSide();
    }
}
