// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.placement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class RandomSpreadStructurePlacement extends AbstractSpreadingStructurePlacement {
    /** As the data writes it: spacing and separation in chunks, and the salt. */
    public static final MapCodec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
            Codec.INT.fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
            Codec.INT.fieldOf("salt").forGetter(RandomSpreadStructurePlacement::salt)
    ).apply(i, RandomSpreadStructurePlacement::new));

    private final int spacing;
    private final int separation;

    /**
     * A spacing not above separation is not rejected here, unlike Minecraft's codec check; the
     * range then falls back to 1, so each cell's start sits on its corner chunk.
     */
    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        super(Vec3i.ZERO, FrequencyReductionMethod.DEFAULT, 1.0F, salt, Optional.empty());
        this.spacing = spacing;
        this.separation = separation;
    }

    public int spacing() { return spacing; }

    public int separation() { return separation; }

    /** The one chunk of the grid cell holding (chunkX, chunkZ) where a start may be. */
    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int cellX = Math.floorDiv(chunkX, spacing), cellZ = Math.floorDiv(chunkZ, spacing);
        // Seeds java.util.Random from the cell sum rather than Minecraft's salted worldgen random
        // and spreads only linearly, so starts fall in other chunks than the game's.
        java.util.Random r = new java.util.Random(cellX * 341873128712L + cellZ * 132897987541L + seed + salt);
        int range = Math.max(1, spacing - separation);
        return new ChunkPos(cellX * spacing + r.nextInt(range), cellZ * spacing + r.nextInt(range));
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos p = getPotentialStructureChunk(state.getLevelSeed(), chunkX, chunkZ);
        return p.x() == chunkX && p.z() == chunkZ;
    }

    @Override
    public MapCodec<? extends StructurePlacement> codec() {
        return CODEC;
    }
}
