// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.saveddata;

/** Data kept per level in its data storage; setDirty marks it for the next save. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
