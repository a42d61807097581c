// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.component;

public record CookingFuel(net.minecraft.resources.ResourceKey<?> burnTime, net.minecraft.resources.ResourceKey<?> cookingSpeed) {
}
