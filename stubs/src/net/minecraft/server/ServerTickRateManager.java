// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server;

/** The server's tick rate; the stand-in always ticks at the normal rate (no freezing or sprinting). */
public class ServerTickRateManager {
    public boolean runsNormally() {
        return true;
    }
}
