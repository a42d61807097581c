// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/** A block position; immutable except for MutableBlockPos. */
public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    /** Written as a list of three ints. */
    public static final com.mojang.serialization.Codec<BlockPos> CODEC = com.mojang.serialization.Codec.INT.listOf().xmap(
            l -> new BlockPos(l.get(0), l.get(1), l.get(2)), p -> java.util.List.of(p.getX(), p.getY(), p.getZ()));

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i v) {
        this(v.getX(), v.getY(), v.getZ());
    }

    /** 26 bits x, 26 bits z, 12 bits y, as the host packs them. */
    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public long asLong() {
        return asLong(x, y, z);
    }

    public static int getX(long packed) {
        return (int) (packed << 0 >> 38);
    }

    public static int getY(long packed) {
        return (int) (packed << 52 >> 52);
    }

    public static int getZ(long packed) {
        return (int) (packed << 26 >> 38);
    }

    public static BlockPos of(long packed) {
        return new BlockPos(getX(packed), getY(packed), getZ(packed));
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** The square rings around center out to radius, each ring walked along first then second. */
    public static Iterable<MutableBlockPos> spiralAround(BlockPos center, int radius, Direction first, Direction second) {
        java.util.List<MutableBlockPos> out = new java.util.ArrayList<>();
        for (int r = 0; r <= radius; r++)
            for (int a = -r; a <= r; a++)
                for (int b = -r; b <= r; b++) {
                    if (Math.max(Math.abs(a), Math.abs(b)) != r) continue;
                    // Each position is a new object, and each ring comes in row order of a then b,
                    // whereas the host walks the ring's edge with one reused cursor.
                    MutableBlockPos m = new MutableBlockPos();
                    m.set(center.getX() + a * first.getStepX() + b * second.getStepX(), center.getY(),
                            center.getZ() + a * first.getStepZ() + b * second.getStepZ());
                    out.add(m);
                }
        return out;
    }

    public static BlockPos containing(Vec3 v) {
        return containing(v.x, v.y, v.z);
    }

    /** Every position in the box between the corners, as new immutable positions. */
    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
        List<BlockPos> out = new ArrayList<>();
        // Yields x fastest, then z, then y; the host runs x, then y, then z and reuses one mutable
        // position.
        for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++)
                for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
                    out.add(new BlockPos(x, y, z));
        return out;
    }

    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        return betweenClosed(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos offset(Vec3i v) {
        return offset(v.getX(), v.getY(), v.getZ());
    }

    public BlockPos subtract(Vec3i v) {
        return offset(-v.getX(), -v.getY(), -v.getZ());
    }

    public BlockPos multiply(int k) {
        return new BlockPos(x * k, y * k, z * k);
    }

    public BlockPos relative(Direction d) {
        return offset(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    public BlockPos relative(Direction d, int n) {
        return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n);
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos above(int n) {
        return offset(0, n, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos below(int n) {
        return offset(0, -n, 0);
    }

    public BlockPos north() {
        return offset(0, 0, -1);
    }

    public BlockPos north(int n) {
        return offset(0, 0, -n);
    }

    public BlockPos south() {
        return offset(0, 0, 1);
    }

    public BlockPos south(int n) {
        return offset(0, 0, n);
    }

    public BlockPos west() {
        return offset(-1, 0, 0);
    }

    public BlockPos west(int n) {
        return offset(-n, 0, 0);
    }

    public BlockPos east() {
        return offset(1, 0, 0);
    }

    public BlockPos east(int n) {
        return offset(n, 0, 0);
    }

    public BlockPos atY(int newY) {
        return new BlockPos(x, newY, z);
    }

    public Vec3 getCenter() {
        return Vec3.atCenterOf(this);
    }

    public Vec3 getBottomCenter() {
        return Vec3.atBottomCenterOf(this);
    }

    public BlockPos immutable() {
        return this;
    }

    public MutableBlockPos mutable() {
        return new MutableBlockPos(x, y, z);
    }

    /** A position that can be moved in place; immutable() copies it. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos(double x, double y, double z) {
            this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos set(double x, double y, double z) {
            return set((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        /** Moves to a packed position (see asLong). */
        public MutableBlockPos set(long packed) {
            BlockPos p = BlockPos.of(packed);
            return set(p.getX(), p.getY(), p.getZ());
        }

        public MutableBlockPos set(Vec3i v) {
            return set(v.getX(), v.getY(), v.getZ());
        }

        public MutableBlockPos setWithOffset(Vec3i v, int dx, int dy, int dz) {
            return set(v.getX() + dx, v.getY() + dy, v.getZ() + dz);
        }

        public MutableBlockPos setWithOffset(Vec3i v, Direction d) {
            return setWithOffset(v, d.getStepX(), d.getStepY(), d.getStepZ());
        }

        public MutableBlockPos move(int dx, int dy, int dz) {
            return set(x + dx, y + dy, z + dz);
        }

        public MutableBlockPos move(Direction d) {
            return move(d, 1);
        }

        public MutableBlockPos move(Direction d, int n) {
            return move(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n);
        }

        public MutableBlockPos setX(int x) {
            this.x = x;
            return this;
        }

        public MutableBlockPos setY(int y) {
            this.y = y;
            return this;
        }

        public MutableBlockPos setZ(int z) {
            this.z = z;
            return this;
        }

        @Override
        public BlockPos offset(int dx, int dy, int dz) {
            return new BlockPos(x + dx, y + dy, z + dz);
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
