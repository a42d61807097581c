// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** Lava: a source and its flowing form. */
public abstract class LavaFluid extends FlowingFluid {
    @Override
    public Fluid getFlowing() { return Fluids.FLOWING_LAVA; }

    @Override
    public Fluid getSource() { return Fluids.LAVA; }

    /** The stand-in has no filled-bucket items. */
    @Override
    public Item getBucket() { return Items.AIR; }

    @Override
    public boolean isSame(Fluid fluid) { return fluid == getSource() || fluid == getFlowing(); }

    @Override
    protected boolean canConvertToSource(ServerLevel level) { return false; }

    @Override
    protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {
    }

    /**
     * Fixed at 2 and 2 here, ignoring the level; the game gives lava a slope-find distance of 4
     * and a drop-off of 1 in ultra-warm dimensions such as the Nether.
     */
    @Override
    protected int getSlopeFindDistance(LevelReader level) { return 2; }

    @Override
    protected int getDropOff(LevelReader level) { return 2; }

    public static class Source extends LavaFluid {
        @Override
        public boolean isSource(FluidState state) { return true; }

        @Override
        public int getAmount(FluidState state) { return 8; }
    }

    public static class Flowing extends LavaFluid {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }

        @Override
        public boolean isSource(FluidState state) { return false; }

        @Override
        public int getAmount(FluidState state) { return state.getValue(LEVEL); }
    }
}
