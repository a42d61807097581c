// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.structures;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public class OceanMonumentPieces {
    static final StructurePieceType BUILDING = (ctx, tag) -> new MonumentBuilding(tag);

    /** The monument's main piece: a 58 x 23 x 58 box; its rooms are child pieces moved with it. */
    public static class MonumentBuilding extends StructurePiece {
        private final List<StructurePiece> childPieces = new ArrayList<>();

        public MonumentBuilding(int x, int y, int z) {
            super(BUILDING, 0, new BoundingBox(x, y, z, x + 57, y + 22, z + 57));
        }

        public MonumentBuilding(CompoundTag tag) {
            super(BUILDING, tag);
        }

        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        }

        /**
         * Places no blocks here, unlike Minecraft's monument, which builds its walls, rooms and
         * water in this step.
         */
        @Override
        public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        }
    }
}
