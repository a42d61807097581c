// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
