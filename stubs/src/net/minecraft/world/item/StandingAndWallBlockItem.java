// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public class StandingAndWallBlockItem extends BlockItem {
    /** The form placed against a wall. */
    protected final net.minecraft.world.level.block.Block wallBlock;
    /** The face the standing form attaches to (down: the floor). */
    private final net.minecraft.core.Direction attachmentDirection;
    public StandingAndWallBlockItem(net.minecraft.world.level.block.Block block, net.minecraft.world.level.block.Block wallBlock, net.minecraft.core.Direction attachmentDirection, Item.Properties properties) {
        super(block, properties);
        this.wallBlock = wallBlock;
        this.attachmentDirection = attachmentDirection;
        BY_BLOCK.put(wallBlock, this);
    }

    /** A side face clicked takes the wall form, any other the standing form. */
    @Override
    protected net.minecraft.world.level.block.state.BlockState getPlacementState(net.minecraft.world.item.context.BlockPlaceContext context) {
        return (context.getClickedFace().getAxis().isHorizontal() ? wallBlock : getBlock()).getStateForPlacement(context);
    }
}
