package com.soldelio.jrhfantasy.worldgen.drow;

import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * The underground Drow outpost (see {@link DrowOutpostBlueprint}).
 *
 * <p>Anchored at a fixed depth below the chosen chunk; columns whose surface lies at or
 * below sea level are refused.
 */
public class DrowOutpostStructure extends Structure {

    public static final MapCodec<DrowOutpostStructure> CODEC = simpleCodec(DrowOutpostStructure::new);

    public static StructureType<DrowOutpostStructure> TYPE;
    public static StructurePieceType PIECE;

    public DrowOutpostStructure(StructureSettings settings) { super(settings); }

    public static void register() {
        // TYPE and PIECE stay null until register() runs, so type() and piece creation depend on
        // it running first.
        TYPE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "drow_outpost"), () -> CODEC);
        // Saved pieces are rebuilt through the tag constructor, so this registration must exist
        // before stored chunks load.
        PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "drow_outpost"),
                (StructurePieceType) (ctx, tag) -> new DrowOutpostPiece(tag));
    }

    // Debug counters for placement attempts.
    public static final AtomicInteger OFFERED = new AtomicInteger();
    /**
     * Every call bumps OFFERED before the height check and then exactly one of REFUSED_OCEAN or
     * ACCEPTED, so OFFERED equals their sum.
     */
    public static final AtomicInteger REFUSED_OCEAN = new AtomicInteger();
    public static final AtomicInteger ACCEPTED = new AtomicInteger();

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        int x = ctx.chunkPos().getMiddleBlockX();
        int z = ctx.chunkPos().getMiddleBlockZ();
        // Refuse columns whose surface is at or below sea level (oceans).
        OFFERED.incrementAndGet();
        int surface = ctx.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                ctx.heightAccessor(), ctx.randomState());
        // Refuses a surface at or below sea level. With sea level 63, a surface of 63 is refused
        // and 64 is accepted.
        if (surface < ctx.chunkGenerator().getSeaLevel() + 1) {
            REFUSED_OCEAN.incrementAndGet();
            return Optional.empty();
        }
        ACCEPTED.incrementAndGet();
        // The depth is fixed and ignores the surface height, which only decides refusal.
        int y = -49;

        // Every piece shares the chunk-middle origin and is told apart only by its label.
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), builder -> {
            // The central chamber first, then the huts, the gates and the tunnels.
            builder.addPiece(new DrowOutpostPiece("__chamber__", x, y, z));
            for (DrowOutpostBlueprint.Hut h : DrowOutpostBlueprint.HUTS) {
                builder.addPiece(new DrowOutpostPiece(h.label(), x, y, z));
            }
            builder.addPiece(new DrowOutpostPiece("__gates__", x, y, z));
            // Eight tunnels, each its own piece.
            for (int i = 0; i < 8; i++) {
                builder.addPiece(new DrowOutpostPiece("__tunnel" + i + "__", x, y, z));
            }
        }));
    }

    @Override public StructureType<?> type() { return TYPE; }

    /** Key of the registered structure. */
    public static final ResourceKey<Structure> KEY = ResourceKey.create(Registries.STRUCTURE,
            Identifier.fromNamespaceAndPath("jrhfantasy", "drow_outpost"));

    /**
     * Where a player arriving at this outpost is placed. Derived from the site position alone.
     */
    public static BlockPos arrivalPoint(BlockPos site) {
        // Y is fixed at -48, one above the -49 build depth, and ignores site.getY(). Site (100,
        // -49, 200) gives (114, -48, 214).
        return new BlockPos(site.getX() + 14, -48, site.getZ() + 14);
    }
}
