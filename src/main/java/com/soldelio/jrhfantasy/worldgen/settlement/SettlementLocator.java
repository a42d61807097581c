/*
 * Finds the nearest elven town and dwarven outpost from a position and reports each as a line of
 * text. nearest resolves a structure key through the level's structure registry and asks the chunk
 * generator for the closest match within SEARCH_RADIUS_RINGS. describeAll runs that search once
 * per kind and formats the result. nearestAsync moves describeAll onto the common pool and
 * delivers its lines, or a single failure line, to a consumer.
 */
package com.soldelio.jrhfantasy.worldgen.settlement;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Finds the nearest elven / dwarven settlement. {@link #nearestAsync} runs the search
 * on the common pool via {@link CompletableFuture#supplyAsync}.
 */
public final class SettlementLocator {

    private SettlementLocator() {}

    public static final ResourceKey<Structure> ELVEN =
            ResourceKey.create(Registries.STRUCTURE,
                    Identifier.fromNamespaceAndPath("jrhfantasy", "elven_town"));
    public static final ResourceKey<Structure> DWARVEN =
            ResourceKey.create(Registries.STRUCTURE,
                    Identifier.fromNamespaceAndPath("jrhfantasy", "dwarven_outpost"));

    /** Search radius passed to {@code findNearestMapStructure}. */
    public static final int SEARCH_RADIUS_RINGS = 24;

    /** Synchronous lookup; returns empty if nothing found within {@link #SEARCH_RADIUS_RINGS}. */
    public static Optional<BlockPos> nearest(ServerLevel level, ResourceKey<Structure> key, BlockPos from) {
        // Throws if the registry is missing; under nearestAsync that exception reaches the
        // exceptionally handler.
        Registry<Structure> reg = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Optional<Holder.Reference<Structure>> holder = reg.get(key);
        // A key not registered in this level yields empty rather than an error.
        if (holder.isEmpty()) return Optional.empty();
        // A one-element holder set limits the generator's search to this single structure.
        HolderSet<Structure> set = HolderSet.direct(holder.get());
        Pair<BlockPos, Holder<Structure>> hit = level.getChunkSource().getGenerator()
                .findNearestMapStructure(level, set, from, SEARCH_RADIUS_RINGS, false);
        // A null hit means nothing was found within the ring radius.
        return hit == null ? Optional.empty() : Optional.of(hit.getFirst());
    }

    /** Formatted message of the nearest of each settlement type, or "none within". */
    public static List<String> describeAll(ServerLevel level, BlockPos from) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, ResourceKey<Structure>> e : List.of(
                Map.entry("elven", ELVEN), Map.entry("dwarven", DWARVEN))) {
            // The key is chosen from the label string, so a label other than "elven" maps to
            // DWARVEN.
            Optional<BlockPos> p = nearest(level, e.getKey().equals("elven") ? ELVEN : DWARVEN, from);
            // distSqr includes the y difference while only x and z are shown; from (0,64,0) to
            // (300,64,400) this prints 500 blocks away.
            out.add(p.map(bp -> String.format(
                            "nearest %s settlement: %d ~ %d (%.0f blocks away)",
                            e.getKey(), bp.getX(), bp.getZ(),
                            Math.sqrt(from.distSqr(bp))))
                    .orElse("nearest " + e.getKey() + " settlement: none within 23808 blocks"));
        }
        return out;
    }

    /** Off-thread version that hands the result to a Consumer on the completing thread. */
    public static void nearestAsync(ServerLevel level, BlockPos from,
                                     Consumer<List<String>> then) {
        CompletableFuture.supplyAsync(() -> describeAll(level, from), ForkJoinPool.commonPool())
                .exceptionally(t -> {
                    JrhFantasy.LOGGER.warn("Settlement locate failed", t);
                    // exceptionally sits before thenAccept, so the consumer still receives a list
                    // on failure, and errors thrown by the consumer itself are not caught here.
                    return List.of("settlement locate failed: " + t);
                })
                .thenAccept(then);
    }
}
