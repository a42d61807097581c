// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen;
import com.mojang.serialization.Codec;

public class GenerationStep {
    /** Feature steps, run in this order. */
    public enum Decoration {
        RAW_GENERATION,
        LAKES,
        LOCAL_MODIFICATIONS,
        UNDERGROUND_STRUCTURES,
        SURFACE_STRUCTURES,
        STRONGHOLDS,
        UNDERGROUND_ORES,
        UNDERGROUND_DECORATION,
        FLUID_SPRINGS,
        VEGETAL_DECORATION,
        TOP_LAYER_MODIFICATION;

        public static final Codec<Decoration> CODEC = Codec.STRING.xmap(
                s -> Decoration.valueOf(s.toUpperCase(java.util.Locale.ROOT)), d -> d.name().toLowerCase(java.util.Locale.ROOT));
    }
}
