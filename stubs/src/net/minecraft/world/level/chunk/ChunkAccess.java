// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A 16 x 16 column of a level. */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor heightAccessor;
    private boolean unsaved;
    private final Map<Structure, StructureStart> structureStarts = new HashMap<>();
    private final Map<Structure, LongSet> structureReferences = new HashMap<>();

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = chunkPos;
        this.heightAccessor = heightAccessor;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public abstract BlockState getBlockState(BlockPos pos);

    public abstract BlockState setBlockState(BlockPos pos, BlockState state, int flags);

    public BlockState setBlockState(BlockPos pos, BlockState state) {
        return setBlockState(pos, state, 3);
    }

    public int getMinY() {
        return heightAccessor.getMinY();
    }

    public int getMaxY() {
        return heightAccessor.getMaxY();
    }

    public void markUnsaved() {
        unsaved = true;
    }

    public boolean isUnsaved() {
        return unsaved;
    }

    public StructureStart getStartForStructure(Structure structure) {
        return structureStarts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        structureStarts.put(structure, start);
        markUnsaved();
    }

    public Map<Structure, StructureStart> getAllStarts() {
        // The live map goes out, open to changes; the host returns an unmodifiable view.
        return structureStarts;
    }

    public LongSet getReferencesForStructure(Structure structure) {
        return structureReferences.getOrDefault(structure, new LongOpenHashSet());
    }

    public void addReferenceForStructure(Structure structure, long startChunk) {
        structureReferences.computeIfAbsent(structure, s -> new LongOpenHashSet()).add(startChunk);
        markUnsaved();
    }

    public Map<Structure, LongSet> getAllReferences() {
        // Also the live map here, where the host gives an unmodifiable view.
        return structureReferences;
    }

    /** Chunks of the stand-in are whole from the start. */
    public net.minecraft.world.level.chunk.status.ChunkStatus getPersistedStatus() {
        return net.minecraft.world.level.chunk.status.ChunkStatus.FULL;
    }
}
