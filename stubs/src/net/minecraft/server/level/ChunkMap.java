// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.level;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

/** A level's chunk storage. The stand-in keeps no chunks on disk, so no chunk has saved data. */
public class ChunkMap {

    /** The chunk's saved data; empty when the chunk was never saved. */
    public CompletableFuture<Optional<CompoundTag>> read(ChunkPos pos) {
        return CompletableFuture.completedFuture(Optional.empty());
    }
}
