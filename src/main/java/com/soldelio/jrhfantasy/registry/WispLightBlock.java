package com.soldelio.jrhfantasy.registry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A mote of wisp light. It appears at {@link #START_LEVEL} and, on each scheduled tick, steps its
 * {@link #LEVEL} down by {@link #STEP_DOWN} until it would reach zero, at which point it is removed.
 * Levels 12, 9, 6 and 3 make {@link #STEPS} steps of {@link #STEP_TICKS} game ticks each.
 *
 * <p>Invisible and collisionless: it is drawn as nothing and passed through.
 */
public class WispLightBlock extends Block {

    /**
     * The range 0–15 allows any level, but the shown steps only produce 12, 9, 6 and 3.
     */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    /** Where a mote appears. */
    public static final int START_LEVEL = 12;

    /** Game ticks between two steps. */
    public static final int STEP_TICKS = 25;

    /** Number of steps before the mote is gone. */
    public static final int STEPS = 4;

    /**
     * 12 / 4 = 3. Integer division truncates: 13 / 4 would also give 3, which makes five steps
     * (13, 10, 7, 4, 1). STEPS must not exceed START_LEVEL, or this becomes 0 and the level never
     * falls.
     */
    private static final int STEP_DOWN = START_LEVEL / STEPS;

    public WispLightBlock(BlockBehaviour.Properties props) {
        super(props);
        // Runs after super(props), which has already built the state definition that contains
        // LEVEL.
        registerDefaultState(stateDefinition.any().setValue(LEVEL, START_LEVEL));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without LEVEL here, setValue(LEVEL, …) in the constructor would throw.
        builder.add(LEVEL);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Empty outline shape. The default collision shape is taken from this one, so nothing can
        // be hit or walked on.
        return Shapes.empty();
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.onPlace(state, level, pos, oldState, moving);
        // Starts the chain. Each later step is scheduled by stepDown, so the whole life is 4 × 25
        // = 100 ticks.
        level.scheduleTick(pos, this, STEP_TICKS);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        stepDown(level, pos);
    }

    /**
     * Lowers the mote at {@code pos} by {@link #STEP_DOWN}. Once that would reach zero it is removed
     * and the function returns {@code true}. Otherwise the new level is set and the next step
     * rescheduled. A non-mote block is left untouched and {@code false} is returned.
     */
    public static boolean stepDown(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Returns false if the block was replaced before the tick ran. The binding supplies the
        // block used for rescheduling.
        if (!(state.getBlock() instanceof WispLightBlock self)) return false;

        // Any level below STEP_DOWN, including 0, is removed on the next step.
        int next = state.getValue(LEVEL) - STEP_DOWN;
        if (next <= 0) {
            level.removeBlock(pos, false);
            return true;
        }
        level.setBlock(pos, state.setValue(LEVEL, next), Block.UPDATE_ALL);
        // Only a mote that survives reschedules, so the chain ends with removal.
        level.scheduleTick(pos, self, STEP_TICKS);
        return false;
    }

    @SuppressWarnings("unused")
    public static int lightOf(BlockState state) {
        // The raw level, 12 down to 3 while the mote lives.
        return state.getValue(LEVEL);
    }
}
