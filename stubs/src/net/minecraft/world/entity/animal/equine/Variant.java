// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.equine;

/** The coat colour of a plain horse, by id. */
public enum Variant {
    WHITE(0),
    CREAMY(1),
    CHESTNUT(2),
    BROWN(3),
    BLACK(4),
    GRAY(5),
    DARK_BROWN(6);

    private final int id;

    Variant(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
