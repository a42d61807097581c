// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

/** The trade screen's result slot: nothing goes in; taking the result pays for it. */
public class MerchantResultSlot extends Slot {
    private final MerchantContainer slots;
    private final Merchant merchant;

    public MerchantResultSlot(Player player, Merchant merchant, MerchantContainer slots, int slot, int x, int y) {
        super(slots, slot, x, y);
        this.slots = slots;
        this.merchant = merchant;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    /** The offer's costs come out of the payment slots and the merchant hears of the trade. */
    @Override
    public void onTake(Player player, ItemStack stack) {
        MerchantOffer offer = slots.getActiveOffer();
        ItemStack a = slots.getItem(0);
        ItemStack b = slots.getItem(1);
        if (offer != null && offer.take(a, b)) {
            merchant.notifyTrade(offer);
            slots.setItem(0, a);
            slots.setItem(1, b);
        }
    }
}
