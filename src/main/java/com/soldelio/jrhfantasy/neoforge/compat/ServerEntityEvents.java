package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    private ServerEntityEvents() {}

    @FunctionalInterface
    public interface Load {
        void onLoad(Entity entity, ServerLevel level);
    }

    @FunctionalInterface
    public interface Unload {
        void onUnload(Entity entity, ServerLevel level);
    }

    /**
     * Both events pass the entity and the server level it joins or leaves.
     */
    public static final Event<Load> ENTITY_LOAD = new Event<>();
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>();
}
