// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A candle, lit or not. */
public class CandleBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CandleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only LIT here; Minecraft's candle also has a 1-to-4 candle count and waterlogging.
        builder.add(LIT);
    }
}
