// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class MushroomBlock extends VegetationBlock implements BonemealableBlock {
    /** The huge mushroom this one grows into. */
    private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.levelgen.feature.Feature<?>> feature;
    public MushroomBlock(net.minecraft.resources.ResourceKey<net.minecraft.world.level.levelgen.feature.Feature<?>> feature, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.feature = feature;
    }
    @Override
    protected boolean mayPlaceOn(net.minecraft.world.level.block.state.BlockState ground, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return ground.isFaceSturdy(level, pos, net.minecraft.core.Direction.UP);
    }
    /** One random tick in 25 it spreads to an empty spot beside it where it can stand, unless five of its kind grow within 4 blocks. */
    @Override
    protected void randomTick(net.minecraft.world.level.block.state.BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        if (random.nextInt(25) != 0) return;
        int near = 0;
        for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.betweenClosed(pos.offset(-4, -1, -4), pos.offset(4, 1, 4))) {
            if (level.getBlockState(p).is(this) && ++near >= 5) return;
        }
        net.minecraft.core.BlockPos to = pos.offset(random.nextInt(3) - 1, random.nextInt(3) - 1, random.nextInt(3) - 1);
        if (level.isEmptyBlock(to) && state.canSurvive(level, to)) level.setBlock(to, state, UPDATE_CLIENTS);
    }
    @Override
    public boolean isValidBonemealTarget(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return true;
    }
    @Override
    public boolean isBonemealSuccess(net.minecraft.world.level.Level level, net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return random.nextFloat() < 0.4F;
    }
    /** Grows into its feature from the level's data; when that cannot be placed here, the plant stays. */
    @Override
    public void performBonemeal(net.minecraft.server.level.ServerLevel level, net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        @SuppressWarnings("unchecked")
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.levelgen.feature.Feature<?>> key = feature;
        net.minecraft.world.level.levelgen.feature.Feature<?> f = level.registryAccess()
                .<net.minecraft.world.level.levelgen.feature.Feature<?>>lookup(net.minecraft.core.registries.Registries.FEATURE)
                .map(r -> r.getValue(key)).orElse(null);
        if (f == null) return;
        level.removeBlock(pos, false);
        if (!f.place(level, level.getChunkSource().getGenerator(), random, pos)) level.setBlock(pos, state, UPDATE_ALL);
    }
}
