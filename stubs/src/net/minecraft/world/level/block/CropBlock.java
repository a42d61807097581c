// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class CropBlock extends VegetationBlock implements BonemealableBlock {
    public static final int MAX_AGE = 7;
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty AGE = net.minecraft.world.level.block.state.properties.BlockStateProperties.AGE_7;
    public CropBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(getAgeProperty(), 0));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.add(AGE);
    }
    protected net.minecraft.world.level.block.state.properties.IntegerProperty getAgeProperty() {
        return AGE;
    }
    public int getMaxAge() {
        return MAX_AGE;
    }
    public int getAge(net.minecraft.world.level.block.state.BlockState state) {
        return state.getValue(getAgeProperty());
    }
    public net.minecraft.world.level.block.state.BlockState getStateForAge(int age) {
        return defaultBlockState().setValue(getAgeProperty(), age);
    }
    public final boolean isMaxAge(net.minecraft.world.level.block.state.BlockState state) {
        return getAge(state) >= getMaxAge();
    }
    /** The seed that plants this crop. */
    protected net.minecraft.world.level.ItemLike getBaseSeedId() {
        return net.minecraft.world.item.Items.WHEAT_SEEDS;
    }
    @Override
    protected boolean mayPlaceOn(net.minecraft.world.level.block.state.BlockState ground, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return ground.getBlock() instanceof FarmlandBlock;
    }
    @Override
    protected boolean isRandomlyTicking(net.minecraft.world.level.block.state.BlockState state) {
        return !isMaxAge(state);
    }
    /** Light is not kept by the stand-in, so a crop grows one stage on one random tick in five. */
    @Override
    protected void randomTick(net.minecraft.world.level.block.state.BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        int age = getAge(state);
        // Minecraft's chance instead depends on the moisture of nearby farmland and on how crops
        // of the same kind are arranged around it.
        if (age < getMaxAge() && random.nextInt(5) == 0) level.setBlock(pos, getStateForAge(age + 1), Block.UPDATE_CLIENTS);
    }
    @Override
    public boolean isValidBonemealTarget(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return !isMaxAge(state);
    }
    @Override
    public boolean isBonemealSuccess(net.minecraft.world.level.Level level, net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return true;
    }
    /** Bone meal: two to five stages at once, up to the last. */
    @Override
    public void performBonemeal(net.minecraft.server.level.ServerLevel level, net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        int age = Math.min(getMaxAge(), getAge(state) + 2 + random.nextInt(4));
        level.setBlock(pos, getStateForAge(age), Block.UPDATE_CLIENTS);
    }
}
