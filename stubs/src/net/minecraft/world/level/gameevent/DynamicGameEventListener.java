// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.server.level.ServerLevel;

public class DynamicGameEventListener<T extends GameEventListener> {
    private final T listener;

    public DynamicGameEventListener(T listener) {
        this.listener = listener;
    }

    public T getListener() {
        return listener;
    }

    public void add(ServerLevel level) {
        // Registers level-wide; the host registers by its position's chunk section.
        level.registerGameEventListener(listener);
    }

    public void remove(ServerLevel level) {
        level.unregisterGameEventListener(listener);
    }
}
