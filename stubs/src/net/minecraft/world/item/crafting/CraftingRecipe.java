// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
}
