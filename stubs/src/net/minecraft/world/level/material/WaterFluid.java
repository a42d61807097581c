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

/** Water: a source and its flowing form. */
public abstract class WaterFluid extends FlowingFluid {
    @Override
    public Fluid getFlowing() { return Fluids.FLOWING_WATER; }

    @Override
    public Fluid getSource() { return Fluids.WATER; }

    /** The stand-in has no filled-bucket items. */
    @Override
    public Item getBucket() { return Items.AIR; }

    @Override
    public boolean isSame(Fluid fluid) { return fluid == getSource() || fluid == getFlowing(); }

    /**
     * Always true here, ignoring the level; the game reads the level's water source conversion
     * game rule.
     */
    @Override
    protected boolean canConvertToSource(ServerLevel level) { return true; }

    /**
     * Empty here; the game drops the items of a block that flowing water breaks.
     */
    @Override
    protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {
    }

    @Override
    protected int getSlopeFindDistance(LevelReader level) { return 4; }

    @Override
    protected int getDropOff(LevelReader level) { return 1; }

    public static class Source extends WaterFluid {
        @Override
        public boolean isSource(FluidState state) { return true; }

        @Override
        public int getAmount(FluidState state) { return 8; }
    }

    public static class Flowing extends WaterFluid {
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
