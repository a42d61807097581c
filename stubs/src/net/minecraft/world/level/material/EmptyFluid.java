// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.material;

/** No fluid: the fluid state of every block without one. */
public class EmptyFluid extends Fluid {
    @Override
    public net.minecraft.world.item.Item getBucket() {
        return net.minecraft.world.item.Items.AIR;
    }

    @Override
    protected boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isSource(FluidState state) {
        return false;
    }

    @Override
    public int getAmount(FluidState state) {
        return 0;
    }

    @Override
    public float getHeight(FluidState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return 0.0F;
    }
}
