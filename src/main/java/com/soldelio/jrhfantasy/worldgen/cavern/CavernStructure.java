/*
 * Decides whether a chunk gets a cavern and, if so, lays out its pieces: one chamber plus
 * caveCount tunnels, all sharing the chunk's middle column and the kind's ground level. Five
 * concrete subclasses each tie a CavernBlueprint.Kind to a two-character label prefix, a codec and
 * a structure key, and register must run before any of them is generated, since it fills in the
 * static TYPE and PIECE fields. Chunks whose generated surface is not above sea level are refused.
 * Helpers give an arrival point and an off-thread nearest-cavern search.
 */
package com.soldelio.jrhfantasy.worldgen.cavern;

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

public abstract class CavernStructure extends Structure {

    /**
     * Set only by register; CavernPiece passes it to its superclass in both constructors, so
     * pieces built before registration carry null.
     */
    public static StructurePieceType PIECE;
    protected CavernStructure(StructureSettings settings) { super(settings); }

    public abstract CavernBlueprint.Kind kind();

    /** Label prefix for this kind's pieces; its first character selects the kind. */
    protected abstract String prefix();

    /**
     * Session counters: OFFERED counts every candidate chunk, REFUSED_OCEAN those turned away by
     * the sea-level test.
     */
    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger REFUSED_OCEAN = new AtomicInteger();

    /**
     * The pieces are laid out from the chunk's middle block and the kind's ground level, not from
     * a sampled height.
     */
    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {

        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        CavernBlueprint.Kind k = kind();
        String prefix = prefix();

        OFFERED.incrementAndGet();

        // Ocean refusal: skip chunks whose surface is not above sea level.
        int surface = ctx.chunkGenerator().getBaseHeight(
                cx, cz, Heightmap.Types.WORLD_SURFACE_WG,
                ctx.heightAccessor(), ctx.randomState());

        // A surface at or below sea level is refused; with sea level 63, a surface of 63 is
        // refused and 64 is accepted.
        if (surface < ctx.chunkGenerator().getSeaLevel() + 1) {
            REFUSED_OCEAN.incrementAndGet();
            return Optional.empty();
        }

        // One chamber piece plus one piece per tunnel, all centred on the chunk.
        return Optional.of(new GenerationStub(new BlockPos(cx, k.groundY(), cz), builder -> {

            // The chamber label ends up as prefix + "__chamber__", the exact body CavernPiece
            // tests for after removing two characters.
            builder.addPiece(new CavernPiece(prefix + "__chamber__", cx, k.groundY(), cz));

            // Tunnel indices run from 0 to caveCount - 1 and are written into the label, which
            // CavernPiece parses back to choose each tunnel's path.
            for (int i = 0; i < k.caveCount; i++) {
                builder.addPiece(new CavernPiece(prefix + "__radial" + i + "__", cx, k.groundY(), cz));
            }
        }));
    }

    /** Where to stand in a cavern: its centre column at the kind's ground level. */
    public static BlockPos arrivalPoint(CavernBlueprint.Kind k, BlockPos cavern) {
        // The cavern's own y is ignored; height always comes from the kind's ground level.
        return new BlockPos(cavern.getX(), k.groundY(), cavern.getZ());
    }

    /** Runs {@link SettlementLocator#nearest} on the common pool and passes the
     *  result to {@code then}; null on a miss or on failure. */
    public static void nearestPosAsync(ServerLevel level, ResourceKey<Structure> key,
                                       BlockPos from, Consumer<BlockPos> then) {
        // then runs on whichever thread completes the future, usually a common-pool thread rather
        // than the server thread. A locate failure becomes null before then runs, so then is
        // called once.
        CompletableFuture
                .supplyAsync(() -> SettlementLocator.nearest(level, key, from).orElse(null),
                        ForkJoinPool.commonPool())
                .exceptionally(th -> {
                    // Logged with its stack trace, then replaced by null for the callback.
                    JrhFantasy.LOGGER.warn("Cavern locate failed", th);
                    return null;
                })
                .thenAccept(then);
    }

