// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.dispenser;

import net.minecraft.world.item.ItemStack;

/** What a dispenser does with one kind of item; returns what stays in the slot. */
public interface DispenseItemBehavior {
    ItemStack dispense(BlockSource source, ItemStack stack);
}
