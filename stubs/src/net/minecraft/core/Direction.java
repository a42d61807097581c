// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/** The six block faces. */
public enum Direction {
    DOWN(0, -1, 0, -1),
    UP(0, 1, 0, -1),
    NORTH(0, 0, -1, 2),
    SOUTH(0, 0, 1, 0),
    WEST(-1, 0, 0, 1),
    EAST(1, 0, 0, 3);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final int data2d;

    Direction(int stepX, int stepY, int stepZ, int data2d) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.data2d = data2d;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Vec3i getUnitVec3i() {
        return new Vec3i(stepX, stepY, stepZ);
    }

    public Vec3 getUnitVec3() {
        return new Vec3(stepX, stepY, stepZ);
    }

    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public AxisDirection getAxisDirection() {
        return stepX + stepY + stepZ > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Turned a quarter clockwise seen from above (horizontal faces only). */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    /** 0 south, 1 west, 2 north, 3 east; -1 for up and down. */
    public int get2DDataValue() {
        return data2d;
    }

    public static Direction from2DDataValue(int value) {
        // Odd negative values differ from the game, which indexes by the absolute remainder: here
        // -1 gives EAST and -3 gives WEST, while there -1 gives WEST and -3 gives EAST.
        return switch (Math.floorMod(value, 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    public float toYRot() {
        return (data2d & 3) * 90.0F;
    }

    public static Direction fromYRot(double yRot) {
        return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5));
    }

    public static Direction getRandom(RandomSource random) {
        return values()[random.nextInt(values().length)];
    }

    /** The face whose direction is closest to (x, y, z); fallback when all are zero. */
    public static Direction getNearest(double x, double y, double z, Direction fallback) {
        Direction best = fallback;
        double bestDot = 1.0E-5;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection dir) {
        for (Direction d : values())
            if (d.getAxis() == axis && d.getAxisDirection() == dir) return d;
        throw new IllegalArgumentException(axis + " " + dir);
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String getSerializedName() {
        return getName();
    }

    public static Direction byName(String name) {
        for (Direction d : values())
            if (d.getName().equals(name)) return d;
        return null;
    }

    public enum AxisDirection {
        POSITIVE,
        NEGATIVE
    }

    public enum Axis {
        X,
        Y,
        Z;

        public boolean isHorizontal() {
            return this != Y;
        }

        public boolean isVertical() {
            return this == Y;
        }

        public int choose(int x, int y, int z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public String getSerializedName() {
            return getName();
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        public Direction getRandomDirection(RandomSource random) {
            return faces.get(random.nextInt(faces.size()));
        }

        public boolean test(Direction d) {
            return d != null && faces.contains(d);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }

        public java.util.stream.Stream<Direction> stream() {
            return faces.stream();
        }
    }
}
