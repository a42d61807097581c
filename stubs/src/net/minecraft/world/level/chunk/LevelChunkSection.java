// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.chunk;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A 16-cube of a chunk, read through the chunk's blocks; coordinates are local (0..15). */
public class LevelChunkSection {
    private final ChunkAccess chunk;
    private final int bottomY;

    public LevelChunkSection(ChunkAccess chunk, int bottomY) {
        this.chunk = chunk;
        this.bottomY = bottomY;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return chunk.getBlockState(new BlockPos(chunk.getPos().getMinBlockX() + x, bottomY + y,
                chunk.getPos().getMinBlockZ() + z));
    }

    public boolean hasOnlyAir() {
        return !maybeHas(s -> !s.isAir());
    }

    public boolean maybeHas(Predicate<BlockState> predicate) {
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++)
                    if (predicate.test(getBlockState(x, y, z))) return true;
        return false;
    }
}
