// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** What a trade asks for: an item and a count. */
public class ItemCost {
    private final Item item;
    private final int count;

    public ItemCost(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item item() {
        return item;
    }

    public int count() {
        return count;
    }

    /** A fresh stack of the asked item and count. */
    public ItemStack itemStack() {
        return new ItemStack(item, count);
    }

    /** Whether the stack is the asked item (its count is not checked). */
    public boolean test(ItemStack stack) {
        return stack.is(item);
    }
}
