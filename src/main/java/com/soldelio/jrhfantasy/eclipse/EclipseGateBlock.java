package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The lit glass of an Eclipse gate: the plane {@link EclipseGate#tryLight} fills a Growing
 * Obsidian frame with. It has no collision; what happens to an entity standing in it is the
 * business of the {@link Travel} hook set in {@link #TRAVEL} (the Umbra's gate travel). Like a
 * nether portal, the plane turns to air when a neighbour in its own plane (or above or below) is
 * neither gate glass nor frame, so breaking the frame puts the gate out.
 */
public class EclipseGateBlock extends Block {

    /** The plane axis: X means the gate extends east-west. */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    /** What the gate does; null until the Umbra installs its travel, and then gates do nothing. */
    public static volatile Travel TRAVEL;

    /** The travel behind the gates. */
    public interface Travel {
        /** An entity is inside gate glass at {@code pos}; true when the travel took it on. */
        boolean inside(BlockState state, Level level, BlockPos pos, Entity entity);

        /** True when a gate may be lit in this level without a double eclipse. */
        boolean lightsAnyTime(ServerLevel level);

        /** A gate was just lit; {@code insideBottomLeft} is its bottom-left interior cell. */
        void lit(ServerLevel level, BlockPos insideBottomLeft);
    }

    static final VoxelShape X_SHAPE = Block.box(0, 0, 6, 16, 16, 10);
    static final VoxelShape Z_SHAPE = Block.box(6, 0, 0, 10, 16, 16);

    public EclipseGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    @Override
    protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        return s.getValue(AXIS) == Direction.Axis.Z ? Z_SHAPE : X_SHAPE;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                                InsideBlockEffectApplier effectApplier, boolean isPrecise) {
        Travel travel = TRAVEL;
        if (travel != null && !level.isClientSide()) {
            travel.inside(state, level, pos, entity);
        }
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction directionToNeighbour, BlockPos neighbourPos, BlockState neighbourState,
                                     RandomSource random) {
        Direction.Axis axis = state.getValue(AXIS);
        // Neighbours in front of or behind the plane never put it out.
        boolean across = directionToNeighbour.getAxis().isHorizontal() && directionToNeighbour.getAxis() != axis;
        if (!across && !neighbourState.is(this) && !neighbourState.is(ModBlocks.GROWING_OBSIDIAN)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, ticks, pos, directionToNeighbour, neighbourPos, neighbourState, random);
    }
}
