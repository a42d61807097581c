// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class AmethystClusterBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.core.Direction> FACING = net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING;
    /** Height of the cluster and its inset from the block's sides, in pixels. */
    private final float height;
    private final float aabbOffset;
    public AmethystClusterBlock(float height, float aabbOffset, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.height = height;
        this.aabbOffset = aabbOffset;
        registerDefaultState(stateDefinition.any().setValue(FACING, net.minecraft.core.Direction.UP));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        // Only FACING is declared in this stub, while Minecraft's AmethystClusterBlock also has a
        // WATERLOGGED state.
        builder.add(FACING);
    }
    /** The cluster grows out of the block it faces away from. */
    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        float o = aabbOffset, h = height;
        return switch (state.getValue(FACING)) {
            case UP -> Block.box(o, 0, o, 16 - o, h, 16 - o);
            case DOWN -> Block.box(o, 16 - h, o, 16 - o, 16, 16 - o);
            case NORTH -> Block.box(o, o, 16 - h, 16 - o, 16 - o, 16);
            case SOUTH -> Block.box(o, o, 0, 16 - o, 16 - o, h);
            case EAST -> Block.box(0, o, o, h, 16 - o, 16 - o);
            case WEST -> Block.box(16 - h, o, o, 16, 16 - o, 16 - o);
        };
    }
    @Override
    protected boolean canSurvive(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos) {
        net.minecraft.core.Direction facing = state.getValue(FACING);
        net.minecraft.core.BlockPos base = pos.relative(facing.getOpposite());
        return level.getBlockState(base).isFaceSturdy(level, base, facing);
    }
}
