/*
 * Registers the mod's worldgen feature codecs in the built-in feature type registry under the
 * jrhfantasy namespace, so data-driven configured features can refer to them by ids such as
 * jrhfantasy:volcano. register() sends each codec through reg(), which stores it and hands it
 * back. Most results land in public static fields, while the six stage-1 dressing codecs have
 * their results discarded. The fields stay null until register() has run, so it must be called
 * during startup before other code reads them.
 */
package com.soldelio.jrhfantasy.registry;

import com.soldelio.jrhfantasy.worldgen.ClearingFeature;
import com.soldelio.jrhfantasy.worldgen.DragonCliffsFeature;
import com.soldelio.jrhfantasy.worldgen.GiantCherryFeature;
import com.soldelio.jrhfantasy.worldgen.GiantJungleFeature;
import com.soldelio.jrhfantasy.worldgen.HolePitFeature;
import com.soldelio.jrhfantasy.worldgen.IslandFeature;
import com.soldelio.jrhfantasy.worldgen.MegaSpiresFeature;
import com.soldelio.jrhfantasy.worldgen.SpireFieldsFeature;
import com.soldelio.jrhfantasy.worldgen.VolcanoFeature;
import com.soldelio.jrhfantasy.worldgen.WorldTreeFeature;
import com.soldelio.jrhfantasy.worldgen.feature.BlazeDungeonFeature;
import com.soldelio.jrhfantasy.worldgen.feature.DesertStatueFeature;
import com.soldelio.jrhfantasy.worldgen.feature.DwarfStatueFeature;
import com.soldelio.jrhfantasy.worldgen.feature.GraveFeature;
import com.soldelio.jrhfantasy.worldgen.feature.GreatWallSegmentFeature;
import com.soldelio.jrhfantasy.worldgen.feature.MeteorCraterFeature;
import com.soldelio.jrhfantasy.worldgen.feature.SeabedRuinsFeature;
import com.soldelio.jrhfantasy.worldgen.feature.StoneRuinsFeature;
import com.soldelio.jrhfantasy.worldgen.feature.WellFeature;
import com.soldelio.jrhfantasy.worldgen.feature.WildCornFeature;
import com.soldelio.jrhfantasy.worldgen.feature.WizardTowerFeature;
import com.soldelio.jrhfantasy.worldgen.moontouched.MoontouchedIslandFeature;
import com.soldelio.jrhfantasy.worldgen.stage1.BiomeDressingFeatures;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.feature.Feature;

/** Registers the mod's worldgen feature codecs. */
public final class ModFeatures {

    /**
     * Each field holds the codec that was registered, not a feature instance, and is assigned only
     * inside register().
     */
    public static MapCodec<? extends Feature> VOLCANO;
    public static MapCodec<? extends Feature> HOLE_PIT;
    public static MapCodec<? extends Feature> DRAGON_CLIFFS;
    public static MapCodec<? extends Feature> SPIRE_FIELDS;
    public static MapCodec<? extends Feature> MEGA_SPIRES;
    public static MapCodec<? extends Feature> GIANT_CHERRY;
    public static MapCodec<? extends Feature> WORLD_TREE;
    public static MapCodec<? extends Feature> GIANT_JUNGLE;
    public static MapCodec<? extends Feature> CLEARING;
    public static MapCodec<? extends Feature> ISLAND;
    public static MapCodec<? extends Feature> WILD_CORN;
    public static MapCodec<? extends Feature> BLAZE_DUNGEON;
    public static MapCodec<? extends Feature> MOONTOUCHED_ISLAND;
    public static MapCodec<? extends Feature> DESERT_STATUE;
    public static MapCodec<? extends Feature> GRAVE;
    public static MapCodec<? extends Feature> DWARF_STATUE;
    public static MapCodec<? extends Feature> METEOR_CRATER;
    public static MapCodec<? extends Feature> WIZARD_TOWER;
    public static MapCodec<? extends Feature> STONE_RUINS;
    public static MapCodec<? extends Feature> SEABED_RUINS;
    public static MapCodec<? extends Feature> GREAT_WALL;
    public static MapCodec<? extends Feature> WELL;

    /**
     * The registration order differs from the field order above; for example, WELL is registered
     * right after MOONTOUCHED_ISLAND. Each field is matched to its codec by name in its own
     * assignment, so reordering either list does not change which codec a field receives.
     */
    public static void register() {
        VOLCANO = reg("volcano", VolcanoFeature.CODEC);
        HOLE_PIT = reg("hole_pit", HolePitFeature.CODEC);
        DRAGON_CLIFFS = reg("dragon_cliffs", DragonCliffsFeature.CODEC);
        SPIRE_FIELDS = reg("spire_fields", SpireFieldsFeature.CODEC);
        MEGA_SPIRES = reg("mega_spires", MegaSpiresFeature.CODEC);
        GIANT_CHERRY = reg("giant_cherry", GiantCherryFeature.CODEC);
        WORLD_TREE = reg("world_tree", WorldTreeFeature.CODEC);
        GIANT_JUNGLE = reg("giant_jungle", GiantJungleFeature.CODEC);
        CLEARING = reg("clearing", ClearingFeature.CODEC);
        ISLAND = reg("island", IslandFeature.CODEC);
        WILD_CORN = reg("wild_corn", WildCornFeature.CODEC);
        BLAZE_DUNGEON = reg("blaze_dungeon", BlazeDungeonFeature.CODEC);
        MOONTOUCHED_ISLAND = reg("moontouched_island", MoontouchedIslandFeature.CODEC);
        WELL = reg("well", WellFeature.CODEC);
        STONE_RUINS = reg("stone_ruins", StoneRuinsFeature.CODEC);
        SEABED_RUINS = reg("seabed_ruins", SeabedRuinsFeature.CODEC);
        GREAT_WALL = reg("great_wall", GreatWallSegmentFeature.CODEC);
        DESERT_STATUE = reg("desert_statue", DesertStatueFeature.CODEC);
        GRAVE = reg("grave", GraveFeature.CODEC);
        DWARF_STATUE = reg("dwarf_statue", DwarfStatueFeature.CODEC);
        METEOR_CRATER = reg("meteor_crater", MeteorCraterFeature.CODEC);
        WIZARD_TOWER = reg("wizard_tower", WizardTowerFeature.CODEC);
        // Stage-1 features: registered only, no field keeps them.
        reg("autumn_floor", BiomeDressingFeatures.AutumnFloor.CODEC);
        reg("boneyard_ground", BiomeDressingFeatures.BoneyardGround.CODEC);
        reg("boneyard_flora", BiomeDressingFeatures.BoneyardFlora.CODEC);
        reg("boneyard_bones", BiomeDressingFeatures.BoneyardBones.CODEC);
        reg("sponge_garden", BiomeDressingFeatures.SpongeGarden.CODEC);
        reg("abyss_floor", BiomeDressingFeatures.AbyssFloor.CODEC);
    }

    /**
     * Both casts in reg() are unchecked, and the first goes through the raw MapCodec type, so both
     * warning kinds are silenced here.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static MapCodec<? extends Feature> reg(String name, MapCodec<? extends Feature> codec) {
        // The value Registry.register returns is cast through raw MapCodec back to the wildcard
        // type the fields use. For example, reg("volcano", VolcanoFeature.CODEC) stores that codec
        // under jrhfantasy:volcano and returns the same codec, which register() then puts in
        // VOLCANO.
        return (MapCodec<? extends Feature>) (MapCodec) Registry.register(
                BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", name), codec);
    }

    /**
     * Everything here is static, and the private constructor keeps the class from being
     * instantiated.
     */
    private ModFeatures() {}
}
