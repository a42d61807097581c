// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.decoration.painting;

import net.minecraft.resources.Identifier;

/** A painting's size in blocks and its art. */
public record PaintingVariant(int width, int height, Identifier assetId) {
}
