// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.phys.shapes;

public class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(java.util.List.of());
    private static final VoxelShape BLOCK = new VoxelShape(java.util.List.of(new net.minecraft.world.phys.AABB(0, 0, 0, 1, 1, 1)));
    public static VoxelShape empty() {
        return EMPTY;
    }
    public static VoxelShape block() {
        return BLOCK;
    }
    /**
     * The game's box throws IllegalArgumentException when a minimum exceeds its maximum; this stub
     * skips that check.
     */
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return new VoxelShape(java.util.List.of(new net.minecraft.world.phys.AABB(x0, y0, z0, x1, y1, z1)));
    }
    /**
     * Boxes are kept as given, overlaps included; the game merges them into one shape.
     */
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        java.util.List<net.minecraft.world.phys.AABB> all = new java.util.ArrayList<>(first.toAabbs());
        for (VoxelShape s : others) all.addAll(s.toAabbs());
        return new VoxelShape(all);
    }
    /** True when one box of the shape fills the whole block. */
    public static boolean isFullBlock(VoxelShape shape) {
        for (net.minecraft.world.phys.AABB b : shape.toAabbs())
            if (b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1) return true;
        return false;
    }
    /** True when one box of the shape covers the whole face on that side of the block. */
    public static boolean coversFace(VoxelShape shape, net.minecraft.core.Direction face) {
        for (net.minecraft.world.phys.AABB b : shape.toAabbs()) {
            boolean fullX = b.minX <= 0 && b.maxX >= 1, fullY = b.minY <= 0 && b.maxY >= 1, fullZ = b.minZ <= 0 && b.maxZ >= 1;
            boolean ok = switch (face) {
                case DOWN -> b.minY <= 0 && fullX && fullZ;
                case UP -> b.maxY >= 1 && fullX && fullZ;
                case NORTH -> b.minZ <= 0 && fullX && fullY;
                case SOUTH -> b.maxZ >= 1 && fullX && fullY;
                case WEST -> b.minX <= 0 && fullY && fullZ;
                case EAST -> b.maxX >= 1 && fullY && fullZ;
            };
            if (ok) return true;
        }
        return false;
    }
}
