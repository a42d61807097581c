// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class ColoredFallingBlock extends Block {
    /** The colour of the dust it sheds. */
    protected final net.minecraft.util.ColorRGBA dustColor;
    public ColoredFallingBlock(net.minecraft.util.ColorRGBA dustColor, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.dustColor = dustColor;
    }
}
