// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    WATER(8.0F),
    WATER_BORDER(8.0F),
    DOOR_WOOD_CLOSED(-1.0F),
    DOOR_OPEN(0.0F),
    POWDER_SNOW(-1.0F),
    ON_TOP_OF_POWDER_SNOW(0.0F);

    private final float malus;

    PathType(float malus) {
        this.malus = malus;
    }

    public float getMalus() {
        return malus;
    }
}
