// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.context;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.item.ItemStack stack, net.minecraft.world.phys.BlockHitResult hit) {
        super(player.level(), player, hand, stack, hit);
    }
    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }
    /** Where the block goes: the clicked block when it can be replaced, else the block in front of the clicked face. */
    @Override
    public net.minecraft.core.BlockPos getClickedPos() {
        net.minecraft.core.BlockPos clicked = super.getClickedPos();
        return getLevel().getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(getClickedFace());
    }
}
