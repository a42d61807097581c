/*
 * Places a drow city deep underground beneath land and offers lookups of the nearest one.
 * register() must run first, because it fills TYPE, which type() returns, and PIECE, which
 * rebuilds pieces from saved tags. findGenerationPoint() counts each candidate chunk and rejects
 * it when the surface is not above sea level. Otherwise it returns a stub anchored at the chunk
 * centre on the fixed floor y of -199, and the stub's builder adds every piece of the city. The
 * two async lookups run the shared settlement locator on the common pool and pass the result to a
 * callback.
 */
package com.soldelio.jrhfantasy.worldgen.drow;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.worldgen.settlement.SettlementLocator;
import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public class DrowCityStructure extends Structure {

    public static final MapCodec<DrowCityStructure> CODEC = simpleCodec(DrowCityStructure::new);

    public static StructureType<DrowCityStructure> TYPE;
    public static StructurePieceType PIECE;

    public DrowCityStructure(StructureSettings settings) { super(settings); }

    public static void register() {
        // Both registrations use the same id, which also matches KEY. Until this runs, TYPE and
        // PIECE are null, so type() would return null.
        TYPE = Registry.register(
                BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "drow_city"),
                () -> CODEC
        );
        PIECE = Registry.register(
                BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "drow_city"),
                (StructurePieceType) (ctx, tag) -> new DrowCityPiece(tag)
        );
    }

    public static final AtomicInteger PLACED = new AtomicInteger();
    /** Candidates offered to this structure */
    public static final AtomicInteger OFFERED = new AtomicInteger();
    /** Candidates refused by the ocean check */
    public static final AtomicInteger REFUSED_OCEAN = new AtomicInteger();

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        // The city is centred on the chunk's middle block column. Every piece added below is
        // anchored at this centre, except the buildings, which are shifted by their blueprint
        // offsets.
        int cx = context.chunkPos().getMiddleBlockX();
        int cz = context.chunkPos().getMiddleBlockZ();
        int y = -199;

        // Count every candidate; only open ocean at the surface is refused
        OFFERED.incrementAndGet();

        int surface = context.chunkGenerator().getBaseHeight(
                cx, cz, Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState());
        // A column is refused when its surface is not above sea level: with a sea level of 63, a
        // surface height of 63 is refused and 64 is accepted.
        if (surface < context.chunkGenerator().getSeaLevel() + 1) {
            REFUSED_OCEAN.incrementAndGet();
            return Optional.empty();
        }

        return Optional.of(new GenerationStub(new BlockPos(cx, y, cz), builder -> {
            // Pieces are added in a fixed order: the cavern, the buildings, the bridges, the
            // decor, eight tunnels, one piece per cave mouth and six per tall tower.
            builder.addPiece(new DrowCityPiece("__cavern__", cx, y, cz));

            DrowCityBlueprint.Plan plan = DrowCityBlueprint.city();
            for (DrowCityBlueprint.Building b : plan.buildings()) {
                builder.addPiece(new DrowCityPiece(b.label(), cx + b.offX(), y, cz + b.offZ()));
            }
            builder.addPiece(new DrowCityPiece("__bridges__", cx, y, cz));
            builder.addPiece(new DrowCityPiece("__decor__", cx, y, cz));
            for (int i = 0; i < 8; i++) {
                builder.addPiece(new DrowCityPiece(DrowCityBlueprint.tunnelLabel(i), cx, y, cz));
            }
            for (int i = 0; i < DrowCityBlueprint.caveMouths().size(); i++) {
                builder.addPiece(new DrowCityPiece("__cave" + i + "__", cx, y, cz));
            }
            for (int i = 0; i < DrowCityBlueprint.TALL_TOWERS.size(); i++) {
                for (int d = 0; d < 6; d++) {
                    // For tall tower 2 and index 5, this label reads __towercave2_5__.
                    builder.addPiece(new DrowCityPiece("__towercave" + i + "_" + d + "__", cx, y, cz));
                }
            }
        }));
    }

    @Override
    public StructureType<?> type() {
        return TYPE;
    }

    public static final ResourceKey<Structure> KEY =
            ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("jrhfantasy", "drow_city"));

    /**
     * Finds the nearest city off-thread and reports it as a message.
     */
    public static void nearestAsync(ServerLevel level, BlockPos from, Consumer<String> then) {
        // The locator and the message formatting run on a common-pool thread, so the callback may
        // also run off the server thread. The distance is the straight-line distance between the
        // caller's position and the found position, and the printed floor y is the same fixed -199
        // used for placement.
        CompletableFuture.supplyAsync(
                        () -> SettlementLocator.nearest(level, KEY, from)
                                .map(p -> String.format("nearest drow city: %d ~ %d (%.0f blocks away), floor at y%d",
                                        p.getX(), p.getZ(), Math.sqrt(from.distSqr(p)), -199))
                                .orElse("nearest drow city: none within 23808 blocks"),
                        ForkJoinPool.commonPool()
                ).exceptionally(t -> {
                    // A failure becomes a message instead of an exception, so the callback
                    // receives a string on both success and failure.
                    JrhFantasy.LOGGER.warn("Drow city locate failed", t);
                    return "drow city locate failed: " + t;
                }).thenAccept(then);
    }

    /**
     * The arrival spot: 20 blocks north-west of the city center, on the floor level.
     */
    public static BlockPos arrivalPoint(BlockPos city) {
        // The incoming y is ignored: a city at x 100, z 300 gives an arrival point of 80, -199,
        // 280.
        return new BlockPos(city.getX() - 20, -199, city.getZ() - 20);
    }

    /** Off-thread: the city's center column, or null when none is found or the lookup fails */
    public static void nearestPosAsync(ServerLevel level, BlockPos from,
                                       Consumer<BlockPos> then) {
        // The callback gets the raw position. An empty search and a failed one both deliver null,
        // and only a failure is logged.
        CompletableFuture.supplyAsync(
                        () -> SettlementLocator.nearest(level, KEY, from).orElse(null),
                        ForkJoinPool.commonPool()
                ).exceptionally(t -> {
                    JrhFantasy.LOGGER.warn("Drow city locate failed", t);
                    return null;
                }).thenAccept(then);
    }
}
