// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level;
import net.minecraft.world.level.block.state.BlockState;

/** One column of blocks from minY up. */
public class NoiseColumn {
    private final int minY;
    private final BlockState[] column;

    public NoiseColumn(int minY, BlockState[] column) {
        this.minY = minY;
        this.column = column;
    }

    public BlockState getBlock(int y) {
        int i = y - minY;
        return i >= 0 && i < column.length ? column[i] : net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
    }
}
