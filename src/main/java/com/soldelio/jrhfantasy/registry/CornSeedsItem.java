package com.soldelio.jrhfantasy.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Corn seeds. A plain block item, except that it only places on top of farmland.
 */
public class CornSeedsItem extends BlockItem {

    public CornSeedsItem(Block block, Item.Properties props) {
        super(block, props);
    }

    /**
     * The same check {@link #canPlace} makes, usable without a {@link BlockPlaceContext}.
     */
    public static boolean plantableOn(BlockState below) {
        return below.is(Blocks.FARMLAND);
    }

    @Override
    protected boolean canPlace(BlockPlaceContext ctx, BlockState state) {
        // Vanilla placement checks run first; the farmland test only narrows them.
        if (!super.canPlace(ctx, state)) {
            return false;
        }
        // Looks at the block under the placement position, not at the clicked block itself.
        return plantableOn(ctx.getLevel().getBlockState(ctx.getClickedPos().below()));
    }
}
