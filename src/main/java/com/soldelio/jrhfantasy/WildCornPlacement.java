/*
 * Registers a biome modification that adds the wild_corn placed feature to the vegetal decoration
 * step of five biomes. carriesWildCorn checks a key against that same biome list.
 */
package com.soldelio.jrhfantasy;

import java.util.List;

import com.soldelio.jrhfantasy.neoforge.compat.BiomeModification;
import com.soldelio.jrhfantasy.neoforge.compat.BiomeModifications;
import com.soldelio.jrhfantasy.neoforge.compat.BiomeSelectors;
import com.soldelio.jrhfantasy.neoforge.compat.ModificationPhase;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Where wild corn grows: the wild corn placed feature is added as vegetal decoration to the
 * savanna- and plains-like biomes.
 */
public final class WildCornPlacement {

    private WildCornPlacement() {
    }

    private static ResourceKey<Biome> bk(String path) {
        return ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    /**
     * Only a key naming the placed feature, looked up by name when the feature is added.
     */
    public static final ResourceKey<PlacedFeature> WILD_CORN = ResourceKey.create(Registries.PLACED_FEATURE,
            Identifier.fromNamespaceAndPath("jrhfantasy", "wild_corn"));

    /**
     * The modification and carriesWildCorn read this one list, so editing it changes both the
     * biomes that get corn and the answers of carriesWildCorn.
     */
    public static final List<ResourceKey<Biome>> SAVANNAH_LIKE = List.of(
            bk("savanna"), bk("golden_savannah"), bk("plains"), bk("sunflower_plains"), bk("island_plains"));

    public static void register() {
        // The modification id and WILD_CORN share the path wild_corn, but they belong to different
        // registries.
        BiomeModification m = BiomeModifications.create(Identifier.fromNamespaceAndPath("jrhfantasy", "wild_corn"));
        m.add(ModificationPhase.ADDITIONS, BiomeSelectors.includeByKey(SAVANNAH_LIKE),
                context -> context.getGenerationSettings()
                        .addFeature(GenerationStep.Decoration.VEGETAL_DECORATION, WILD_CORN));
    }

    /** Whether a biome gets the wild corn feature. */
    public static boolean carriesWildCorn(ResourceKey<Biome> key) {
        // contains compares keys with equals, so a biome with the same path in another namespace,
        // such as minecraft:savanna, gives false.
        return SAVANNAH_LIKE.contains(key);
    }
}
