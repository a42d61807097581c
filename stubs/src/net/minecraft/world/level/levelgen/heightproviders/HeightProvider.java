// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.heightproviders;
import com.mojang.serialization.Codec;

/** A constant height, written {"absolute": y}. */
public record HeightProvider(int absolute) {
    public static final Codec<HeightProvider> CODEC =
            Codec.INT.fieldOf("absolute").codec().xmap(HeightProvider::new, HeightProvider::absolute);
}
