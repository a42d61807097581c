// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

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
}
