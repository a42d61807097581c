/*
 * Holds one Event per chunk callback shape, load and unload, each handing listeners the server
 * level and the chunk.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ServerChunkEvents {
    private ServerChunkEvents() {}

    @FunctionalInterface
    public interface Load {
        /**
         * generated is true when the chunk was newly generated rather than read back.
         */
        void onChunkLoad(ServerLevel level, LevelChunk chunk, boolean generated);
    }

    @FunctionalInterface
    public interface Unload {
        /**
         * Unlike Load, gets no flag telling newly generated chunks from ones read back.
         */
        void onChunkUnload(ServerLevel level, LevelChunk chunk);
    }

    public static final Event<Load> CHUNK_LOAD = new Event<>();
    public static final Event<Unload> CHUNK_UNLOAD = new Event<>();
}
