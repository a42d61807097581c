// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public abstract class AbstractBedBlock extends HorizontalDirectionalBlock {
    protected AbstractBedBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
