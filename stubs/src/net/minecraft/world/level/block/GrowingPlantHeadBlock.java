// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public abstract class GrowingPlantHeadBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty AGE = net.minecraft.world.level.block.state.properties.BlockStateProperties.AGE_25;
    protected GrowingPlantHeadBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
