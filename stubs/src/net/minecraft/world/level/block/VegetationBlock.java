// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public abstract class VegetationBlock extends Block {
    protected VegetationBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
    /** The ground the plant may stand on; the host's default is dirt and farmland. */
    protected boolean mayPlaceOn(net.minecraft.world.level.block.state.BlockState ground, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        // This stub accepts only the dirt tag, while Minecraft's default also accepts farmland.
        return ground.is(net.minecraft.tags.BlockTags.DIRT);
    }
    @Override
    protected boolean canSurvive(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos) {
        net.minecraft.core.BlockPos below = pos.below();
        return mayPlaceOn(level.getBlockState(below), level, below);
    }
    @Override
    protected net.minecraft.world.level.block.state.BlockState updateShape(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.LevelReader level, net.minecraft.world.level.ScheduledTickAccess ticks, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction, net.minecraft.core.BlockPos neighborPos, net.minecraft.world.level.block.state.BlockState neighborState, net.minecraft.util.RandomSource random) {
        return !canSurvive(state, level, pos) ? Blocks.AIR.defaultBlockState() : super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
    }
}
