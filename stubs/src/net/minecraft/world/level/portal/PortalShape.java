// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.portal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

/** The inside of a portal frame: its lower left corner, the axis it runs along, and its size. */
public class PortalShape {
    private final Direction.Axis axis;
    private final BlockPos bottomLeft;
    private final int width;
    private final int height;

    public PortalShape(Direction.Axis axis, BlockPos bottomLeft, int width, int height) {
        this.axis = axis;
        this.bottomLeft = bottomLeft;
        this.width = width;
        this.height = height;
    }

    /** Fills the inside of the frame with portal blocks. */
    public void createPortalBlocks(LevelAccessor level) {
        Direction right = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
        for (int w = 0; w < width; w++) {
            for (int h = 0; h < height; h++) {
                level.setBlock(bottomLeft.relative(right, w).above(h), Blocks.NETHER_PORTAL.defaultBlockState(), 18);
            }
        }
    }
}
