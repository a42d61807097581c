// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.placement;
import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public interface StructurePlacement {
    boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    MapCodec<? extends StructurePlacement> codec();
}
