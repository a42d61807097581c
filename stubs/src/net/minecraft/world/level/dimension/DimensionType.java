// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.dimension;

/** The kind of a level; coordinateScale is how far one block here goes in the overworld. */
public record DimensionType(double coordinateScale) {
}
