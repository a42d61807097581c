// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.placement;
import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class AbstractSpreadingStructurePlacement implements StructurePlacement {
    protected final Vec3i locateOffset;
    protected final FrequencyReductionMethod frequencyReductionMethod;
    protected final float frequency;
    protected final int salt;

    /**
     * The exclusion zone argument is dropped, so applyInteractionsWithOtherStructures lets every
     * chunk through; in Minecraft a present zone forbids starts near another set's starts.
     */
    protected AbstractSpreadingStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod,
                                                  float frequency, int salt, Optional<?> exclusionZone) {
        this.locateOffset = locateOffset;
        this.frequencyReductionMethod = frequencyReductionMethod;
        this.frequency = frequency;
        this.salt = salt;
    }

    public int salt() { return salt; }

    public float frequency() { return frequency; }

    @Override
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return isPlacementChunk(state, chunkX, chunkZ)
                && frequencyReductionMethod.shouldGenerate(state.getLevelSeed(), salt, chunkX, chunkZ, frequency)
                && applyInteractionsWithOtherStructures(state, chunkX, chunkZ);
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    /** Other sets' rules for this chunk; none by default. */
    protected boolean applyInteractionsWithOtherStructures(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return true;
    }

    public enum FrequencyReductionMethod {
        DEFAULT;

        /**
         * Any string decodes to DEFAULT here, whereas Minecraft reads the named method and rejects
         * an unknown name.
         */
        public static final Codec<FrequencyReductionMethod> CODEC = Codec.STRING.xmap(s -> DEFAULT, m -> "default");

        public boolean shouldGenerate(long seed, int salt, int chunkX, int chunkZ, float frequency) {
            if (frequency >= 1.0F) return true;
            // Hashes seed, chunk and salt into a fraction, unlike Minecraft's DEFAULT, which draws
            // from a seeded worldgen random, so thinned sets land in other chunks.
            long h = seed ^ ((long) chunkX * 341873128712L + (long) chunkZ * 132897987541L + salt);
            h ^= h >>> 33; h *= 0xff51afd7ed558ccdL; h ^= h >>> 33;
            return (h >>> 40) / (double) (1L << 24) < frequency;
        }
    }
}
