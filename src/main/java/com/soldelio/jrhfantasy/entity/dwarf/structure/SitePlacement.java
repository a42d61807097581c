package com.soldelio.jrhfantasy.entity.dwarf.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;

/**
 * Places a square structure built in a local frame: picks the rotation that turns the structure's
 * local front onto a desired direction, and anchors it so the front centre sits over a chosen position.
 */
public record SitePlacement(BlockPos origin, Rotation rotation, int size) {

    /** The rotation that maps {@code localFront} onto {@code desired}. */
    public static Rotation facing(Direction localFront, Direction desired) {
        // For a horizontal front exactly one rotation matches, and the first match is returned.
        for (Rotation r : Rotation.values()) {
            if (r.rotate(localFront) == desired) return r;
        }
        return Rotation.NONE; // non-horizontal directions
    }

    /** The local centre of {@code localFront}'s edge of the footprint. */
    public static BlockPos frontCenter(Direction localFront, int size) {
        // Size 11 gives mid 5 and last 10; size 9 gives mid 4 and last 8. An even size takes the
        // upper of the two middle cells.
        int mid = size / 2, last = size - 1;
        return switch (localFront) {
            case NORTH -> new BlockPos(mid, 0, 0);
            case SOUTH -> new BlockPos(mid, 0, last);
            case WEST  -> new BlockPos(0, 0, mid);
            case EAST  -> new BlockPos(last, 0, mid);
            default    -> new BlockPos(mid, 0, 0);
        };
    }

    /** Place a footprint so its rotated front centre lands one block above {@code clicked} and the
     *  front edge faces {@code desiredFront}. */
    public static SitePlacement at(BlockPos clicked, Direction localFront, Direction desiredFront, int size) {
        Rotation rot = facing(localFront, desiredFront);
        BlockPos rotatedFront = rotateLocal(frontCenter(localFront, size), rot, size);
        // Example: size 11 with NORTH to NORTH gives front (5,0,0), so a click at (100,64,200)
        // yields origin (95,65,200).
        return new SitePlacement(clicked.subtract(rotatedFront).above(), rot, size);
    }

    /** Rotate a local position within the square footprint. */
    public static BlockPos rotateLocal(BlockPos local, Rotation rot, int size) {
        int last = size - 1;
        return switch (rot) {
            case NONE -> local;
            // Maps (x, z) to (last - z, x), keeping results in 0..last. With size 11, (0,_,0) goes
            // to (10,_,0).
            case CLOCKWISE_90 -> new BlockPos(last - local.getZ(), local.getY(), local.getX());
            case CLOCKWISE_180 -> new BlockPos(last - local.getX(), local.getY(), last - local.getZ());
            case COUNTERCLOCKWISE_90 -> new BlockPos(local.getZ(), local.getY(), last - local.getX());
        };
    }

    /** World position for a local position. */
    public BlockPos world(BlockPos local) {
        return origin.offset(rotateLocal(local, rotation, size));
    }

    /** Rotate local-frame placements under this placement's rotation. */
    public List<BlockPlacement> apply(List<BlockPlacement> localPlacements) {
        // NONE returns the same list instance, not a copy.
        if (rotation == Rotation.NONE) return localPlacements;
        List<BlockPlacement> out = new ArrayList<>(localPlacements.size());
        for (BlockPlacement p : localPlacements) {
            // The block state is rotated with its position so facings such as doors and stairs
            // turn too; sign lines are carried over as is.
            out.add(new BlockPlacement(rotateLocal(p.pos(), rotation, size), p.state().rotate(rotation), p.signLines()));
        }
        return out;
    }
}
