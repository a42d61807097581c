// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) {
        super(properties);
    }
    /** Bone meal on a growable block: on the server it may grow, and one item is used; false when the block cannot take it. */
    public static boolean growCrop(ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof net.minecraft.world.level.block.BonemealableBlock b) || !b.isValidBonemealTarget(level, pos, state)) return false;
        if (level instanceof net.minecraft.server.level.ServerLevel server) {
            if (b.isBonemealSuccess(level, level.getRandom(), pos, state)) b.performBonemeal(server, level.getRandom(), pos, state);
            stack.shrink(1);
        }
        return true;
    }
}
