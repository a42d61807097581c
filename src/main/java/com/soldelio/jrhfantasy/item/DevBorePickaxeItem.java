package com.soldelio.jrhfantasy.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Dev tool (registered only while dev tools are on): a pickaxe that, after each block it
 * breaks, bores a tunnel {@value #WIDTH} wide and tall and {@value #DEPTH} blocks long from that
 * block onward in the direction the player faces, for getting about underground quickly.
 * Unbreakable blocks such as bedrock are left standing; nothing drops.
 */
public class DevBorePickaxeItem extends Item {
    /** Side of the square tunnel face, in blocks (odd, centred on the broken block). */
    public static final int WIDTH = 3;
    /** Tunnel length, counting the broken block's slice. */
    public static final int DEPTH = 16;

    public DevBorePickaxeItem(Item.Properties properties) {
        super(properties);
    }

    /** Bores the tunnel from {@code pos} along the player's nearest view direction. */
    public static void bore(ServerLevel level, BlockPos pos, Player player) {
        Direction dir = player.getNearestViewDirection();
        // The two axes of the tunnel face, across the bore direction.
        Direction.Axis axis = dir.getAxis();
        Direction a = axis == Direction.Axis.Y ? Direction.EAST : Direction.UP;
        Direction b = axis == Direction.Axis.X ? Direction.SOUTH
                : axis == Direction.Axis.Z ? Direction.EAST : Direction.SOUTH;
        int half = WIDTH / 2;
        for (int d = 0; d < DEPTH; d++) {
            BlockPos centre = pos.relative(dir, d);
            for (int i = -half; i <= half; i++) {
                for (int j = -half; j <= half; j++) {
                    BlockPos p = centre.relative(a, i).relative(b, j);
                    BlockState state = level.getBlockState(p);
                    if (state.isAir() || state.getDestroySpeed(level, p) < 0) continue;
                    level.removeBlock(p, false);
                }
            }
        }
    }
}
