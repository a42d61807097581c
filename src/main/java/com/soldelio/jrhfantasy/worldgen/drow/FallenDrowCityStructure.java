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

/**
 * The ruined Drow city deep underground. See {@link DrowCityPiece} for the build.
 */
public class FallenDrowCityStructure extends Structure {

    public static final MapCodec<FallenDrowCityStructure> CODEC = simpleCodec(FallenDrowCityStructure::new);

    public static StructureType<FallenDrowCityStructure> TYPE;

    public FallenDrowCityStructure(StructureSettings settings) { super(settings); }

    public static void register() {
        TYPE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "fallen_drow_city"), () -> CODEC);
    }

    /** Debug counters. */
    public static final AtomicInteger PLACED = new AtomicInteger();

    /**
     * Counted before the ocean check, so refused columns are included.
     */
    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger REFUSED_OCEAN = new AtomicInteger();

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        int x = ctx.chunkPos().getMiddleBlockX();
        int z = ctx.chunkPos().getMiddleBlockZ();
        // The city sits far below the outpost.
        int y = -199;

        // Exclude ocean columns, same as the outpost.
        OFFERED.incrementAndGet();
        int surface = ctx.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
        // Same rule as the outpost: a surface height up to sea level is refused.
        if (surface < ctx.chunkGenerator().getSeaLevel() + 1) {
            REFUSED_OCEAN.incrementAndGet();
            return Optional.empty();
        }

        // Always the FALLEN variant, and every piece receives the same one.
        final DrowCityBlueprint.Variant v = DrowCityBlueprint.FALLEN;
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), builder -> {
            // The cavern first, then the buildings, bridges, decor, tunnels and caves.
            builder.addPiece(new DrowCityPiece("__cavern__", x, y, z, v));
            DrowCityBlueprint.Plan plan = DrowCityBlueprint.city(v);
            for (DrowCityBlueprint.Building b : plan.buildings()) {
                // Only buildings are shifted by their plan offsets. Every other piece keeps the
                // stub origin.
                builder.addPiece(new DrowCityPiece(b.label(), x + b.offX(), y, z + b.offZ(), v));
            }
            builder.addPiece(new DrowCityPiece("__bridges__", x, y, z, v));
            builder.addPiece(new DrowCityPiece("__decor__", x, y, z, v));
            // One piece per tunnel.
            for (int i = 0; i < 8; i++) {
                // The count of 8 must match the number of labels DrowCityBlueprint.tunnelLabel
                // accepts.
                builder.addPiece(new DrowCityPiece(DrowCityBlueprint.tunnelLabel(i), x, y, z, v));
            }
            // One piece per cave mouth.
            for (int i = 0; i < DrowCityBlueprint.caveMouths().size(); i++) {
                builder.addPiece(new DrowCityPiece("__cave" + i + "__", x, y, z, v));
            }
            // The towers' caves, six pieces per tower.
            for (int i = 0; i < DrowCityBlueprint.TALL_TOWERS.size(); i++) {
                for (int s = 0; s < 6; s++) {
                    // Labels look like "__towercave2_5__", and each tower gets six pieces, so
                    // three towers add 18.
                    builder.addPiece(new DrowCityPiece("__towercave" + i + "_" + s + "__", x, y, z, v));
                }
            }
        }));
    }

    @Override
    public StructureType<?> type() {
        return TYPE;
    }

    /** Key of the registered structure. */
    public static final ResourceKey<Structure> KEY = ResourceKey.create(Registries.STRUCTURE,
            Identifier.fromNamespaceAndPath("jrhfantasy", "fallen_drow_city"));

    /**
     * Where a player arriving at this city is placed. Derived from the site position alone.
     */
    public static BlockPos arrivalPoint(BlockPos city) {
        // Y matches the -199 build depth. City (0, -199, 0) gives (-20, -199, -20).
        return new BlockPos(city.getX() - 20, -199, city.getZ() - 20);
    }
}
