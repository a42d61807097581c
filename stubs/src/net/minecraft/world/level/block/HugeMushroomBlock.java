// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

/**
 * Has no placement or neighbour rule: faces stay as set, all true by default, while the game's
 * block turns off faces that touch the same block.
 */
public class HugeMushroomBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty NORTH = net.minecraft.world.level.block.state.properties.BooleanProperty.create("north");
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty EAST = net.minecraft.world.level.block.state.properties.BooleanProperty.create("east");
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty SOUTH = net.minecraft.world.level.block.state.properties.BooleanProperty.create("south");
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty WEST = net.minecraft.world.level.block.state.properties.BooleanProperty.create("west");
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty UP = net.minecraft.world.level.block.state.properties.BooleanProperty.create("up");
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty DOWN = net.minecraft.world.level.block.state.properties.BooleanProperty.create("down");
    public HugeMushroomBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(NORTH, true).setValue(EAST, true).setValue(SOUTH, true)
                .setValue(WEST, true).setValue(UP, true).setValue(DOWN, true));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.add(UP, DOWN, NORTH, EAST, SOUTH, WEST);
    }
}
