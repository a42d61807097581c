// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.crafting;

public record CraftingInput(int width, int height, java.util.List<net.minecraft.world.item.ItemStack> items) {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, java.util.List.of());
}
