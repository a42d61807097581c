// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.color.block;

/** Where the tint of a block model comes from. */
public interface BlockTintSource {
}
