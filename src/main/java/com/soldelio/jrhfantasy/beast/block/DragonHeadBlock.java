package com.soldelio.jrhfantasy.beast.block;

import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A coloured dragon head standing on the floor. It is a vanilla {@link SkullBlock} of the given
 * type, so the vanilla skull block entity (to which ModBlocks adds it) holds and draws it; the
 * colour comes from the block itself (see beast/client/DragonHeadSkins).
 */
public class DragonHeadBlock extends SkullBlock {

    public DragonHeadBlock(SkullBlock.Type type, BlockBehaviour.Properties properties) {
        super(type, properties);
    }
}
