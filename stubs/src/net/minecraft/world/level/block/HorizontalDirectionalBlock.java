// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public abstract class HorizontalDirectionalBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.core.Direction> FACING = net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING;
    protected HorizontalDirectionalBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
