// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a payload came from: on the server, the player who sent it. */
public interface IPayloadContext {
    Player player();

    /** Runs the task on the main thread (the stand-in has one: it runs now). */
    default void enqueueWork(Runnable task) {
        task.run();
    }

    static IPayloadContext of(Player player) {
        return () -> player;
    }
}
