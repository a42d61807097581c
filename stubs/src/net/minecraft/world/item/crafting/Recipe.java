// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** A recipe over some input: what it makes from it. */
public interface Recipe<T> {
    ItemStack assemble(T input);
}
