// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public class BucketItem extends Item {
    /** The fluid in the bucket. */
    protected final net.minecraft.world.level.material.Fluid content;
    public BucketItem(net.minecraft.world.level.material.Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }
    /** Pours the fluid at pos when the block there is air or can be replaced; true when it was poured. */
    public boolean emptyContents(net.minecraft.world.entity.LivingEntity user, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.BlockHitResult hit) {
        net.minecraft.world.level.block.state.BlockState at = level.getBlockState(pos);
        if (!at.isAir() && !at.canBeReplaced()) return false;
        return level.setBlock(pos, content.defaultFluidState().createLegacyBlock(), net.minecraft.world.level.block.Block.UPDATE_ALL);
    }
}
