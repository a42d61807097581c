// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.material;

public abstract class Fluid {
    protected final net.minecraft.world.level.block.state.StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;
    protected Fluid() {
        net.minecraft.world.level.block.state.StateDefinition.Builder<Fluid, FluidState> builder = new net.minecraft.world.level.block.state.StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        this.stateDefinition = builder.create(FluidState::new);
        registerDefaultState(stateDefinition.any());
    }
    protected void createFluidStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Fluid, FluidState> builder) {
    }
    protected final void registerDefaultState(FluidState state) {
        this.defaultFluidState = state;
    }
    public final FluidState defaultFluidState() {
        return defaultFluidState;
    }
    public net.minecraft.world.level.block.state.StateDefinition<Fluid, FluidState> getStateDefinition() {
        return stateDefinition;
    }
    public abstract net.minecraft.world.item.Item getBucket();
    public boolean isSame(Fluid fluid) {
        return fluid == this;
    }
    public boolean is(net.minecraft.tags.TagKey<Fluid> tag) {
        return net.minecraft.core.registries.BuiltInRegistries.FLUID.wrapAsHolder(this).is(tag);
    }
    protected boolean isEmpty() {
        return false;
    }
    public abstract boolean isSource(FluidState state);
    public abstract int getAmount(FluidState state);
    /** Surface height in the block: a full source is 8/9 of a block. */
    public float getHeight(FluidState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        // A default here; in Minecraft each fluid supplies its own height, and a fluid with the
        // same fluid above it reads a full block.
        return state.getAmount() / 9.0F;
    }
    public int getTickDelay(net.minecraft.world.level.LevelReader level) {
        // Fixed at 5 for every fluid, whereas in Minecraft each fluid sets its own delay, such as
        // lava's 30 in the overworld.
        return 5;
    }
    protected float getExplosionResistance() {
        return 100.0F;
    }
    protected net.minecraft.world.level.block.state.BlockState createLegacyBlock(FluidState state) {
        return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
    }
    protected boolean canBeReplacedWith(FluidState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, Fluid fluid, net.minecraft.core.Direction direction) {
        return false;
    }
    protected void animateTick(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, FluidState state, net.minecraft.util.RandomSource random) {
    }
    protected void entityInside(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.Entity entity, net.minecraft.world.entity.InsideBlockEffectApplier effects) {
    }
    protected net.minecraft.core.particles.ParticleOptions getDripParticle() {
        return null;
    }
    public java.util.Optional<net.minecraft.sounds.SoundEvent> getPickupSound() {
        return java.util.Optional.empty();
    }
}
