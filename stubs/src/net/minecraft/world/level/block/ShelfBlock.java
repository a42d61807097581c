// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

/**
 * Facing only and no block entity, unlike the game's item-holding shelf.
 */
public class ShelfBlock extends HorizontalDirectionalBlock {
    public ShelfBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, net.minecraft.core.Direction.NORTH));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.add(FACING);
    }
}
