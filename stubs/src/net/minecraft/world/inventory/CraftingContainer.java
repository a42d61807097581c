// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

public interface CraftingContainer extends net.minecraft.world.Container {
    int getWidth();
    int getHeight();
    java.util.List<net.minecraft.world.item.ItemStack> getItems();
}
