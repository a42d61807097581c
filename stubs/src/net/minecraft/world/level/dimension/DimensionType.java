// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.dimension;

/**
 * The kind of a level: coordinateScale is how far one block here goes in the overworld; minY and
 * height are its build limits.
 */
public record DimensionType(double coordinateScale, int minY, int height) {
}
