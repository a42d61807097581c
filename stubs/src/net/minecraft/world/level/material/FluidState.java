// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.material;

public class FluidState extends net.minecraft.world.level.block.state.StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
        super(owner, values);
    }
    public Fluid getType() {
        return owner;
    }
    public boolean isEmpty() {
        return owner.isEmpty();
    }
    public boolean isSource() {
        return owner.isSource(this);
    }
    public int getAmount() {
        return owner.getAmount(this);
    }
    public boolean is(Fluid fluid) {
        return owner == fluid;
    }
    public boolean is(net.minecraft.tags.TagKey<Fluid> tag) {
        return owner.is(tag);
    }
    public float getHeight(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return owner.getHeight(this, level, pos);
    }
    public net.minecraft.world.level.block.state.BlockState createLegacyBlock() {
        return owner.createLegacyBlock(this);
    }
}
