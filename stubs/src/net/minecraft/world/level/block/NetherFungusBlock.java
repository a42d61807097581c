// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class NetherFungusBlock extends VegetationBlock implements BonemealableBlock {
    /** The tree feature a bone-mealed fungus grows into. */
    private final net.minecraft.resources.ResourceKey<?> feature;
    /** The block it must stand on to grow. */
    private final Block requiredBlock;
    /** The ground it may be planted on. */
    private final net.minecraft.tags.TagKey<Block> soil;
    public NetherFungusBlock(net.minecraft.resources.ResourceKey<?> feature, Block requiredBlock, net.minecraft.tags.TagKey<Block> soil, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.feature = feature;
        this.requiredBlock = requiredBlock;
        this.soil = soil;
    }
    @Override
    protected boolean mayPlaceOn(net.minecraft.world.level.block.state.BlockState ground, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return ground.is(soil) || ground.is(requiredBlock);
    }
    @Override
    public boolean isValidBonemealTarget(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return level.getBlockState(pos.below()).is(requiredBlock);
    }
    @Override
    public boolean isBonemealSuccess(net.minecraft.world.level.Level level, net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return random.nextFloat() < 0.4F;
    }
    /** Grows into its feature from the level's data; when that cannot be placed here, the plant stays. */
    @Override
    public void performBonemeal(net.minecraft.server.level.ServerLevel level, net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        @SuppressWarnings("unchecked")
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.levelgen.feature.Feature<?>> key = (net.minecraft.resources.ResourceKey<net.minecraft.world.level.levelgen.feature.Feature<?>>) (net.minecraft.resources.ResourceKey<?>) feature;
        net.minecraft.world.level.levelgen.feature.Feature<?> f = level.registryAccess()
                .<net.minecraft.world.level.levelgen.feature.Feature<?>>lookup(net.minecraft.core.registries.Registries.FEATURE)
                .map(r -> r.getValue(key)).orElse(null);
        if (f == null) return;
        level.removeBlock(pos, false);
        if (!f.place(level, level.getChunkSource().getGenerator(), random, pos)) level.setBlock(pos, state, UPDATE_ALL);
    }
}
