// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.equine;

/** The white or black markings over a plain horse's coat, by id. */
public enum Markings {
    NONE(0),
    WHITE(1),
    WHITE_FIELD(2),
    WHITE_DOTS(3),
    BLACK_DOTS(4);

    private final int id;

    Markings(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
