// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

/**
 * Unlike Minecraft's door, this stub never opens on use or redstone and does not keep its two
 * halves together.
 */
public class DoorBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.core.Direction> FACING = HorizontalDirectionalBlock.FACING;
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.DoubleBlockHalf> HALF = net.minecraft.world.level.block.state.properties.BlockStateProperties.DOUBLE_BLOCK_HALF;
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.DoorHingeSide> HINGE = net.minecraft.world.level.block.state.properties.BlockStateProperties.DOOR_HINGE;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty OPEN = net.minecraft.world.level.block.state.properties.BlockStateProperties.OPEN;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty POWERED = net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED;
    /**
     * The set type is ignored here; Minecraft uses it for the door's sounds.
     */
    public DoorBlock(net.minecraft.world.level.block.state.properties.BlockSetType type, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, net.minecraft.core.Direction.NORTH).setValue(HALF, net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER).setValue(HINGE, net.minecraft.world.level.block.state.properties.DoorHingeSide.LEFT).setValue(OPEN, false).setValue(POWERED, false));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING, HALF, HINGE, OPEN, POWERED);
    }
}
