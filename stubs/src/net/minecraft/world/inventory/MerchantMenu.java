// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

/** The trade screen on a merchant's offers: payment slots 0 and 1, the result 2, then the player's 27 inventory and 9 hotbar slots. */
public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private final MerchantContainer trade;

    public MerchantMenu(int containerId, Inventory playerInventory, Merchant trader) {
        super(null, containerId);
        this.trader = trader;
        this.trade = new MerchantContainer(trader);
        addSlot(new Slot(trade, 0, 136, 37));
        addSlot(new Slot(trade, 1, 162, 37));
        addSlot(new MerchantResultSlot(playerInventory.player, trader, trade, 2, 220, 37));
        for (int i = 0; i < 36; i++) {
            addSlot(new Slot(playerInventory, (i + 9) % 36, 108 + (i % 9) * 18, i < 27 ? 84 + (i / 9) * 18 : 142));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return trader.stillValid(player);
    }

    /** The session ends: the trader has no customer, and the payments go back to the player (dropped when they do not fit). */
    @Override
    public void removed(Player player) {
        super.removed(player);
        trader.setTradingPlayer(null);
        if (trader.isClientSide()) return;
        for (int i = 0; i < 2; i++) {
            ItemStack payment = trade.removeItemNoUpdate(i);
            if (!player.addItem(payment) && player.createItemStackToDrop(payment, false, false) instanceof net.minecraft.world.entity.Entity e) {
                player.level().addFreshEntity(e);
            }
        }
    }

    /** The offer the player picked. */
    public void setSelectionHint(int index) {
        trade.setSelectionHint(index);
    }

    /** The picked offer's costs: the payments go back to the player, then the player's matching stacks fill them, up to a stack each. */
    public void tryMoveItems(int index) {
        if (index < 0 || index >= trader.getOffers().size()) return;
        for (int i = 0; i < 2; i++) {
            ItemStack payment = trade.getItem(i);
            if (!payment.isEmpty() && !moveItemStackTo(payment, 3, slots.size(), true)) return;
            trade.setItem(i, payment);
        }
        if (!trade.getItem(0).isEmpty() || !trade.getItem(1).isEmpty()) return;
        MerchantOffer offer = trader.getOffers().get(index);
        fillPayment(0, offer.getItemCostA());
        offer.getItemCostB().ifPresent(cost -> fillPayment(1, cost));
    }

    private void fillPayment(int paymentSlot, ItemCost cost) {
        for (int i = 3; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            ItemStack payment = trade.getItem(paymentSlot);
            if (!cost.test(stack) || !payment.isEmpty() && !ItemStack.isSameItemSameComponents(payment, stack)) continue;
            int n = Math.min(stack.getMaxStackSize() - payment.getCount(), stack.getCount());
            if (n <= 0) return;
            trade.setItem(paymentSlot, stack.copyWithCount(payment.getCount() + n));
            stack.shrink(n);
            slots.get(i).setChanged();
        }
    }

    /** Trade slots go to the player (the result is paid for as it goes), player slots into the payments. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < 3 ? moveItemStackTo(stack, 3, slots.size(), true) : moveItemStackTo(stack, 0, 2, false);
        if (!moved) return ItemStack.EMPTY;
        if (index == 2) slot.onTake(player, original);
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }
}
