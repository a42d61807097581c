package com.soldelio.jrhfantasy.entity.elf.structure;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * The placement guard for builds: <b>you cannot build into existing blocks.</b> A build first checks
 * that its target volume holds nothing but air or replaceable blocks; if it does not, the build is
 * refused.
 *
 * <p>Stateless and server-side; callers gate on the return value.
 */
public final class PlacementRules {

    /** What the player is told when refused. */
    public static final String NO_ROOM_MESSAGE =
            "No room to build here -- the site must be clear of existing blocks.";

    private PlacementRules() {}

    /**
     * True if {@code state} blocks a build: anything that is neither air nor replaceable.
     */
    public static boolean cellBlocksBuild(BlockState state) {
        // Replaceable cells do not block a build; the build writes over them.
        return !state.isAir() && !state.canBeReplaced();
    }

    /**
     * True if any cell of the {@code size}-wide column starting at {@code origin}, sampled over heights
     * {@code 1..topY} (relative to {@code origin.getY()}), blocks the build.
     */
    public static boolean volumeObstructed(ServerLevel level, BlockPos origin, int size, int topY) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // This scans x and z over 0..size-1 and y over 1..topY. The layer at origin.getY() is
        // never sampled. For size 11 and topY 10, that is up to 1210 reads, stopping at the first
        // blocking cell. If size ≤ 0 or topY < 1, nothing is read and the result is false.
        for (int x = 0; x < size; x++) for (int z = 0; z < size; z++) for (int y = 1; y <= topY; y++) {
            cursor.set(origin.getX() + x, origin.getY() + y, origin.getZ() + z);
            if (cellBlocksBuild(level.getBlockState(cursor))) return true;
        }
        return false;
    }

    /**
     * Refuse a build that would bury existing blocks: if the volume is obstructed, messages
     * {@code player} (when not null) and returns true (the caller must abort). Returns false when the
     * volume is clear and the build may proceed.
     */
    public static boolean refuseObstructed(ServerLevel level, BlockPos origin, int size, int topY, Player player) {
        if (!volumeObstructed(level, origin, size, topY)) return false;
        if (player != null) {
            player.sendSystemMessage(Component.literal(NO_ROOM_MESSAGE).withStyle(ChatFormatting.RED));
        }
        return true;
    }

    /**
     * Moves every entity standing in the build volume to the surface just outside it, pushing it out
     * along the axis on which it is farthest from the centre.
     */
    public static void evict(ServerLevel level, BlockPos origin, int size, int topY) {
        // For size 11, cx = origin.x + 5.5, the middle of [x, x + 11).
        double cx = origin.getX() + size / 2.0, cz = origin.getZ() + size / 2.0;
        // For size 11, r = 11.5, six blocks past the footprint edge.
        double r = size / 2.0 + 6.0;
        // The box includes the floor layer (offsets 0..topY), unlike the obstruction scan.
        AABB volume = new AABB(
                origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + size, origin.getY() + topY + 1, origin.getZ() + size);
        for (var e : level.getEntities((Entity) null, volume, x -> true)) {
            double dx = e.getX() - cx, dz = e.getZ() - cz;
            double nx = e.getX(), nz = e.getZ();
            // Each entity moves only along its dominant axis; the other coordinate is kept. Ties,
            // including the exact centre, go along x, and dx of zero of either sign goes east. The
            // z branch runs only when |dz| > |dx|, so dz is non-zero there.
            if (Math.abs(dx) >= Math.abs(dz)) nx = cx + Math.copySign(r, dx == 0 ? 1 : dx);
            else nz = cz + Math.copySign(r, dz);
            // Lands on top of the highest motion-blocking block in the new column.
            int gy = level.getHeight(Heightmap.Types.MOTION_BLOCKING,
                    (int) Math.floor(nx), (int) Math.floor(nz));
            if (e instanceof ServerPlayer sp) {
                // Players keep their current yaw and pitch, with no relative flags.
                sp.teleportTo(level, nx, gy, nz, Set.of(), sp.getYRot(), sp.getXRot(), false);
            } else {
                e.teleportTo(nx, gy, nz);
            }
        }
    }
}
