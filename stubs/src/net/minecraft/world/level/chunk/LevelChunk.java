// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A loaded chunk of a level; its blocks are the level's blocks inside its columns. */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }

    /** Returns the state that was there before. */
    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        BlockState old = level.getBlockState(pos);
        level.setBlock(pos, state, flags);
        return old;
    }

    /** One section per 16 blocks of the level's height, bottom first. */
    public LevelChunkSection[] getSections() {
        int min = getMinY();
        int count = Math.max(0, (getMaxY() - min + 16) >> 4);
        LevelChunkSection[] out = new LevelChunkSection[count];
        for (int i = 0; i < count; i++) out[i] = new LevelChunkSection(this, min + (i << 4));
        return out;
    }
}
