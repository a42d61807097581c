package com.soldelio.jrhfantasy.worldgen.ruins;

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

/**
 * The undead ruins: a chamber at a fixed depth with its rooms and radial caves,
 * offered only where the surface above is not under water.
 */
public class UndeadRuinsStructure extends Structure {

    public static final MapCodec<UndeadRuinsStructure> CODEC = simpleCodec(UndeadRuinsStructure::new);

    public static StructureType<UndeadRuinsStructure> TYPE;
    public static StructurePieceType PIECE;

    public UndeadRuinsStructure(StructureSettings cfg) {
        super(cfg);
    }

    public static void register() {
        TYPE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "undead_ruins"),
                (StructureType<UndeadRuinsStructure>) () -> CODEC);
        // Saved pieces are rebuilt from their tag alone. register() must run before any piece is
        // built, since the constructors read PIECE.
        PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "undead_ruins"),
                (StructurePieceType) (ctx, tag) -> new UndeadRuinsPiece(tag));
    }

    /** Generation diagnostics. */
    public static final AtomicInteger PLACED = new AtomicInteger();
    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger REFUSED_OCEAN = new AtomicInteger();

    /** Shared with the locator, so what {@code locate} reports and what
     *  the generator registers can never drift apart. */
    public static final ResourceKey<Structure> KEY =
            ResourceKey.create(Registries.STRUCTURE,
                    Identifier.fromNamespaceAndPath("jrhfantasy", "undead_ruins"));

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        // The chunk's middle block is the ruin origin, which every piece offsets from.
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        // the chamber always sits at this fixed depth
        int y = -120;
        OFFERED.incrementAndGet();

        // refuse chunks whose surface is at or below sea level
        int surface = ctx.chunkGenerator().getBaseHeight(cx, cz, Heightmap.Types.WORLD_SURFACE_WG,
                ctx.heightAccessor(), ctx.randomState());
        // The check refuses a surface at or below sea level. With sea level 63, a surface of 63 is
        // refused and 64 is accepted.
        if (surface < ctx.chunkGenerator().getSeaLevel() + 1) {
            REFUSED_OCEAN.incrementAndGet();
            return Optional.empty();
        }

        return Optional.of(new GenerationStub(new BlockPos(cx, y, cz), builder -> {
            builder.addPiece(new UndeadRuinsPiece("__chamber__", cx, y, cz));
            // one piece per blueprint room
            for (UndeadRuinsBlueprint.Room r : UndeadRuinsBlueprint.plan().rooms()) {
                builder.addPiece(new UndeadRuinsPiece(r.label(), cx + r.offX(), y, cz + r.offZ()));
            }
            // ...and one per radial cave tunnel
            for (int i = 0; i < 12; i++) {
                // The label format "__radialN__" is what UndeadRuinsPiece parses N back out of.
                // This builds caves 0 to 11.
                builder.addPiece(new UndeadRuinsPiece("__radial" + i + "__", cx, y, cz));
            }
        }));
    }

    @Override
    public StructureType<?> type() {
        return TYPE;
    }

    /** Where a party arrives at a ruin: chamber depth, eight blocks north of its centre. */
    public static BlockPos arrivalPoint(BlockPos ruin) {
        // -120 is the first block above the chamber floor at -121. Minus 8 on z is north.
        return new BlockPos(ruin.getX(), -120, ruin.getZ() - 8);
    }

    /** Finds the nearest ruin off the server thread; {@code then} gets null when
     *  none is found or the lookup fails. */
    public static void nearestPosAsync(ServerLevel level, BlockPos from,
                                       Consumer<BlockPos> then) {
        // `then` may run on a pool thread, so it must hand any world access back to the server
        // thread.
        CompletableFuture
                .supplyAsync(() -> SettlementLocator
                        .nearest(level, KEY, from).orElse(null),
                        ForkJoinPool.commonPool())
                .exceptionally(e -> {
                    // Only a failed lookup ends up here; `then` is then called once, with null.
                    JrhFantasy.LOGGER.warn("Undead ruins locate failed", e);
                    return null;
                })
                .thenAccept(then);
    }
}
