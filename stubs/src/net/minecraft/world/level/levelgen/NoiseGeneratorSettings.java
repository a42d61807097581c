// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen;
import net.minecraft.world.level.block.state.BlockState;

public record NoiseGeneratorSettings(NoiseSettings noiseSettings, BlockState defaultBlock, BlockState defaultFluid,
                                     int seaLevel) {
}
