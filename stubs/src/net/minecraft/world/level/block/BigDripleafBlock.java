// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class BigDripleafBlock extends HorizontalDirectionalBlock {
    public BigDripleafBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
