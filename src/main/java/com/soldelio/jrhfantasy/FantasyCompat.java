package com.soldelio.jrhfantasy;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Small shared helpers that wrap game API calls used in several places.
 */
public final class FantasyCompat {

    private FantasyCompat() {
    }

    /**
     * Whether the block state stops movement: solid blocks, except cobwebs and bamboo saplings.
     */
    public static boolean blocksMotion(BlockState state) {
        Block block = state.getBlock();
        // Cobwebs and bamboo saplings never count as blocking, whatever isSolid reports for them.
        return block != Blocks.COBWEB && block != Blocks.BAMBOO_SAPLING && state.isSolid();
    }

    /**
     * Drops the stack at the player's feet. On the client only the hand swing is played;
     * the server creates and adds the item entity.
     */
    public static void dropAtFeet(Player player, ItemStack stack) {
        // Empty stacks return before the side check, so the client plays no swing for them.
        if (stack.isEmpty()) {
            return;
        }
        if (player.level().isClientSide()) {
            player.swing(InteractionHand.MAIN_HAND, player.getMainHandItem().getAttackAnimation(), false);
            return;
        }
        // When no entity comes back, nothing is added and the stack is not dropped.
        ItemEntity dropped = player.createItemStackToDrop(stack, false, false);
        if (dropped != null) {
            player.level().addFreshEntity(dropped);
        }
    }
}
