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

    /** Whether the state may be placed where the context points. */
    protected boolean canPlace(net.minecraft.world.item.context.BlockPlaceContext context, net.minecraft.world.level.block.state.BlockState state) {
        return state.canSurvive(context.getLevel(), context.getClickedPos());
    }
}
