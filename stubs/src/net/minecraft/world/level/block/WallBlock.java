// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class WallBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty UP = net.minecraft.world.level.block.state.properties.BlockStateProperties.UP;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty WATERLOGGED = net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED;
    public WallBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(UP, true).setValue(WATERLOGGED, false));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Minecraft's WallBlock also has four side properties for wall height toward each
        // neighbour; this stub has only up and waterlogged.
        builder.add(UP, WATERLOGGED);
    }
}
