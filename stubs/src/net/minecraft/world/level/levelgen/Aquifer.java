// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen;
import net.minecraft.world.level.block.state.BlockState;

public class Aquifer {
    /** The fluid that fills open space at a position. */
    @FunctionalInterface
    public interface FluidPicker {
        FluidStatus computeFluid(int x, int y, int z);
    }

    /** A fluid up to a level: below fluidLevel, open space holds fluidType. */
    public record FluidStatus(int fluidLevel, BlockState fluidType) {
    }
}
