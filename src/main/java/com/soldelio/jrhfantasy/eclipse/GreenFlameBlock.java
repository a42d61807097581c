package com.soldelio.jrhfantasy.eclipse;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Green Flame: a flat, bright flame on a sturdy floor. Set inside a Growing Obsidian frame, it
 * tries to light the frame into an Eclipse gate ({@link EclipseGate#tryLight}); when the gate is
 * lit the flame's own cell becomes gate glass, otherwise the flame keeps burning (and an open
 * frame may be relit later). It goes out when its floor does.
 */
public class GreenFlameBlock extends Block {

    static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 1, 16);

    /** The outcome of the last lighting attempt, for instrumentation. */
    public static volatile EclipseGate.Result LAST;

    public GreenFlameBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        return SHAPE;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // Only a newly lit flame tries the frame.
        if (level instanceof ServerLevel server && !old.is(this)) {
            LAST = EclipseGate.tryLight(server, pos);
        }
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction directionToNeighbour, BlockPos neighbourPos, BlockState neighbourState,
                                     RandomSource random) {
        if (directionToNeighbour == Direction.DOWN && !canSurvive(state, level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, ticks, pos, directionToNeighbour, neighbourPos, neighbourState, random);
    }
}
