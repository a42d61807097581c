// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class ConcentricRingsStructurePlacement implements StructurePlacement {
}
