// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemStack;

/** What one item stack looks like this frame; here just the stack it was resolved from. */
public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;

    public void clear() {
        this.stack = ItemStack.EMPTY;
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    void set(ItemStack stack) {
        this.stack = stack;
    }
}
