// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;

/** Reads biomes for block positions from the level's quart-resolution biome source. */
public class BiomeManager {
    private final NoiseBiomeSource noiseBiomeSource;

    public BiomeManager(NoiseBiomeSource noiseBiomeSource) {
        this.noiseBiomeSource = noiseBiomeSource;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return getNoiseBiomeAtQuart(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()));
    }

    public Holder<Biome> getNoiseBiomeAtQuart(int quartX, int quartY, int quartZ) {
        return noiseBiomeSource.getNoiseBiome(quartX, quartY, quartZ);
    }

    /** Where the quart biomes come from; a level is one. */
    public interface NoiseBiomeSource {
        Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
    }
}
