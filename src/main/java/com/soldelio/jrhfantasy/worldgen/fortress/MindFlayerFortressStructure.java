package com.soldelio.jrhfantasy.worldgen.fortress;

import com.soldelio.jrhfantasy.worldgen.settlement.SettlementLocator;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * The Mind Flayer Fortress.
 *
 * <p>One shell piece and eight cavern pieces, all centred on the middle of
 * the origin chunk. Sites whose surface lies below sea level are refused.</p>
 */
public class MindFlayerFortressStructure extends Structure {

    /**
     * The codec reads only the structure settings; there is no other configuration.
     */
    public static final MapCodec<MindFlayerFortressStructure> CODEC =
            simpleCodec(MindFlayerFortressStructure::new);
    /**
     * TYPE and PIECE are null until register() runs, and every piece constructor reads PIECE.
     */
    public static StructureType<MindFlayerFortressStructure> TYPE;
    public static StructurePieceType PIECE;

    public MindFlayerFortressStructure(StructureSettings settings) {
        super(settings);
    }

    public static void register() {
        TYPE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "mind_flayer_fortress"), () -> CODEC);
        // The serialization context is unused. A piece is rebuilt from its tag alone.
        PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "mind_flayer_fortress"),
                (ctx, tag) -> new MindFlayerFortressPiece(tag));
    }

    /** Chunks offered to findGenerationPoint this session. */
    public static final java.util.concurrent.atomic.AtomicInteger OFFERED =
            new java.util.concurrent.atomic.AtomicInteger();

    /** Sites refused because the surface is below sea level. */
    public static final java.util.concurrent.atomic.AtomicInteger REFUSED_OCEAN =
            new java.util.concurrent.atomic.AtomicInteger();
    /** A fortress this session actually began. */
    public static final java.util.concurrent.atomic.AtomicInteger PLACED = new java.util.concurrent.atomic.AtomicInteger();

    /** The registry key, for locate. */
    public static final ResourceKey<Structure> KEY = ResourceKey.create(
            Registries.STRUCTURE,
            Identifier.fromNamespaceAndPath("jrhfantasy", "mind_flayer_fortress"));

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        // The middle block is chunk*16+8, so chunk (2,-1) gives (40, -8).
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        // y is the arrival room's ground.
        final int y = -215;
        OFFERED.incrementAndGet();
        // No fortress under open ocean.
        int surface = ctx.chunkGenerator().getBaseHeight(cx, cz,
                net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE_WG,
                ctx.heightAccessor(), ctx.randomState());
        // Refuses any surface at or below sea level. With sea level 63, a surface of 63 is refused
        // and 64 is accepted.
        if (surface < ctx.chunkGenerator().getSeaLevel() + 1) {
            REFUSED_OCEAN.incrementAndGet();
            return Optional.empty();
        }
        // Counts stubs returned from this method.
        PLACED.incrementAndGet();
        return Optional.of(new GenerationStub(new BlockPos(cx, y, cz), builder -> {
            // One piece for the whole shell -- every room at once.
            builder.addPiece(new MindFlayerFortressPiece("__shell__", cx, y, cz));
            // One piece per cavern, all centred on the origin.
            for (int i = 0; i < 8; i++) {
                // The labels "__cave0__" to "__cave7__" must keep the form postProcess parses.
                builder.addPiece(new MindFlayerFortressPiece(
                        "__cave" + i + "__", cx, y, cz));
            }
        }));
    }

    @Override
    public StructureType<?> type() {
        return TYPE;
    }

    /** Where an arrival stands, relative to a fortress position. */
    public static BlockPos arrivalPoint(BlockPos fortress) {
        // The arrival point is at a fixed height of -215, whatever y the given position has.
        return new BlockPos(fortress.getX() + 8, -215, fortress.getZ() + 8);
    }

    /**
     * Looks up the nearest fortress off the server thread and hands its
     * position to {@code then}, or {@code null} when none was found or the
     * lookup failed.
     */
    public static void nearestPosAsync(net.minecraft.server.level.ServerLevel level, BlockPos from,
                                       java.util.function.Consumer<BlockPos> then) {
        // The lookup and then both run off the server thread, so then must hand any world changes
        // back itself.
        java.util.concurrent.CompletableFuture.supplyAsync(
                () -> SettlementLocator.nearest(level, KEY, from).orElse(null),
                java.util.concurrent.ForkJoinPool.commonPool())
            .exceptionally(th -> {
                // Only a failed lookup ends up here; then is called once, with null.
                com.soldelio.jrhfantasy.JrhFantasy.LOGGER.warn("Mind flayer fortress locate failed", th);
                return null;
            })
            .thenAccept(then);
    }
}
