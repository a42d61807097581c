// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected int genDepth;
    protected BoundingBox boundingBox;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = boundingBox;
    }

    /** Reads the box and depth that createTag wrote. */
    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.getIntOr("GD", 0), readBox(tag));
    }

    private static BoundingBox readBox(CompoundTag tag) {
        // A tag without "BB" gives an all-zero box here, where the game's constructor throws when
        // the box cannot be read.
        int[] bb = tag.getIntArray("BB").orElse(new int[6]);
        return new BoundingBox(bb[0], bb[1], bb[2], bb[3], bb[4], bb[5]);
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag);

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                     RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot);

    public BoundingBox getBoundingBox() { return boundingBox; }

    public void move(int dx, int dy, int dz) { boundingBox.move(dx, dy, dz); }
}
