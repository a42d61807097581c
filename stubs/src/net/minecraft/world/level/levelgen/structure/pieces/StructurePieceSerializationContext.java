// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.pieces;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public record StructurePieceSerializationContext(RegistryAccess registryAccess,
                                                 StructureTemplateManager structureTemplateManager) {
}
