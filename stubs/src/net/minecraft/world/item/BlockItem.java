// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public class BlockItem extends Item {
    private final net.minecraft.world.level.block.Block block;
    public BlockItem(net.minecraft.world.level.block.Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }
    public net.minecraft.world.level.block.Block getBlock() {
        return block;
    }

    /** Places the block where the context points, when it may stand there; a survival player uses up one item. */
    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        net.minecraft.world.item.context.BlockPlaceContext place = new net.minecraft.world.item.context.BlockPlaceContext(context);
        net.minecraft.world.level.block.state.BlockState state = getPlacementState(place);
        if (state == null || !place.getLevel().getBlockState(place.getClickedPos()).canBeReplaced() || !canPlace(place, state)) {
            return net.minecraft.world.InteractionResult.FAIL;
        }
        place.getLevel().setBlock(place.getClickedPos(), state, net.minecraft.world.level.block.Block.UPDATE_ALL);
        if (place.getPlayer() == null || !place.getPlayer().getAbilities().instabuild) place.getItemInHand().shrink(1);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    /** The state the block takes where the context points (null: none fits). */
    protected net.minecraft.world.level.block.state.BlockState getPlacementState(net.minecraft.world.item.context.BlockPlaceContext context) {
        return block.getStateForPlacement(context);
    }

    /** Whether the state may be placed where the context points. */
    protected boolean canPlace(net.minecraft.world.item.context.BlockPlaceContext context, net.minecraft.world.level.block.state.BlockState state) {
        return state.canSurvive(context.getLevel(), context.getClickedPos());
    }
}
