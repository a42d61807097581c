// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.alchemy;

public class PotionContents {
}
