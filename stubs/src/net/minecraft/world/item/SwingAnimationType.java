// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public enum SwingAnimationType {
    NONE,
    WHACK,
    STAB
}
