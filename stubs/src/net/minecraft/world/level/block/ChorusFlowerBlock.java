// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The chorus flower, and the growth of a whole chorus plant from one stem. */
public class ChorusFlowerBlock extends Block {
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    public ChorusFlowerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Grows a plant up from pos: stems of 1-5, up to four levels of side branches, flowers at the tips. */
    public static void generatePlant(LevelAccessor level, BlockPos pos, RandomSource random, int maxHorizontalSpread) {
        level.setBlock(pos, Blocks.CHORUS_PLANT.defaultBlockState(), 2);
        grow(level, pos, random, pos, maxHorizontalSpread, 0);
    }

    private static void grow(LevelAccessor level, BlockPos branch, RandomSource random, BlockPos root, int spread, int depth) {
        BlockState plant = Blocks.CHORUS_PLANT.defaultBlockState();
        int height = random.nextInt(4) + 1 + (depth == 0 ? 1 : 0);
        for (int i = 1; i <= height; i++) {
            BlockPos p = branch.above(i);
            if (!level.isEmptyBlock(p)) return;
            level.setBlock(p, plant, 2);
        }
        BlockPos top = branch.above(height);
        boolean branched = false;
        if (depth < 4) {
            int branches = random.nextInt(4) + (depth == 0 ? 1 : 0);
            for (int k = 0; k < branches; k++) {
                BlockPos side = top.relative(HORIZONTAL[random.nextInt(4)]);
                if (Math.abs(side.getX() - root.getX()) < spread && Math.abs(side.getZ() - root.getZ()) < spread
                        && level.isEmptyBlock(side) && level.isEmptyBlock(side.below())) {
                    branched = true;
                    level.setBlock(side, plant, 2);
                    grow(level, side, random, root, spread, depth + 1);
                }
            }
        }
        if (!branched) level.setBlock(top, Blocks.CHORUS_FLOWER.defaultBlockState(), 2);
    }
}
