// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

/**
 * Maps LEVEL to a fluid state as the game does, but unlike the game's liquid block it schedules no
 * flow ticks and mixes no lava with water when placed.
 */
public class LiquidBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty LEVEL = net.minecraft.world.level.block.state.properties.BlockStateProperties.LEVEL;
    protected final net.minecraft.world.level.material.FlowingFluid fluid;
    public LiquidBlock(net.minecraft.world.level.material.FlowingFluid fluid, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.add(LEVEL);
    }
    /** Level 0 is the source; 1..7 flow with 8 - level; 8 and up fall. */
    @Override
    protected net.minecraft.world.level.material.FluidState getFluidState(net.minecraft.world.level.block.state.BlockState state) {
        int level = state.getValue(LEVEL);
        if (level == 0) return fluid.getSource(false);
        return level >= 8 ? fluid.getFlowing(8, true) : fluid.getFlowing(8 - level, false);
    }
    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.empty();
    }
}
