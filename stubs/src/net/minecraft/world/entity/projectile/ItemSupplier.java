// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** An entity drawn as an item (thrown items, fireballs). */
public interface ItemSupplier {
    ItemStack getItem();
}
