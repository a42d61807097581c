// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class WoolCarpetBlock extends CarpetBlock {
    public WoolCarpetBlock(net.minecraft.world.item.DyeColor color, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.color = color;
    }
    private final net.minecraft.world.item.DyeColor color;

}
