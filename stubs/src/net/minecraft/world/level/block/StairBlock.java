// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class StairBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.core.Direction> FACING = HorizontalDirectionalBlock.FACING;
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.Half> HALF = net.minecraft.world.level.block.state.properties.BlockStateProperties.HALF;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty WATERLOGGED = net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED;
    public StairBlock(net.minecraft.world.level.block.state.BlockState baseState, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.baseState = baseState;
        registerDefaultState(stateDefinition.any().setValue(FACING, net.minecraft.core.Direction.NORTH).setValue(HALF, net.minecraft.world.level.block.state.properties.Half.BOTTOM).setValue(WATERLOGGED, false));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Minecraft's StairBlock also has a stair shape property; this stub leaves it out, so
        // these states carry only facing, half and waterlogged.
        builder.add(FACING, HALF, WATERLOGGED);
    }
    protected final net.minecraft.world.level.block.state.BlockState baseState;
}
