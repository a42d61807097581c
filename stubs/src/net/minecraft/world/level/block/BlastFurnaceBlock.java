// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** The blast furnace. */
public class BlastFurnaceBlock extends AbstractFurnaceBlock {
    public BlastFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
