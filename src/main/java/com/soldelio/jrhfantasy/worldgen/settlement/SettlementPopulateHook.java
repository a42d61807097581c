package com.soldelio.jrhfantasy.worldgen.settlement;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Queues settlement buildings for population when a chunk holding a
 * settlement start loads.
 */
public final class SettlementPopulateHook {

    private SettlementPopulateHook() {}

    /** Chunk loads handled off the server thread. */
    public static final AtomicInteger OFF_THREAD = new AtomicInteger();

    /** Enqueues every building piece of the elven and dwarven settlement
     *  starts in this chunk. */
    public static void onChunkLoad(ServerLevel level, LevelChunk chunk) {
        // Off-thread loads are only counted; processing continues.
        if (!level.getServer().isSameThread()) {
            OFF_THREAD.incrementAndGet();
        }
        Map<Structure, StructureStart> starts = chunk.getAllStarts();
        if (starts.isEmpty()) {
            return;
        }
        Registry<Structure> reg = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        for (Map.Entry<Structure, StructureStart> entry : starts.entrySet()) {
            // Structures missing from the registry are skipped.
            ResourceKey<Structure> key = reg.getResourceKey(entry.getKey()).orElse(null);
            if (key == null) {
                continue;
            }
            String kind;
            // Kind comes from the structure key, not from the piece's saved kind.
            if (key.equals(SettlementLocator.ELVEN)) {
                kind = "elven";
            } else if (key.equals(SettlementLocator.DWARVEN)) {
                kind = "dwarven";
            } else {
                continue; // not a settlement
            }
            for (StructurePiece piece : entry.getValue().getPieces()) {
                if (piece instanceof SettlementPiece sp) {
                    String label = sp.label();
                    // Street and pad pieces have no building to populate.
                    if ("__streets__".equals(label) || "__pad__".equals(label)) {
                        continue;
                    }
                    // The origin passed here must match the one postProcess used, so later sign
                    // writes find the placed blocks.
                    SettlementPopulator.enqueue(level, kind, label, sp.origin());
                }
            }
        }
    }
}
