// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A horse's screen: its chest slots (columns by three rows), then the player's 27 inventory and 9 hotbar slots. */
public class HorseInventoryMenu extends AbstractContainerMenu {
    private final AbstractHorse horse;
    private final int chestSlots;

    public HorseInventoryMenu(int containerId, Inventory playerInventory, Container horseContainer, AbstractHorse horse, int columns) {
        super(null, containerId);
        this.horse = horse;
        this.chestSlots = columns * 3;
        for (int i = 0; i < chestSlots; i++) {
            addSlot(new Slot(horseContainer, i, 80 + (i % columns) * 18, 18 + (i / columns) * 18));
        }
        for (int i = 0; i < 36; i++) {
            addSlot(new Slot(playerInventory, (i + 9) % 36, 8 + (i % 9) * 18, i < 27 ? 84 + (i / 9) * 18 : 142));
        }
    }

    /** Open while the horse lives, keeps the same chest and the player stays within 8 blocks. */
    @Override
    public boolean stillValid(Player player) {
        return horse.isAlive() && horse.getInventoryColumns() * 3 == chestSlots && player.distanceToSqr(horse) <= 64.0;
    }

    /** Chest slots go to the player, player slots into the chest. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < chestSlots ? moveItemStackTo(stack, chestSlots, slots.size(), true)
                : moveItemStackTo(stack, 0, chestSlots, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }
}
