// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(net.minecraft.world.level.block.Block block, Item.Properties properties) {
        super(block, properties);
    }
}
