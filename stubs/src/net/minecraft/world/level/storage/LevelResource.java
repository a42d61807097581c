// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage;

/** A named place inside a world's save folder. */
public final class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
