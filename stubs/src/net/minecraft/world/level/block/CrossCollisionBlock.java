// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public abstract class CrossCollisionBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty NORTH = net.minecraft.world.level.block.state.properties.BlockStateProperties.NORTH;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty EAST = net.minecraft.world.level.block.state.properties.BlockStateProperties.EAST;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty SOUTH = net.minecraft.world.level.block.state.properties.BlockStateProperties.SOUTH;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty WEST = net.minecraft.world.level.block.state.properties.BlockStateProperties.WEST;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty WATERLOGGED = net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED;
    protected CrossCollisionBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false).setValue(WEST, false).setValue(WATERLOGGED, false));
    }
    /** An arm reaches toward another pane, bar, fence or wall, or toward a sturdy face. */
    @Override
    protected net.minecraft.world.level.block.state.BlockState updateShape(net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.level.LevelReader level, net.minecraft.world.level.ScheduledTickAccess ticks,
            net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction, net.minecraft.core.BlockPos neighborPos,
            net.minecraft.world.level.block.state.BlockState neighborState, net.minecraft.util.RandomSource random) {
        // WATERLOGGED is never read here; Minecraft schedules a water tick when a waterlogged
        // block's shape updates.
        if (direction.getAxis() == net.minecraft.core.Direction.Axis.Y) return state;
        // Minecraft has no shared rule here: fences, panes and bars each decide in their own
        // class, and fences join only fences of a matching kind, gates or sturdy faces, never
        // faces of exception blocks such as leaves.
        boolean attach = !neighborState.isAir() && (neighborState.getBlock() instanceof CrossCollisionBlock
                || neighborState.getBlock() instanceof WallBlock
                || neighborState.isFaceSturdy(level, neighborPos, direction.getOpposite()));
        net.minecraft.world.level.block.state.properties.BooleanProperty side = switch (direction) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            default -> WEST;
        };
        return state.setValue(side, attach);
    }

    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(NORTH, EAST, SOUTH, WEST, WATERLOGGED);
    }
}
