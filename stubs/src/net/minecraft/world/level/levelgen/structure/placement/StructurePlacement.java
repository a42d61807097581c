// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.placement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public interface StructurePlacement {
    /** A placement as the data writes it: its type's id beside the fields that type's codec reads. */
    Codec<StructurePlacement> CODEC = BuiltInRegistries.STRUCTURE_PLACEMENT.byNameCodec().dispatch("type", StructurePlacement::codec, c -> c);

    boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    MapCodec<? extends StructurePlacement> codec();
}
