// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.saveddata.maps;

public class MapDecorationTypes {
    public static final net.minecraft.core.Holder<MapDecorationType> RED_X = net.minecraft.core.Holder.direct(new MapDecorationType("red_x"));
}
