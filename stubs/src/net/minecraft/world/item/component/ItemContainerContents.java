// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** The slots stored on a container item (a shulker box): an immutable copy of its stacks. */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        List<ItemStack> copy = new ArrayList<>(items.size());
        for (ItemStack stack : items) copy.add(stack.copy());
        return new ItemContainerContents(List.copyOf(copy));
    }

    /** Copies the stored stacks into {@code out}, slot by slot; the rest of {@code out} is emptied. */
    public void copyInto(NonNullList<ItemStack> out) {
        for (int i = 0; i < out.size(); i++) {
            out.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
        }
    }
}
