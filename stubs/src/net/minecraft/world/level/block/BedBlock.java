// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

/**
 * Unlike Minecraft's bed, which makes a block entity holding its colour, this stub's bed makes
 * none.
 */
public class BedBlock extends AbstractBedBlock {
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.BedPart> PART = net.minecraft.world.level.block.state.properties.BlockStateProperties.BED_PART;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty OCCUPIED = net.minecraft.world.level.block.state.properties.BlockStateProperties.OCCUPIED;
    public BedBlock(net.minecraft.world.item.DyeColor color, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.color = color;
        registerDefaultState(stateDefinition.any().setValue(FACING, net.minecraft.core.Direction.NORTH).setValue(PART, net.minecraft.world.level.block.state.properties.BedPart.FOOT).setValue(OCCUPIED, false));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING, PART, OCCUPIED);
    }
    private final net.minecraft.world.item.DyeColor color;

}
