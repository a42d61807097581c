// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;

/** The trade screen on a merchant's offers: payment slots 0 and 1, the result 2, then the player's 27 inventory and 9 hotbar slots. */
public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;

    public MerchantMenu(int containerId, Inventory playerInventory, Merchant trader) {
        super(null, containerId);
        this.trader = trader;
        MerchantContainer trade = new MerchantContainer(trader);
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
