// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class HumanoidRenderState extends ArmedEntityRenderState {
    public float maxCrossbowChargeDuration;

    /** The stack being used with the given arm, or empty when that arm is not using an item. */
    public ItemStack getUseItemStackForArm(HumanoidArm arm) {
        if (!isUsingItem) return ItemStack.EMPTY;
        return arm == HumanoidArm.RIGHT ? rightHandItemStack : leftHandItemStack;
    }
}
