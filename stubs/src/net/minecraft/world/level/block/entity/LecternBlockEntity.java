// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** The book on a lectern. */
public class LecternBlockEntity extends BlockEntity {
    private ItemStack book = ItemStack.EMPTY;

    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.LECTERN, pos, state);
    }

    public void setBook(ItemStack book) {
        this.book = book;
        setChanged();
    }
}
