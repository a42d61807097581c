// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE, ORANGE, YELLOW, GREEN, BLUE, PURPLE, LIGHT_GRAY, BROWN, RED, PINK, BLACK
}
