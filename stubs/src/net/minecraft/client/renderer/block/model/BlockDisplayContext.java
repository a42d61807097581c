// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.block.model;

public class BlockDisplayContext {
    private BlockDisplayContext() {
    }

    /** A fresh context for resolving block models outside the world. */
    public static BlockDisplayContext create() {
        return new BlockDisplayContext();
    }
}
