// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return Empty.INSTANCE;
    }
    /** The context of no particular entity. */
    final class Empty implements CollisionContext {
        static final Empty INSTANCE = new Empty();
    }
}
