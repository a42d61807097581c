// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public abstract class AbstractBannerBlock extends Block implements EntityBlock {
    protected AbstractBannerBlock(net.minecraft.world.item.DyeColor color, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.color = color;
    }
    private final net.minecraft.world.item.DyeColor color;


    @Override
    public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(net.minecraft.core.BlockPos pos,
            net.minecraft.world.level.block.state.BlockState state) {
        // Unlike Minecraft, this stub gives the block entity no colour.
        return new net.minecraft.world.level.block.entity.BannerBlockEntity(pos, state);
    }
}
