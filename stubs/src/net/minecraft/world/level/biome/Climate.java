// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;

public class Climate {
    /** A climate target: temperature, humidity, continentalness, erosion, depth, weirdness. */
    public record TargetPoint(float temperature, float humidity, float continentalness, float erosion,
                              float depth, float weirdness) {
    }

    /** A biome's place in climate space, same axes as TargetPoint, and an offset that sets it farther from every target. */
    public record ParameterPoint(float temperature, float humidity, float continentalness, float erosion,
                                 float depth, float weirdness, float offset) {
        /** As a dimension file writes it: one value per axis. */
        public static final Codec<ParameterPoint> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("temperature").forGetter(ParameterPoint::temperature),
                Codec.FLOAT.fieldOf("humidity").forGetter(ParameterPoint::humidity),
                Codec.FLOAT.fieldOf("continentalness").forGetter(ParameterPoint::continentalness),
                Codec.FLOAT.fieldOf("erosion").forGetter(ParameterPoint::erosion),
                Codec.FLOAT.fieldOf("depth").forGetter(ParameterPoint::depth),
                Codec.FLOAT.fieldOf("weirdness").forGetter(ParameterPoint::weirdness),
                Codec.FLOAT.fieldOf("offset").forGetter(ParameterPoint::offset)
        ).apply(i, ParameterPoint::new));

        public ParameterPoint(float temperature, float humidity, float continentalness, float erosion, float depth, float weirdness) {
            this(temperature, humidity, continentalness, erosion, depth, weirdness, 0);
        }

        float distanceSq(TargetPoint t) {
            float a = temperature - t.temperature(), b = humidity - t.humidity(), c = continentalness - t.continentalness(),
                    d = erosion - t.erosion(), e = depth - t.depth(), f = weirdness - t.weirdness();
            return a * a + b * b + c * c + d * d + e * e + f * f + offset * offset;
        }
    }

    /** Climate points with their values; the value nearest a target wins. */
    public static class ParameterList<T> {
        private final List<Pair<ParameterPoint, T>> values;
        private final int childrenPerNode;

        public ParameterList(List<Pair<ParameterPoint, T>> values) {
            this(values, 10);
        }

        private ParameterList(List<Pair<ParameterPoint, T>> values, int childrenPerNode) {
            this.values = List.copyOf(values);
            this.childrenPerNode = childrenPerNode;
        }

        public List<Pair<ParameterPoint, T>> values() { return values; }

        /** The same points, searched with a tree of the given width (the answer does not change). */
        public ParameterList<T> rebuildWithChildrenPerNode(int width) {
            return new ParameterList<>(values, width);
        }

        public T findValue(TargetPoint target) {
            T best = null;
            float bestD = Float.MAX_VALUE;
            for (Pair<ParameterPoint, T> p : values) {
                float d = p.getFirst().distanceSq(target);
                if (d < bestD) { bestD = d; best = p.getSecond(); }
            }
            return best;
        }
    }

    /**
     * Samples the climate at a quart position. The host's noise router is not rebuilt: each axis is a
     * smooth blend of seeded lattice values, 64 quarts (256 blocks) apart, eased towards the lattice
     * values and stretched so that the whole range from -1 to 1 comes about evenly.
     */
    public static class Sampler {
        private final long seed;

        public Sampler(long seed) { this.seed = seed; }

        public TargetPoint sample(int quartX, int quartY, int quartZ) {
            return new TargetPoint(axis(quartX, quartZ, 1), axis(quartX, quartZ, 2), axis(quartX, quartZ, 3),
                    axis(quartX, quartZ, 4), -quartY / 64.0F, axis(quartX, quartZ, 5));
        }

        private float axis(int qx, int qz, int salt) {
            double fx = qx / 64.0, fz = qz / 64.0;
            int x0 = (int) Math.floor(fx), z0 = (int) Math.floor(fz);
            double tx = ease(fx - x0), tz = ease(fz - z0);
            double a = lattice(x0, z0, salt), b = lattice(x0 + 1, z0, salt);
            double c = lattice(x0, z0 + 1, salt), d = lattice(x0 + 1, z0 + 1, salt);
            double top = a + (b - a) * tx, bottom = c + (d - c) * tx;
            return (float) Math.clamp((top + (bottom - top) * tz) * 1.4, -1.0, 1.0);
        }

        private static double ease(double t) {
            return t * t * (3 - 2 * t);
        }

        private double lattice(int x, int z, int salt) {
            long h = seed ^ (x * 341873128712L + z * 132897987541L + salt * 0x9E3779B97F4A7C15L);
            h ^= h >>> 33; h *= 0xff51afd7ed558ccdL; h ^= h >>> 33;
            return ((h >>> 11) / (double) (1L << 53)) * 2.0 - 1.0;
        }
    }
}
