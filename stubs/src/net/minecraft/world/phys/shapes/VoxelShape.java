// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    /** The boxes of the shape, in block units (a full block is 0..1 on each axis). */
    private final java.util.List<net.minecraft.world.phys.AABB> boxes;
    public VoxelShape(java.util.List<net.minecraft.world.phys.AABB> boxes) {
        this.boxes = java.util.List.copyOf(boxes);
    }
    public boolean isEmpty() {
        return boxes.isEmpty();
    }
    public java.util.List<net.minecraft.world.phys.AABB> toAabbs() {
        return boxes;
    }
}
