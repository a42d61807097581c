// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    /** Resolves how the stack looks when held by the entity. */
    public void updateForLiving(ItemStackRenderState state, ItemStack stack, LivingEntity entity) {
        state.clear();
        state.set(stack);
    }

    /** Resolves how the stack looks on its own (thrown, dropped). */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack) {
        state.clear();
        state.set(stack);
    }
}
