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
    /** Opens the trade screen for the player; menus are not sent anywhere by the stand-in, the trader only notes its customer. */
    default void openTradingScreen(net.minecraft.world.entity.player.Player player, net.minecraft.network.chat.Component name, int level) {
        setTradingPlayer(player);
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
