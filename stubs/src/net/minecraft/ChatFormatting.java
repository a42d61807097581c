// Stand-in for the host's class, written from the mod's calls.
package net.minecraft;

/** Chat colours. */
public enum ChatFormatting {
    DARK_BLUE,
    DARK_GREEN,
    DARK_AQUA,
    DARK_RED,
    DARK_PURPLE,
    GOLD,
    GRAY,
    DARK_GRAY,
    BLUE,
    GREEN,
    AQUA,
    RED,
    LIGHT_PURPLE,
    YELLOW
}
