/*
 * Registers the mod's world-generation types with the game's built-in registries. These cover
 * structure placements (registered as codecs), structure types (registered as lambdas that hand
 * back a codec) and structure piece types (registered as factories that rebuild a piece from its
 * saved tag). Every registry-backed field stays null until register() runs, so register() has to
 * run during startup, before any code reads those fields or any data file names these ids. The two
 * ready-made placement instances are built when the class loads instead. Along the way, register()
 * passes a series of class names to DevBridge and lets six structure classes in the drow, ruins,
 * cavern and fortress packages register themselves.
 */
package com.soldelio.jrhfantasy.registry;

import com.soldelio.jrhfantasy.worldgen.axolotl.AxolotlCavePiece;
import com.soldelio.jrhfantasy.worldgen.axolotl.AxolotlCaveStructure;
import com.soldelio.jrhfantasy.worldgen.castle.RuinedCastlePiece;
import com.soldelio.jrhfantasy.worldgen.castle.RuinedCastleStructure;
import com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhousePiece;
import com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhouseStructure;
import com.soldelio.jrhfantasy.worldgen.fort.KoboldFortPiece;
import com.soldelio.jrhfantasy.worldgen.fort.KoboldFortStructure;
import com.soldelio.jrhfantasy.worldgen.fort.KoboldFortTemplatePiece;
import com.soldelio.jrhfantasy.worldgen.hut.GoblinHutPiece;
import com.soldelio.jrhfantasy.worldgen.hut.GoblinHutStructure;
import com.soldelio.jrhfantasy.worldgen.inn.InnPiece;
import com.soldelio.jrhfantasy.worldgen.inn.InnStructure;
import com.soldelio.jrhfantasy.worldgen.inn.InnTemplatePiece;
import com.soldelio.jrhfantasy.worldgen.loggingcamp.LoggingCampPiece;
import com.soldelio.jrhfantasy.worldgen.loggingcamp.LoggingCampStructure;
import com.soldelio.jrhfantasy.worldgen.moontouched.MoontouchedCityPlacement;
import com.soldelio.jrhfantasy.worldgen.moontouched.MoontouchedCityStructure;
import com.soldelio.jrhfantasy.worldgen.ocean.DeepWaterJigsawStructure;
import com.soldelio.jrhfantasy.worldgen.ocean.OceanFloorMonumentStructure;
import com.soldelio.jrhfantasy.worldgen.ocean.SeabedTerracePiece;
import com.soldelio.jrhfantasy.worldgen.ocean.SurfaceTestedOceanRuinStructure;
import com.soldelio.jrhfantasy.worldgen.pyramid.GiantPyramidPiece;
import com.soldelio.jrhfantasy.worldgen.pyramid.GiantPyramidStructure;
import com.soldelio.jrhfantasy.worldgen.settlement.DwarvenOutpostStructure;
import com.soldelio.jrhfantasy.worldgen.settlement.ElvenTownStructure;
import com.soldelio.jrhfantasy.worldgen.settlement.SettlementPiece;
import com.soldelio.jrhfantasy.worldgen.shrine.EvilShrinePiece;
import com.soldelio.jrhfantasy.worldgen.shrine.EvilShrineStructure;
import com.soldelio.jrhfantasy.worldgen.shrine.ShrinePiece;
import com.soldelio.jrhfantasy.worldgen.shrine.ShrineStructure;
import com.soldelio.jrhfantasy.worldgen.statue.SmallStatuePiece;
import com.soldelio.jrhfantasy.worldgen.statue.SmallStatueStructure;
import com.soldelio.jrhfantasy.worldgen.structure.AnchorMarkerStructure;
import com.soldelio.jrhfantasy.worldgen.structure.AnchorSitePlacement;
import com.soldelio.jrhfantasy.worldgen.structure.GreatWallPiece;
import com.soldelio.jrhfantasy.worldgen.structure.GreatWallStructure;
import com.soldelio.jrhfantasy.worldgen.structure.RareSiteMarkerStructure;
import com.soldelio.jrhfantasy.worldgen.structure.RareSitePlacement;
import com.soldelio.jrhfantasy.worldgen.structure.SpireGridPlacement;
import com.soldelio.jrhfantasy.worldgen.structure.SpireSummitJigsawStructure;
import com.soldelio.jrhfantasy.worldgen.volcano.VolcanoDungeonPiece;
import com.soldelio.jrhfantasy.worldgen.volcano.VolcanoPiece;
import com.soldelio.jrhfantasy.worldgen.volcano.VolcanoStructure;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * Pure static holder. The private constructor blocks instances, so all state here is static and
 * shared by every caller in the running game.
 */
