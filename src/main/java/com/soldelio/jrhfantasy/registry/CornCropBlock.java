package com.soldelio.jrhfantasy.registry;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Corn crop: a wheat-like crop with the usual eight ages (0-7), planted from and dropping
 * {@link ModItems#CORN_SEEDS}. Like wheat it grows only on farmland.
 */
public class CornCropBlock extends CropBlock {

    public CornCropBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return ModItems.CORN_SEEDS;
    }
}