    /**
     * Each subclass pairs a Kind with a prefix whose first character CavernPiece maps back to that
     * same Kind; changing one without the other makes pieces carve the wrong cavern.
     */
    public static class Fungal extends CavernStructure {
        public static final MapCodec<Fungal> CODEC = simpleCodec(Fungal::new);
        public static StructureType<Fungal> TYPE;
        public Fungal(StructureSettings s) { super(s); }
        @Override public CavernBlueprint.Kind kind() { return CavernBlueprint.Kind.FUNGAL; }
        /**
         * 'f' maps back to FUNGAL in CavernPiece's kind lookup.
         */
        @Override protected String prefix() { return "f_"; }
        @Override public StructureType<?> type() { return TYPE; }
        public static final ResourceKey<Structure> KEY =
                ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("jrhfantasy", "fungal_cavern"));
    }

    public static class Crystal extends CavernStructure {
        public static final MapCodec<Crystal> CODEC = simpleCodec(Crystal::new);
        public static StructureType<Crystal> TYPE;
        public Crystal(StructureSettings s) { super(s); }
        @Override public CavernBlueprint.Kind kind() { return CavernBlueprint.Kind.CRYSTAL; }
        @Override protected String prefix() { return "c_"; }
        @Override public StructureType<?> type() { return TYPE; }
        public static final ResourceKey<Structure> KEY =
                ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("jrhfantasy", "crystal_cavern"));
    }

    public static class Bone extends CavernStructure {
        public static final MapCodec<Bone> CODEC = simpleCodec(Bone::new);
        public static StructureType<Bone> TYPE;
        public Bone(StructureSettings s) { super(s); }
        @Override public CavernBlueprint.Kind kind() { return CavernBlueprint.Kind.BONE; }
        @Override protected String prefix() { return "b_"; }
        @Override public StructureType<?> type() { return TYPE; }
        public static final ResourceKey<Structure> KEY =
                ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("jrhfantasy", "bone_field"));
    }

    public static class Drider extends CavernStructure {
        public static final MapCodec<Drider> CODEC = simpleCodec(Drider::new);
        public static StructureType<Drider> TYPE;
        public Drider(StructureSettings s) { super(s); }
        @Override public CavernBlueprint.Kind kind() { return CavernBlueprint.Kind.DRIDER; }
        /**
         * 'd' maps back to DRIDER, which is the only kind that gets chests.
         */
        @Override protected String prefix() { return "d_"; }
        @Override public StructureType<?> type() { return TYPE; }
        public static final ResourceKey<Structure> KEY =
                ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("jrhfantasy", "drider_cavern"));
    }

    public static class Carved extends CavernStructure {
        public static final MapCodec<Carved> CODEC = simpleCodec(Carved::new);
        public static StructureType<Carved> TYPE;
        public Carved(StructureSettings s) { super(s); }
        @Override public CavernBlueprint.Kind kind() { return CavernBlueprint.Kind.CARVED; }
        /**
         * 'x' has no case of its own in CavernPiece's lookup and reaches CARVED through the
         * default branch.
         */
        @Override protected String prefix() { return "x_"; }
        @Override public StructureType<?> type() { return TYPE; }
        public static final ResourceKey<Structure> KEY =
                ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("jrhfantasy", "carved_cavern"));
    }

    /**
     * Must run before structures are loaded or generated: each TYPE and PIECE stays null until
     * here, and each type's identifier matches the path of its structure KEY.
     */
    public static void register() {
        Fungal.TYPE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "fungal_cavern"), () -> Fungal.CODEC);
        Crystal.TYPE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "crystal_cavern"), () -> Crystal.CODEC);
        Bone.TYPE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "bone_field"), () -> Bone.CODEC);
        Drider.TYPE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "drider_cavern"), () -> Drider.CODEC);
        Carved.TYPE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "carved_cavern"), () -> Carved.CODEC);
        // The piece type rebuilds saved pieces from their tag alone, using the label and origin
        // written by addAdditionalSaveData.
        PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "cavern"),
                (ctx, tag) -> new CavernPiece(tag));
    }
}
