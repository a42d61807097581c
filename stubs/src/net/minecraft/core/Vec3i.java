// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

/** An integer x, y, z triple. */
public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);
    /** Written as a list of three ints. */
    public static final com.mojang.serialization.Codec<Vec3i> CODEC = com.mojang.serialization.Codec.INT.listOf().xmap(
            l -> new Vec3i(l.get(0), l.get(1), l.get(2)), v -> java.util.List.of(v.getX(), v.getY(), v.getZ()));

    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public double distSqr(Vec3i o) {
        double dx = x - o.getX(), dy = y - o.getY(), dz = z - o.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public double distToCenterSqr(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public int distManhattan(Vec3i o) {
        return Math.abs(x - o.getX()) + Math.abs(y - o.getY()) + Math.abs(z - o.getZ());
    }

    public boolean closerThan(Vec3i o, double distance) {
        return distSqr(o) < distance * distance;
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public int compareTo(Vec3i o) {
        if (y != o.getY()) return Integer.compare(y, o.getY());
        if (z != o.getZ()) return Integer.compare(z, o.getZ());
        return Integer.compare(x, o.getX());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.getX() == x && v.getY() == y && v.getZ() == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    /** Within distance of this block's centre. */
    public boolean closerToCenterThan(net.minecraft.world.phys.Vec3 pos, double distance) {
        return distToCenterSqr(pos.x, pos.y, pos.z) < distance * distance;
    }
    /** Squared distance from the middle of this block to the point. */
    public double distToCenterSqr(net.minecraft.world.phys.Vec3 pos) {
        return distToCenterSqr(pos.x, pos.y, pos.z);
    }
}
