package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Frame detection and lighting for the eclipse gate: a rectangle of Growing Obsidian around an
 * open interior, filled with gate blocks when lit.
 */
public final class EclipseGate {
    private EclipseGate() {}

    /**
     * Sizes count interior cells only, not the frame. The smallest gate is 2 wide by 3 high
     * inside.
     */
    public static final int MIN_WIDTH = 2;
    public static final int MAX_WIDTH = 21;
    public static final int MIN_HEIGHT = 3;
    public static final int MAX_HEIGHT = 21;

    private static boolean isFrame(BlockState s) {
        return s.is(ModBlocks.GROWING_OBSIDIAN);
    }

    /** Air, or Green Flame: relighting an open frame is allowed. */
    private static boolean isOpen(BlockState s) {
        return s.isAir() || s.is(ModBlocks.GREEN_FLAME);
    }

    /**
     * A found interior shape: the bottom-left interior cell (which sits on the frame), the
     * plane's axis, and its interior size.
     */
    public record Shape(BlockPos bottomLeft, Direction.Axis axis, int width, int height) {}

    /** Finds a framed, open interior containing {@code inside}, trying the X axis then Z. */
    public static Shape find(BlockGetter level, BlockPos inside) {
        // X is tried first, so a spot framed in both planes lights along X.
        for (Direction.Axis a : new Direction.Axis[] { Direction.Axis.X, Direction.Axis.Z }) {
            Shape s = find(level, inside, a);
            if (s != null) return s;
        }
        return null;
    }

    /** Walks outward from {@code inside}: down to the floor row, left to the side frame, across
     *  the floor to the right frame, then up row by row checking both side frames until a full
     *  frame row caps the interior. */
    private static Shape find(BlockGetter level, BlockPos inside, Direction.Axis axis) {
        // The starting cell itself must be open, or this axis fails at once.
        if (!isOpen(level.getBlockState(inside))) return null;
        Direction right = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        Direction left = right.getOpposite();
        BlockPos p = inside;
        int i = 0;
        // Descend at most MAX_HEIGHT cells. The cell under the lowest open cell must be frame.
        while (i < MAX_HEIGHT && isOpen(level.getBlockState(p.below()))) { p = p.below(); i++; }
        if (!isFrame(level.getBlockState(p.below()))) return null;
        i = 0;
        // Step left only over open cells with frame beneath. The cell that stops the walk must be
        // frame, or a gap in the floor ends the search.
        while (i < MAX_WIDTH && isOpen(level.getBlockState(p.relative(left)))
                && isFrame(level.getBlockState(p.relative(left).below()))) { p = p.relative(left); i++; }
        if (!isFrame(level.getBlockState(p.relative(left)))) return null;

        BlockPos bottomLeft = p;
        int w = 0;
        // The loop may reach MAX_WIDTH + 1, so an overlong floor fails the w > MAX_WIDTH test.
        // Example: three open cells over frame, then frame at w = 3, gives width 3.
        while (w <= MAX_WIDTH && isOpen(level.getBlockState(bottomLeft.relative(right, w)))
                && isFrame(level.getBlockState(bottomLeft.relative(right, w).below()))) w++;
        if (w < MIN_WIDTH || w > MAX_WIDTH || !isFrame(level.getBlockState(bottomLeft.relative(right, w)))) return null;

        int h = 0;
        // Row h = 0 is the bottom interior row. The four corner cells of the frame are never
        // examined.
        while (h <= MAX_HEIGHT) {
            BlockPos rowStart = bottomLeft.above(h);
            boolean rowOpen = true, rowRim = true;
            for (int x = 0; x < w; x++) {
                BlockState st = level.getBlockState(rowStart.relative(right, x));
                if (!isOpen(st)) rowOpen = false;
                if (!isFrame(st)) rowRim = false;
            }
            // A full frame row below MIN_HEIGHT is not open, so it fails on the next line.
            if (rowRim && h >= MIN_HEIGHT) return new Shape(bottomLeft, axis, w, h); // the top cap
            if (!rowOpen) return null;
            if (!isFrame(level.getBlockState(rowStart.relative(left)))
                    || !isFrame(level.getBlockState(rowStart.relative(right, w)))) return null;
            h++;
        }
        return null;
    }

    /** Whether a double eclipse is running on the live clock right now. */
    public static boolean doubleNow() {
        long run = EclipseClock.liveRunTicks();
        if (run < 0) return false; // no live run, no eclipse
        EclipseSchedule.Eclipse c = EclipseSchedule.current(run, EclipseSettings.get());
        return c != null && c.kind() == EclipseSchedule.Kind.DOUBLE;
    }

    /** Outcome of a lighting attempt. */
    public enum Result { LIT, NOT_FANTASY, NOT_DOUBLE, NO_FRAME }

    /**
     * Server entry: fills the whole frame found from {@code flame} with gate blocks. Outside the
     * fantasy dimension, or without a double eclipse running, it refuses unless the travel hook
     * says the gate lights at any time here.
     */
    public static Result tryLight(ServerLevel level, BlockPos flame) {
        EclipseGateBlock.Travel travel = EclipseGateBlock.TRAVEL;
        // TRAVEL may be null. Then the dimension and double-eclipse rules always apply.
        boolean anyTime = travel != null && travel.lightsAnyTime(level);
        // The checks run in order (dimension, frame, eclipse), so NOT_DOUBLE is only reported for
        // a valid frame.
        if (!anyTime && level.dimension() != JrhFantasy.FANTASY_LEVEL) return Result.NOT_FANTASY;
        Shape s = find(level, flame);
        if (s == null) return Result.NO_FRAME;
        if (!anyTime && !doubleNow()) return Result.NOT_DOUBLE;
        Direction right = s.axis() == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        BlockState state = ModBlocks.ECLIPSE_GATE.defaultBlockState()
                .setValue(EclipseGateBlock.AXIS, s.axis());
        for (int y = 0; y < s.height(); y++) {
            for (int x = 0; x < s.width(); x++) {
                // No neighbour-update flag: the fill notifies no neighbours while it is half done,
                // and clients still get every block.
                level.setBlock(s.bottomLeft().above(y).relative(right, x), state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
        level.playSound(null, flame, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.5F, 0.7F);
        // Called only after the whole interior is filled.
        if (travel != null) travel.lit(level, s.bottomLeft());
        return Result.LIT;
    }
}
