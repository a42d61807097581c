// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.structures;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/** Mineshaft: offers a start 50 blocks below sea level at the chunk's middle; the corridors are not rebuilt. */
public class MineshaftStructure extends Structure {
    public MineshaftStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        BlockPos at = new BlockPos(ctx.chunkPos().getMiddleBlockX(), ctx.chunkGenerator().getSeaLevel() - 50,
                ctx.chunkPos().getMiddleBlockZ());
        return Optional.of(new GenerationStub(at, builder -> {}));
    }

    @Override
    public StructureType<?> type() {
        return () -> null;
    }
}
