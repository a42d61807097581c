// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.dispenser;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override
    public final net.minecraft.world.item.ItemStack dispense(BlockSource source, net.minecraft.world.item.ItemStack stack) {
        return execute(source, stack);
    }
    /** The plain behaviour: one item is dropped in front of the dispenser. */
    protected net.minecraft.world.item.ItemStack execute(BlockSource source, net.minecraft.world.item.ItemStack stack) {
        net.minecraft.core.BlockPos front = source.pos().relative(source.state().getValue(net.minecraft.world.level.block.DispenserBlock.FACING));
        net.minecraft.world.level.block.Block.popResource(source.level(), front, stack.split(1));
        return stack;
    }
    /** Uses one of the stack and hands back the remainder (an empty bucket, a bowl) when the stack is used up; otherwise the remainder is dropped in front. */
    protected net.minecraft.world.item.ItemStack consumeWithRemainder(BlockSource source, net.minecraft.world.item.ItemStack stack, net.minecraft.world.item.ItemStack remainder) {
        stack.shrink(1);
        if (stack.isEmpty()) return remainder;
        net.minecraft.core.BlockPos front = source.pos().relative(source.state().getValue(net.minecraft.world.level.block.DispenserBlock.FACING));
        net.minecraft.world.level.block.Block.popResource(source.level(), front, remainder);
        return stack;
    }
}