public final class ModStructures {
    private ModStructures() {}

    /**
     * Null until register() assigns it. Registry.register returns the value it was given, so
     * afterwards this holds SpireGridPlacement.CODEC, stored under jrhfantasy:spire_grid in the
     * placement registry.
     */
    public static MapCodec<SpireGridPlacement> SPIRE_GRID_PLACEMENT;
    public static StructureType<SpireSummitJigsawStructure> SPIRE_SUMMIT_JIGSAW;
    /**
     * Piece type for SpireSummitJigsawStructure.SkirtPiece. Its id path is tengu_skirt, which
     * matches neither this field's name nor the class name, so search by that id when tracing a
     * saved piece back to this entry.
     */
    public static StructurePieceType TENGU_SKIRT_PIECE;
    public static StructureType<ElvenTownStructure> ELVEN_TOWN;
    public static StructureType<DwarvenOutpostStructure> DWARVEN_OUTPOST;
    /**
     * Registered under the path settlement and rebuilds SettlementPiece. Unlike most piece types
     * here, it has no structure type registered under the same path.
     */
    public static StructurePieceType SETTLEMENT_PIECE;
    public static StructureType<FarmhouseStructure> FARMHOUSE;
    public static StructurePieceType FARMHOUSE_PIECE;
    public static StructureType<GoblinHutStructure> GOBLIN_HUT;
    public static StructureType<SmallStatueStructure> SMALL_STATUE;
    public static StructureType<VolcanoStructure> VOLCANO;
    public static StructureType<EvilShrineStructure> EVIL_SHRINE;
    public static StructurePieceType EVIL_SHRINE_PIECE;
    public static StructureType<ShrineStructure> SHRINE;
    public static StructurePieceType SHRINE_PIECE;
    public static StructureType<LoggingCampStructure> LOGGING_CAMP;
    public static StructurePieceType LOGGING_CAMP_PIECE;
    public static StructureType<InnStructure> INN;
    public static StructurePieceType INN_PIECE;
    public static StructurePieceType INN_TEMPLATE_PIECE;
    public static StructureType<AxolotlCaveStructure> AXOLOTL_CAVE;
    public static StructurePieceType AXOLOTL_CAVE_PIECE;
    public static StructurePieceType GOBLIN_HUT_PIECE;
    public static StructurePieceType SMALL_STATUE_PIECE;
    public static StructureType<RareSiteMarkerStructure> RARE_SITE_MARKER;
    public static StructurePieceType RARE_SITE_MARKER_PIECE;
    /**
     * Placement codecs like this one and the two around it are filled only by register(). Code
     * that needs a placement object before then should use the final instances further down.
     */
    public static MapCodec<RareSitePlacement> RARE_SITE_PLACEMENT;
    public static MapCodec<AnchorSitePlacement> ANCHOR_SITE_PLACEMENT;
    public static StructureType<AnchorMarkerStructure> ANCHOR_MARKER;
    public static StructurePieceType VOLCANO_PIECE;
    public static StructurePieceType VOLCANO_DUNGEON_PIECE;
    public static StructureType<RuinedCastleStructure> RUINED_CASTLE;
    public static StructureType<GiantPyramidStructure> GIANT_PYRAMID;
    public static StructurePieceType GIANT_PYRAMID_PIECE;
    public static StructurePieceType RUINED_CASTLE_PIECE;

    public static StructureType<KoboldFortStructure> KOBOLD_FORT;

