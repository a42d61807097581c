// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level;

public enum EmptyBlockGetter implements BlockGetter {
    INSTANCE;
    @Override
    public net.minecraft.world.level.block.state.BlockState getBlockState(net.minecraft.core.BlockPos pos) {
        return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
    }
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity getBlockEntity(net.minecraft.core.BlockPos pos) {
        return null;
    }
    @Override
    public int getMinY() {
        return 0;
    }
    @Override
    public int getHeight() {
        return 0;
    }
}
