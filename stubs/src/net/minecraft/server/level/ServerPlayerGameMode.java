// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** What a server player's clicks do in the world. */
public class ServerPlayerGameMode {
    /**
     * A right click on a block: RightClickBlock is posted; unless it is cancelled, the block is used
     * with the held item, then (main hand, not sneaking with an item) with none, then the item is used on the block.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) return event.getCancellationResult();
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!player.isSecondaryUseActive() || stack.isEmpty()) {
            InteractionResult used = state.useItemOn(stack, level, player, hand, hit);
            if (used.consumesAction()) return used;
            if (hand == InteractionHand.MAIN_HAND) {
                used = state.useWithoutItem(level, player, hit);
                if (used.consumesAction()) return used;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }
}
