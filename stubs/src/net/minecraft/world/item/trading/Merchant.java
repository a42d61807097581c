// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.trading;

public interface Merchant {
    net.minecraft.world.entity.player.Player getTradingPlayer();
    void setTradingPlayer(net.minecraft.world.entity.player.Player player);
    MerchantOffers getOffers();
    void overrideOffers(MerchantOffers offers);
    void notifyTrade(MerchantOffer offer);
    int getVillagerXp();
    void overrideXp(int xp);
    boolean showProgressBar();
    net.minecraft.sounds.SoundEvent getNotifyTradeSound();
    /** Opens a merchant menu on this trader's offers for the player, its customer, and sends them the offers. */
    default void openTradingScreen(net.minecraft.world.entity.player.Player player, net.minecraft.network.chat.Component name, int level) {
        setTradingPlayer(player);
        java.util.OptionalInt id = player.openMenu(new net.minecraft.world.SimpleMenuProvider(
                (containerId, inventory, p) -> new net.minecraft.world.inventory.MerchantMenu(containerId, inventory, this), name));
        MerchantOffers offers = getOffers();
        if (id.isPresent() && !offers.isEmpty()) {
            player.sendMerchantOffers(id.getAsInt(), offers, level, getVillagerXp(), showProgressBar(), canRestock());
        }
    }
    void notifyTradeUpdated(net.minecraft.world.item.ItemStack stack);
    boolean isClientSide();

    /** Whether the player may keep trading: by default, while they are this merchant's customer. */
    default boolean stillValid(net.minecraft.world.entity.player.Player player) {
        return getTradingPlayer() == player;
    }

    default boolean canRestock() {
        return false;
    }
}
