// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

/**
 * Only the per-chunk cap is kept; Minecraft's enum also holds friendliness, persistence and
 * despawn distances.
 */
public enum MobCategory {
    MONSTER(70),
    CREATURE(10),
    AMBIENT(15),
    WATER_CREATURE(5),
    WATER_AMBIENT(20),
    UNDERGROUND_WATER_CREATURE(5),
    AXOLOTLS(5),
    MISC(-1);

    private final int max;

    MobCategory(int max) {
        this.max = max;
    }

    public int getMaxInstancesPerChunk() {
        return max;
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** Categories written by name (monster, water_creature...). */
    public static final com.mojang.serialization.Codec<MobCategory> CODEC = com.mojang.serialization.Codec.STRING.comapFlatMap(
            n -> java.util.Arrays.stream(values()).filter(c -> c.getName().equals(n)).findFirst()
                    .map(com.mojang.serialization.DataResult::success).orElseGet(() -> com.mojang.serialization.DataResult.error(() -> "Unknown mob category " + n)),
            MobCategory::getName);
}
