// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

/** A block that keeps a block entity (chests, barrels, signs, beds...). */
public interface EntityBlock {
}