    public static StructureType<DeepWaterJigsawStructure> DEEP_WATER_JIGSAW;
    public static StructureType<SurfaceTestedOceanRuinStructure> SURFACE_TESTED_OCEAN_RUIN;
    public static StructureType<OceanFloorMonumentStructure> OCEAN_FLOOR_MONUMENT;
    public static StructurePieceType SEABED_TERRACE_PIECE;
    public static StructurePieceType KOBOLD_FORT_PIECE;

    public static StructurePieceType KOBOLD_FORT_TEMPLATE_PIECE;
    /**
     * Built during class initialisation, not in register(), so it is non-null whenever
     * ModStructures has loaded, even if register() never ran. Its two arguments go to
     * SpireGridPlacement's constructor as they stand.
     */
    public static final SpireGridPlacement PLACEMENT = new SpireGridPlacement(52, true);
    public static MapCodec<MoontouchedCityPlacement> MOONTOUCHED_CITY_PLACEMENT;
    public static StructureType<MoontouchedCityStructure> MOONTOUCHED_CITY;
    /**
     * Like PLACEMENT, this instance exists from class load onward. The nearby
     * MOONTOUCHED_CITY_PLACEMENT codec field, by contrast, stays null until register() reaches its
     * line.
     */
    public static final MoontouchedCityPlacement MOON_CITY_PLACEMENT = new MoontouchedCityPlacement(1280);
    public static StructureType<GreatWallStructure> GREAT_WALL;
    public static StructurePieceType GREAT_WALL_PIECE;

