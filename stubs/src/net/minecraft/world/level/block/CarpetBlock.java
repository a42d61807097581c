// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class CarpetBlock extends Block {
    public CarpetBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
