// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.enchantment;

/** An enchantment; the stand-in knows enchantments by their key only. */
public class Enchantment {
}
