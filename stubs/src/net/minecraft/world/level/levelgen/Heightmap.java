// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** Which blocks count when looking for the top of a column (the stand-in counts every non-air block). */
    public enum Types {
        WORLD_SURFACE_WG,
        WORLD_SURFACE,
        OCEAN_FLOOR_WG,
        OCEAN_FLOOR,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES;

        public static final com.mojang.serialization.Codec<Types> CODEC =
                com.mojang.serialization.Codec.STRING.xmap(Types::valueOf, Types::getSerializationKey);

        public String getSerializationKey() {
            return name();
        }
    }
}
