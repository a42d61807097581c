// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

/** The trade screen's slots: two payments, and the result of the first offer in stock that they pay for. */
public class MerchantContainer extends SimpleContainer {
    private final Merchant merchant;
    private MerchantOffer activeOffer;

    public MerchantContainer(Merchant merchant) {
        super(3);
        this.merchant = merchant;
    }

    /** Whatever changed, the result follows the payments. */
    @Override
    public void setChanged() {
        activeOffer = merchant.getOffers().stream()
                .filter(o -> !o.isOutOfStock() && o.satisfiedBy(getItem(0), getItem(1))).findFirst().orElse(null);
        getItems().set(2, activeOffer != null ? activeOffer.assemble() : ItemStack.EMPTY);
        merchant.notifyTradeUpdated(getItem(2));
    }

    /** The offer the result slot shows, or null. */
    public MerchantOffer getActiveOffer() {
        return activeOffer;
    }
}
