// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A lectern: faces a way and may hold a book. */
public class LecternBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final BooleanProperty HAS_BOOK = BlockStateProperties.HAS_BOOK;

    public LecternBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, net.minecraft.core.Direction.NORTH)
                .setValue(POWERED, false).setValue(HAS_BOOK, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED, HAS_BOOK);
    }

    /** Puts one of the book on an empty lectern; false when it already holds one. */
    public static boolean tryPlaceBook(Entity user, Level level, BlockPos pos, BlockState state, ItemStack book) {
        // Plays no book sound, unlike the game's lectern, and also refuses states of any block but
        // Blocks.LECTERN, which the game does not check.
        if (!state.is(Blocks.LECTERN) || state.getValue(HAS_BOOK)) return false;
        if (!level.isClientSide()) {
            level.setBlock(pos, state.setValue(HAS_BOOK, true), 3);
            if (level.getBlockEntity(pos) instanceof net.minecraft.world.level.block.entity.LecternBlockEntity lectern) {
                lectern.setBook(book.split(1));
            }
        }
        return true;
    }
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return new net.minecraft.world.level.block.entity.LecternBlockEntity(pos, state);
    }
}
