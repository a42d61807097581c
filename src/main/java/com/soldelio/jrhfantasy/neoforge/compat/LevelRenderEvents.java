/*
 * Declares one event, COLLECT_SUBMITS, whose listeners each take a single LevelRenderContext
 * argument.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

public final class LevelRenderEvents {
    private LevelRenderEvents() {}

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }

    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>();
}
