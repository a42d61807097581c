// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    public net.minecraft.core.Direction rotate(net.minecraft.core.Direction d) {
        if (d.getAxis() == net.minecraft.core.Direction.Axis.Y) return d;
        return switch (this) {
            case CLOCKWISE_90 -> d.getClockWise();
            case CLOCKWISE_180 -> d.getOpposite();
            case COUNTERCLOCKWISE_90 -> d.getCounterClockWise();
            default -> d;
        };
    }

    public static Rotation getRandom(net.minecraft.util.RandomSource random) {
        return values()[random.nextInt(values().length)];
    }
}
