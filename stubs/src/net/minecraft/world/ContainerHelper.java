// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Slot-list helpers shared by containers. */
public class ContainerHelper {

    /** Splits up to {@code amount} off the stack in {@code slot}; empty when there is nothing. */
    public static ItemStack removeItem(List<ItemStack> stacks, int slot, int amount) {
        return slot >= 0 && slot < stacks.size() && !stacks.get(slot).isEmpty() && amount > 0
                ? stacks.get(slot).split(amount) : ItemStack.EMPTY;
    }

    /** Takes the whole stack out of {@code slot}, leaving it empty. */
    public static ItemStack takeItem(List<ItemStack> stacks, int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }
}
