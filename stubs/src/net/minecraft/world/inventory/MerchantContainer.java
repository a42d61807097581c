// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

/** The trade screen's slots: two payments, and the result of the offer in stock that they pay for. */
public class MerchantContainer extends SimpleContainer {
    private final Merchant merchant;
    private MerchantOffer activeOffer;

    public MerchantContainer(Merchant merchant) {
        super(3);
        this.merchant = merchant;
    }

    private int selectionHint;

    /** The offer the player picked on the screen. */
    public void setSelectionHint(int index) {
        this.selectionHint = index;
        setChanged();
    }

    /** Whatever changed, the result follows the payments: the picked offer when they pay for it, else the first they pay for. */
    @Override
    public void setChanged() {
        java.util.List<MerchantOffer> offers = merchant.getOffers();
        java.util.function.Predicate<MerchantOffer> paid = o -> !o.isOutOfStock() && o.satisfiedBy(getItem(0), getItem(1));
        activeOffer = selectionHint >= 0 && selectionHint < offers.size() && paid.test(offers.get(selectionHint))
                ? offers.get(selectionHint) : offers.stream().filter(paid).findFirst().orElse(null);
        getItems().set(2, activeOffer != null ? activeOffer.assemble() : ItemStack.EMPTY);
        merchant.notifyTradeUpdated(getItem(2));
    }

    /** The offer the result slot shows, or null. */
    public MerchantOffer getActiveOffer() {
        return activeOffer;
    }
}
