package com.soldelio.jrhfantasy.beast.block;

import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.WallSkullBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The wall-mounted form of a coloured dragon head: a vanilla {@link WallSkullBlock} of the given
 * type, paired with its {@link DragonHeadBlock} through one StandingAndWallBlockItem.
 */
public class DragonWallHeadBlock extends WallSkullBlock {

    public DragonWallHeadBlock(SkullBlock.Type type, BlockBehaviour.Properties properties) {
        super(type, properties);
    }
}
