// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.synth;
import net.minecraft.util.RandomSource;

/** 2D simplex noise over a permutation shuffled by the given random; values lie in about -1..1. */
public class SimplexNoise {
    private static final int[][] GRAD = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0);
    private static final double G2 = (3.0 - Math.sqrt(3.0)) / 6.0;
    private final int[] p = new int[512];

    /**
     * Unlike Minecraft, draws no random offsets, shuffles in another order and picks from 8
     * gradients rather than 12, so one seed gives other values.
     */
    public SimplexNoise(RandomSource random) {
        int[] perm = new int[256];
        for (int i = 0; i < 256; i++) perm[i] = i;
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = perm[i]; perm[i] = perm[j]; perm[j] = t;
        }
        for (int i = 0; i < 512; i++) p[i] = perm[i & 255];
    }

    public double get(double x, double y) {
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s), j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t), y0 = y - (j - t);
        int i1 = x0 > y0 ? 1 : 0, j1 = x0 > y0 ? 0 : 1;
        double x1 = x0 - i1 + G2, y1 = y0 - j1 + G2;
        double x2 = x0 - 1.0 + 2.0 * G2, y2 = y0 - 1.0 + 2.0 * G2;
        int ii = i & 255, jj = j & 255;
        double n = corner(p[ii + p[jj]] & 7, x0, y0)
                + corner(p[ii + i1 + p[jj + j1]] & 7, x1, y1)
                + corner(p[ii + 1 + p[jj + 1]] & 7, x2, y2);
        return 70.0 * n;
    }

    private static double corner(int g, double x, double y) {
        double t = 0.5 - x * x - y * y;
        if (t < 0) return 0.0;
        t *= t;
        return t * t * (GRAD[g][0] * x + GRAD[g][1] * y);
    }
}
