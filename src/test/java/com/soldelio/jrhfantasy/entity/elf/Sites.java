package com.soldelio.jrhfantasy.entity.elf;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Building sites for the settlement tests: each a fresh, far-apart spot (3000 blocks from the last,
 * beyond every town's 1024-block exclusion) with flat grass ground whose top is at y 64.
 */
public final class Sites {
    public static final int GROUND_Y = 64;
    private static int next;

    private Sites() {
    }

    /** The centre of a new site with flat ground of half-width {@code r}. */
    public static synchronized BlockPos fresh(ServerLevel level, int r) {
        BlockPos c = new BlockPos(300_000 + 3000 * next++, GROUND_Y, -300_000);
        flat(level, c, r);
        return c;
    }

    public static void flat(ServerLevel level, BlockPos c, int r) {
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                level.setBlock(new BlockPos(c.getX() + x, GROUND_Y, c.getZ() + z), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
            }
        }
    }

    /** Whether any block stands above the ground within half-width {@code r} of {@code c}, up to 40 high. */
    public static boolean built(ServerLevel level, BlockPos c, int r) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                for (int y = GROUND_Y + 1; y <= GROUND_Y + 40; y++) {
                    if (!level.getBlockState(p.set(c.getX() + x, y, c.getZ() + z)).isAir()) return true;
                }
            }
        }
        return false;
    }

    /** The player stands three blocks north of {@code clicked}, facing south, holding the stack, and uses it on the block's top. */
    public static InteractionResult use(ServerPlayer player, ItemStack stack, BlockPos clicked) {
        player.snapTo(clicked.getX() + 0.5, clicked.getY() + 1, clicked.getZ() - 2.5, 0.0F, 0.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        Item item = stack.getItem();
        return item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(clicked), Direction.UP, clicked, false)));
    }
}
