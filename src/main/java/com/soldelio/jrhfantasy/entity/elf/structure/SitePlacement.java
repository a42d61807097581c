package com.soldelio.jrhfantasy.entity.elf.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;

/**
 * Origin is the world position of local (0,0,0); size is the edge of the square footprint, and
 * every rotation keeps the footprint within origin..origin+size-1 on x and z.
 */
public record SitePlacement(BlockPos origin, Rotation rotation, int size) {

    /** Rotation that maps the footprint's local front onto {@code desired}; NONE if no rotation does. */
    public static Rotation facing(Direction localFront, Direction desired) {
        // For a horizontal front exactly one of the four rotations matches; UP or DOWN never
        // change, so they get NONE.
        for (Rotation r : Rotation.values()) {
            if (r.rotate(localFront) == desired) return r;
        }
        return Rotation.NONE;
    }

    /** Local footprint coordinates of the front wall's centre tile, for a given footprint edge. */
    public static BlockPos frontCenter(Direction localFront, int size) {
        // For odd sizes c is the true centre, e.g. size 21 gives c=10 and m=20.
        int c = size / 2;
        int m = size - 1;
        return switch (localFront) {
            case NORTH -> new BlockPos(c, 0, 0);
            case SOUTH -> new BlockPos(c, 0, m);
            case WEST -> new BlockPos(0, 0, c);
            case EAST -> new BlockPos(m, 0, c);
            // A vertical front is treated as NORTH.
            default -> new BlockPos(c, 0, 0);
        };
    }

    /** Placement with the footprint's front centred on {@code clicked} (local Y0 at clicked.getY()+1). */
    public static SitePlacement at(BlockPos clicked, Direction localFront, Direction desiredFront, int size) {
        Rotation rot = facing(localFront, desiredFront);
        // Example, size 21, front NORTH, desired SOUTH: CLOCKWISE_180 turns (10,0,0) into
        // (10,0,20), so origin = clicked - (10,0,20) + (0,1,0).
        BlockPos rotatedFront = rotateLocal(frontCenter(localFront, size), rot, size);
        BlockPos origin = clicked.subtract(rotatedFront).above();
        return new SitePlacement(origin, rot, size);
    }

    /** Rotate a local footprint coordinate within the square footprint. */
    public static BlockPos rotateLocal(BlockPos local, Rotation rot, int size) {
        // Y is never changed. Points just outside the square stay just outside, e.g. z=-1 under
        // CLOCKWISE_180 becomes z=m+1.
        int m = size - 1;
        int x = local.getX(), z = local.getZ();
        return switch (rot) {
            case NONE -> local;
            // (x,z) to (m-z,x) turns the north edge z=0 into the east edge x=m, matching
            // Rotation.rotate(NORTH)==EAST.
            case CLOCKWISE_90 -> new BlockPos(m - z, local.getY(), x);
            case CLOCKWISE_180 -> new BlockPos(m - x, local.getY(), m - z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, local.getY(), m - x);
        };
    }

    /** Apply rotation + origin to one local position. */
    public BlockPos world(BlockPos local) {
        return origin.offset(rotateLocal(local, rotation, size));
    }

    /** [min, max] corners of the footprint up to {@code topY}, extended one block out past the front wall. */
    public BlockPos[] entranceBounds(int topY) {
        // Because the footprint is square, origin plus the unrotated far corner bounds it under
        // every rotation.
        BlockPos maxLocal = new BlockPos(size - 1, topY, size - 1);
        BlockPos min = origin;
        BlockPos max = origin.offset(maxLocal);
        // This assumes the local front is NORTH.
        Direction out = rotation.rotate(Direction.NORTH);
        return switch (out) {
            case SOUTH -> new BlockPos[] { min, max.offset(0, 0, 1) };
            case WEST -> new BlockPos[] { min.offset(-1, 0, 0), max };
            case EAST -> new BlockPos[] { min, max.offset(1, 0, 0) };
            default -> new BlockPos[] { min.offset(0, 0, -1), max };
        };
    }

    /** Rotate a local placement manifest (positions + block states); origin is not added. */
    public List<BlockPlacement> apply(List<BlockPlacement> local) {
        // With NONE the caller's own list is returned, not a new one.
        if (rotation == Rotation.NONE) return local;
        List<BlockPlacement> out = new ArrayList<>(local.size());
        for (BlockPlacement bp : local) {
            // Positions and states get the same rotation so that facings stay matched to their
            // walls.
            out.add(new BlockPlacement(rotateLocal(bp.pos(), rotation, size),
                    bp.state().rotate(rotation), bp.signLines()));
        }
        return out;
    }
}