    /**
     * Fills every non-final field above, each from one Registry.register call. Those calls read no
     * other field of this class, so their relative order affects nothing except which fields are
     * already set if a call throws part way through. A second call to register() would try to add
     * every id to the same registries again.
     */
    public static void register() {
        // Placements register their codec object directly. The structure types below instead pass
        // a lambda, which becomes the StructureType itself; its codec() method reads the class's
        // static CODEC field each time it is called.
        SPIRE_GRID_PLACEMENT = Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT,
                Identifier.fromNamespaceAndPath("jrhfantasy", "spire_grid"),
                SpireGridPlacement.CODEC);
        // Each structure type id here, e.g. jrhfantasy:elven_town, is the name a worldgen data
        // file uses to select this type. Changing the path string would stop such files from
        // resolving.
        ELVEN_TOWN = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "elven_town"),
                () -> ElvenTownStructure.CODEC);
        DWARVEN_OUTPOST = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "dwarven_outpost"),
                () -> DwarvenOutpostStructure.CODEC);
        // A piece factory gets a load context and the piece's saved tag. When a chunk with a
        // stored structure loads, the id written in each piece's tag is looked up in
        // STRUCTURE_PIECE, and the matching lambda rebuilds the piece. Changing a path here
        // therefore leaves pieces that were already saved under the old id unresolved.
        SETTLEMENT_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "settlement"),
                (StructurePieceType) (ctx, tag) -> new SettlementPiece(tag));
        FARMHOUSE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "farmhouse"),
                () -> FarmhouseStructure.CODEC);
        // The structure type just above and this piece type both use the path farmhouse. That
        // works because each registry keeps its own set of ids. The same path used twice within
        // one registry would clash.
        FARMHOUSE_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "farmhouse"),
                (StructurePieceType) (ctx, tag) -> new FarmhousePiece(tag));
        GOBLIN_HUT = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "goblin_hut"),
                () -> GoblinHutStructure.CODEC);
        GOBLIN_HUT_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "goblin_hut"),
                (StructurePieceType) (ctx, tag) -> new GoblinHutPiece(tag));
        SMALL_STATUE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "small_statue"),
                () -> SmallStatueStructure.CODEC);
        SMALL_STATUE_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "small_statue"),
                (StructurePieceType) (ctx, tag) -> new SmallStatuePiece(tag));
        RARE_SITE_PLACEMENT = Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT,
                Identifier.fromNamespaceAndPath("jrhfantasy", "rare_site"),
                RareSitePlacement.CODEC);
        RARE_SITE_MARKER = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "rare_site_marker"),
                () -> RareSiteMarkerStructure.CODEC);
        // The factory builds the nested Piece class of RareSiteMarkerStructure. As with most
        // pieces here, the saved tag is the only input it receives.
        RARE_SITE_MARKER_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "rare_site_marker"),
                (StructurePieceType) (ctx, tag) -> new RareSiteMarkerStructure.Piece(tag));
        ANCHOR_SITE_PLACEMENT = Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT,
                Identifier.fromNamespaceAndPath("jrhfantasy", "anchor_site"),
                AnchorSitePlacement.CODEC);
        ANCHOR_MARKER = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "anchor_marker"),
                () -> AnchorMarkerStructure.CODEC);
        // The volcano group has two piece types, volcano and volcano_dungeon, each with its own
        // id. Each piece kind in a save therefore maps back to its own constructor.
        VOLCANO = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "volcano"),
                () -> VolcanoStructure.CODEC);
        VOLCANO_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "volcano"),
                (StructurePieceType) (ctx, tag) -> new VolcanoPiece(tag));
        VOLCANO_DUNGEON_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "volcano_dungeon"),
                (StructurePieceType) (ctx, tag) -> new VolcanoDungeonPiece(tag));
        EVIL_SHRINE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "evil_shrine"),
                () -> EvilShrineStructure.CODEC);
        EVIL_SHRINE_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "evil_shrine"),
                (StructurePieceType) (ctx, tag) -> new EvilShrinePiece(tag));
        SHRINE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "shrine"),
                () -> ShrineStructure.CODEC);
        SHRINE_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "shrine"),
                (StructurePieceType) (ctx, tag) -> new ShrinePiece(tag));
        LOGGING_CAMP = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "logging_camp"),
                () -> LoggingCampStructure.CODEC);
        LOGGING_CAMP_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "logging_camp"),
                (StructurePieceType) (ctx, tag) -> new LoggingCampPiece(tag));
        INN = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "inn"),
                () -> InnStructure.CODEC);
        INN_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "inn"),
                (StructurePieceType) (ctx, tag) -> new InnPiece(tag));
        // Unlike the tag-only factories, this one also passes ctx.structureTemplateManager(), so
        // the piece is rebuilt with access to the template manager from the load context. The
        // axolotl-cave piece below is built the same way.
        INN_TEMPLATE_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "inn_template"),
                (StructurePieceType) (ctx, tag) -> new InnTemplatePiece(ctx.structureTemplateManager(), tag));
        AXOLOTL_CAVE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "axolotl_cave"),
                () -> AxolotlCaveStructure.CODEC);
        // Unlike the other pieces, the axolotl-cave piece id carries a _piece suffix.
        AXOLOTL_CAVE_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "axolotl_cave_piece"),
                (StructurePieceType) (ctx, tag) -> new AxolotlCavePiece(ctx.structureTemplateManager(), tag));
        RUINED_CASTLE = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "ruined_castle"),
                () -> RuinedCastleStructure.CODEC);
        RUINED_CASTLE_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "ruined_castle"),
                (StructurePieceType) (ctx, tag) -> new RuinedCastlePiece(tag));
        GIANT_PYRAMID = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "giant_pyramid"),
                () -> GiantPyramidStructure.CODEC);
        GIANT_PYRAMID_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "giant_pyramid"),
                (StructurePieceType) (ctx, tag) -> new GiantPyramidPiece(tag));
        // Registered as a type only. This method registers no piece type for it.
        DEEP_WATER_JIGSAW = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "deep_water_jigsaw"),
                () -> DeepWaterJigsawStructure.CODEC);
        // Registered before the DevBridge call below and before its skirt piece type, which is a
        // nested class of this structure rather than a separate file.
        SPIRE_SUMMIT_JIGSAW = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "spire_summit_jigsaw"),
                () -> SpireSummitJigsawStructure.CODEC);
        // Dev classes are handed over by fully qualified name as plain strings. The compiler does
        // not check these names, so renaming or moving a class under com.soldelio.jrhfantasy.dev will
        // not be caught at build time.
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.TenguReadout");
        // Runs after the first DevBridge.install call. If that call throws, this registration and
        // every later one in register() never happens, leaving their fields null.
        TENGU_SKIRT_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "tengu_skirt"),
                (StructurePieceType) (ctx, tag) -> new SpireSummitJigsawStructure.SkirtPiece(tag));

        // Dev diagnostic probes, handed to DevBridge by class name.
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.SpireSearchProbe");
        // These install calls run back to back with no handling around them. If any one throws,
        // register() stops before the ocean, kobold fort, self-registering, moontouched city and
        // great wall entries further down.
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.DragonCensusProbe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.TabCountProbe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.DeterministicCompare");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.FeatureOrderProbe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.OrphanReaimProbe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.Job139Probe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.Job144Probe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.BiomeCacheProbe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.Job189Probe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.Job190Probe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.MoonCityProbe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.SiteRefusalReadout");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.RateCensus");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.DeepBiomeProbe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.TickLoadProbe");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.BuildingCensus");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.LocateAudit");
        com.soldelio.jrhfantasy.gate.DevBridge.install("com.soldelio.jrhfantasy.dev.Job177Probe");

        // First of the ocean entries. Both this type and the monument type below are registered
        // without a piece type of the same path.
        SURFACE_TESTED_OCEAN_RUIN = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "surface_tested_ocean_ruin"),
                () -> SurfaceTestedOceanRuinStructure.CODEC);
        OCEAN_FLOOR_MONUMENT = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "ocean_floor_monument"),
                () -> OceanFloorMonumentStructure.CODEC);
        // Rebuilds SeabedTerracePiece from its tag alone, under the path seabed_terrace, which no
        // structure type in this method shares.
        SEABED_TERRACE_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "seabed_terrace"),
                (StructurePieceType) (ctx, tag) -> new SeabedTerracePiece(tag));
        KOBOLD_FORT = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "kobold_fort"),
                () -> KoboldFortStructure.CODEC);
        // The kobold fort has two piece types: kobold_fort here and kobold_fort_template below. A
        // saved fort piece resolves through whichever of the two ids its tag carries.
        KOBOLD_FORT_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "kobold_fort"),
                (StructurePieceType) (ctx, tag) -> new KoboldFortPiece(tag));
        // This factory passes only the tag, unlike the inn and axolotl-cave template pieces, which
        // also receive the template manager from the context.
        KOBOLD_FORT_TEMPLATE_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "kobold_fort_template"),
                (StructurePieceType) (ctx, tag) -> new KoboldFortTemplatePiece(tag));
        // These structure classes handle their own registration.
        com.soldelio.jrhfantasy.worldgen.drow.DrowCityStructure.register();
        // Each call runs whatever registration that class defines. Their ids and the fields that
        // hold the results live in those classes, not in this holder, so they do not appear in the
        // field list above.
        com.soldelio.jrhfantasy.worldgen.drow.FallenDrowCityStructure.register();
        com.soldelio.jrhfantasy.worldgen.drow.DrowOutpostStructure.register();
        com.soldelio.jrhfantasy.worldgen.ruins.UndeadRuinsStructure.register();
        com.soldelio.jrhfantasy.worldgen.cavern.CavernStructure.register();
        com.soldelio.jrhfantasy.worldgen.fortress.MindFlayerFortressStructure.register();
        // The placement codec is registered under moontouched_city_grid, while the structure type
        // just below uses moontouched_city. Data files have to name the placement and the type by
        // these two different ids.
        MOONTOUCHED_CITY_PLACEMENT = Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT,
                Identifier.fromNamespaceAndPath("jrhfantasy", "moontouched_city_grid"),
                MoontouchedCityPlacement.CODEC);
        MOONTOUCHED_CITY = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "moontouched_city"),
                () -> MoontouchedCityStructure.CODEC);
        // Among the last entries to run, so the great wall type and piece stay unregistered if any
        // earlier call in register() throws.
        GREAT_WALL = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "great_wall"),
                () -> GreatWallStructure.CODEC);
        // Shares the path great_wall with the type above. Each lives in its own registry, so both
        // ids resolve independently.
        GREAT_WALL_PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "great_wall"),
                (StructurePieceType) (ctx, tag) -> new GreatWallPiece(tag));
    }
}
