// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty FALLING = net.minecraft.world.level.block.state.properties.BlockStateProperties.FALLING;
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty LEVEL = net.minecraft.world.level.block.state.properties.BlockStateProperties.LEVEL_FLOWING;
    @Override
    protected void createFluidStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.add(FALLING);
    }
    public abstract Fluid getFlowing();
    public abstract Fluid getSource();
    protected abstract boolean canConvertToSource(net.minecraft.server.level.ServerLevel level);
    protected abstract void beforeDestroyingBlock(net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state);
    protected abstract int getSlopeFindDistance(net.minecraft.world.level.LevelReader level);
    protected abstract int getDropOff(net.minecraft.world.level.LevelReader level);
    /** The source state, falling or not. */
    public FluidState getSource(boolean falling) {
        return getSource().defaultFluidState().setValue(FALLING, falling);
    }
    /** A flowing state of the given amount (1..8). */
    public FluidState getFlowing(int amount, boolean falling) {
        return getFlowing().defaultFluidState().setValue(LEVEL, amount).setValue(FALLING, falling);
    }
    /** The liquid block's level for a fluid state: 0 for a source, 8 - amount when flowing, plus 8 when falling. */
    protected static int getLegacyLevel(FluidState state) {
        return state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8) + (state.getValue(FALLING) ? 8 : 0);
    }
}
