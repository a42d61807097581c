// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class FarmlandBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty MOISTURE = net.minecraft.world.level.block.state.properties.BlockStateProperties.MOISTURE;
    /** The block the farmland turns back into when it dries out or is trampled. */
    protected final Block base;
    public FarmlandBlock(Block base, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.base = base;
        registerDefaultState(stateDefinition.any().setValue(MOISTURE, 0));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.add(MOISTURE);
    }
    /** Turns the farmland back into its base block. */
    public void turnToBaseBlock(net.minecraft.world.entity.Entity entity, net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) {
        level.setBlock(pos, base.defaultBlockState(), Block.UPDATE_ALL);
    }
}
