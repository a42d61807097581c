// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class CeilingHangingSignBlock extends Block implements EntityBlock {
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty ROTATION = net.minecraft.world.level.block.state.properties.BlockStateProperties.ROTATION_16;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty ATTACHED = net.minecraft.world.level.block.state.properties.BooleanProperty.create("attached");
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty WATERLOGGED = net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED;
    /**
     * The wood type is ignored here; Minecraft uses it for the sign's look and sounds.
     */
    public CeilingHangingSignBlock(net.minecraft.world.level.block.state.properties.WoodType type, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ROTATION, 0).setValue(ATTACHED, false).setValue(WATERLOGGED, false));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(ROTATION, ATTACHED, WATERLOGGED);
    }
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // Minecraft's hanging sign makes a HangingSignBlockEntity instead of a plain
        // SignBlockEntity.
        return new net.minecraft.world.level.block.entity.SignBlockEntity(pos, state);
    }
}
