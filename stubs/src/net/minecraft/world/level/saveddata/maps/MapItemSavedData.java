// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.saveddata.maps;

public class MapItemSavedData {
    /** Map size in pixels along each side. */
    public static final int SIZE = 128;
    public final int centerX;
    public final int centerZ;
    public final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension;
    /** Blocks per pixel = 1 << scale. */
    public final byte scale;
    /** The map's pixels, row by row (z * 128 + x), as packed colour ids. */
    public final byte[] colors = new byte[SIZE * SIZE];
    /** Marks on the map by name: kind and block position. */
    private final java.util.Map<String, Mark> decorations = new java.util.LinkedHashMap<>();
    public record Mark(net.minecraft.core.Holder<MapDecorationType> type, int x, int z) {
    }
    public MapItemSavedData(int centerX, int centerZ, byte scale, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.dimension = dimension;
    }
    /** The data of a new map around (x, z), its centre snapped to the grid of maps of that scale. */
    public static MapItemSavedData createFresh(double x, double z, byte scale, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) {
        int span = SIZE * (1 << scale);
        int cx = (int) Math.floor((x + 64.0) / span) * span + span / 2 - 64;
        int cz = (int) Math.floor((z + 64.0) / span) * span + span / 2 - 64;
        return new MapItemSavedData(cx, cz, scale, dimension);
    }
    public void setColor(int x, int z, byte color) {
        if (x >= 0 && x < SIZE && z >= 0 && z < SIZE) colors[x + z * SIZE] = color;
    }
    /** Sets the pixel; true when it changed. */
    public boolean updateColor(int x, int z, byte color) {
        if (x < 0 || x >= SIZE || z < 0 || z >= SIZE || colors[x + z * SIZE] == color) return false;
        colors[x + z * SIZE] = color;
        return true;
    }
    /** Marks a spot on the stack's map (a buried treasure X, a region centre). */
    public static void addTargetDecoration(net.minecraft.world.item.ItemStack stack, net.minecraft.core.BlockPos pos, String name, net.minecraft.core.Holder<MapDecorationType> type) {
        MapItemSavedData data = net.minecraft.world.item.MapItem.getSavedData(stack, null);
        if (data != null) data.decorations.put(name, new Mark(type, pos.getX(), pos.getZ()));
    }
}
