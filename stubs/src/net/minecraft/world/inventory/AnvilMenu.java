// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Two input slots and a result slot; the result is the first input, alone or with a second of the same item. */
public class AnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer inputs = new SimpleContainer(2);
    private final SimpleContainer result = new SimpleContainer(1);

    public AnvilMenu(int containerId) {
        super(null, containerId);
        addSlot(new Slot(inputs, 0, 27, 47));
        addSlot(new Slot(inputs, 1, 76, 47));
        addSlot(new Slot(result, 0, 134, 47));
    }

    public void createResult() {
        ItemStack first = getSlot(0).getItem();
        ItemStack second = getSlot(1).getItem();
        if (first.isEmpty() || !second.isEmpty() && !second.is(first.getItem())) {
            getSlot(2).set(ItemStack.EMPTY);
            return;
        }
        getSlot(2).set(first.copy());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
