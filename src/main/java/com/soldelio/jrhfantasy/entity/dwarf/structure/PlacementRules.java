package com.soldelio.jrhfantasy.entity.dwarf.structure;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/** Ground and clearance checks for a structure footprint, and moving entities out of it. */
public final class PlacementRules {
    /**
     * Holds only static checks; never instantiated.
     */
    private PlacementRules() {}

    public static final String FAIL_NOT_FLAT = "The ground isn't flat enough here.";
    public static final String FAIL_OBSTRUCTED = "Something is in the way.";

    /**
     * Returns null if the footprint is grounded and clear; otherwise a reason string.
     * <ul>
     *   <li><b>Ground:</b> every column of the footprint has a block directly under it with a sturdy
     *       top face, which rejects a spot that hangs in the air.</li>
     *   <li><b>Clear:</b> from the footprint level up to one block above {@code topY}, every block is
     *       air, replaceable or a flower, and none holds fluid.</li>
     * </ul>
     */
    public static String validate(ServerLevel world, BlockPos min, int size, int topY) {
        // The footprint floor sits at min.getY(), so the ground row checked for a sturdy top is
        // the layer below it.
        int ground = min.getY() - 1;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                p.set(min.getX() + x, ground, min.getZ() + z);
                // Columns are checked one at a time, so whichever failure comes first in x-then-z
                // order is the reason returned.
                if (!world.getBlockState(p).isFaceSturdy(world, p, Direction.UP)) return FAIL_NOT_FLAT;

                // Clear body plus one block above the top. Replaceables and flowers do not block.
                for (int y = 1; y <= topY + 1; y++) {
                    // y runs from 1 to topY + 1, which covers world Y min.getY() through
                    // min.getY() + topY; with topY 8 that is nine blocks per column.
                    p.set(min.getX() + x, ground + y, min.getZ() + z);
                    BlockState st = world.getBlockState(p);
                    if (st.isAir()) continue;
                    // Fluid is tested before the replaceable test, so a liquid block cannot pass
                    // as replaceable.
                    if (!st.getFluidState().isEmpty()) return FAIL_OBSTRUCTED;
                    if (!st.canBeReplaced() && !st.is(BlockTags.FLOWERS)) return FAIL_OBSTRUCTED;
                }
            }
        }
        // Null means the spot passed both checks.
        return null;
    }

    /** Push entities off the footprint along the dominant axis, onto the surface beyond it. */
    public static void evict(ServerLevel world, BlockPos min, int size, int topY) {
        // Centre of the footprint; with size 11 this is min + 5.5 on each axis.
        double cx = min.getX() + size / 2.0, cz = min.getZ() + size / 2.0;
        // Distance from the centre to the landing spot; with size 11 that is 11.5, which is 6
        // blocks past the 5.5 half-width.
        double push = size / 2.0 + 6.0;
        // The top bound is exclusive, so the box spans the same Y range that validate checks.
        AABB box = new AABB(min.getX(), min.getY(), min.getZ(), min.getX() + size, min.getY() + topY + 1, min.getZ() + size);
        // Every entity in the box is moved, players and non-players alike.
        for (Entity e : world.getEntities((Entity) null, box, en -> true)) {
            double dx = e.getX() - cx, dz = e.getZ() - cz;
            double tx = e.getX(), tz = e.getZ();
            // Only the dominant axis moves; ties go along X. The dx == 0 guard sends an entity at
            // the exact centre (or at -0.0) toward +X.
            if (Math.abs(dx) >= Math.abs(dz)) tx = cx + Math.copySign(push, dx == 0 ? 1 : dx);
            else tz = cz + Math.copySign(push, dz);
            // The entity lands at the motion-blocking surface height of the target column, not at
            // its old Y.
            int safeY = world.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(tx), (int) Math.floor(tz));
            if (e instanceof ServerPlayer sp) {
                // Players use the ServerPlayer overload with no relative flags, so the coordinates
                // are absolute and the view angles are kept.
                sp.teleportTo(world, tx, safeY, tz, Set.of(), sp.getYRot(), sp.getXRot(), false);
            } else {
                e.teleportTo(tx, safeY, tz);
            }
        }
    }
}
