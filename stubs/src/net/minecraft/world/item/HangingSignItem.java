// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public class HangingSignItem extends StandingAndWallBlockItem {
    public HangingSignItem(net.minecraft.world.level.block.Block block, net.minecraft.world.level.block.Block wallBlock, Item.Properties properties) {
        super(block, wallBlock, net.minecraft.core.Direction.UP, properties);
    }
}
