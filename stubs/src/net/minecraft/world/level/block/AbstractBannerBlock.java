// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public abstract class AbstractBannerBlock extends Block {
    protected AbstractBannerBlock(net.minecraft.world.item.DyeColor color, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.color = color;
    }
    private final net.minecraft.world.item.DyeColor color;
    public net.minecraft.world.item.DyeColor getColor() {
        return color;
    }
}
