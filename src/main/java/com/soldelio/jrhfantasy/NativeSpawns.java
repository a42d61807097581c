/*
 * Builds one biome modification with six additions-phase steps. Each step adds a monster spawn
 * entry for one of the mod's entities to a list of the mod's biomes. bk turns a path into a
 * jrhfantasy biome key, and register hands each list, entity, weight and group bounds to add.
 */
package com.soldelio.jrhfantasy;

import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.List;

import com.soldelio.jrhfantasy.neoforge.compat.BiomeModification;
import com.soldelio.jrhfantasy.neoforge.compat.BiomeModifications;
import com.soldelio.jrhfantasy.neoforge.compat.BiomeSelectors;
import com.soldelio.jrhfantasy.neoforge.compat.ModificationPhase;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

/**
 * Natural monster spawns of the mod's creatures in the fantasy biomes: goblins in forests,
 * gnolls in savannas and the giants in their home biomes.
 */
public final class NativeSpawns {

    private NativeSpawns() {
    }

    private static ResourceKey<Biome> bk(String path) {
        return ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    /**
     * Lists may overlap, so a biome in two lists gets both entries. snowy_taiga is here and in
     * SNOWY, so it gets goblins and frost giants.
     */
    private static final List<ResourceKey<Biome>> FORESTS = List.of(bk("forest"), bk("birch_forest"),
                    bk("taiga"), bk("old_growth_pine_taiga"), bk("snowy_taiga"), bk("giant_cherry_grove"),
                    bk("moonlit_grove"), bk("glowcap_woods"), bk("faerie_glade"), bk("island_forest"),
                    bk("dark_forest"), bk("flower_forest"), bk("old_growth_birch_forest"),
                    bk("old_growth_spruce_taiga"));
    private static final List<ResourceKey<Biome>> SAVANNAS = List.of(bk("savanna"), bk("golden_savannah"));
    /**
     * savanna and golden_savannah are also in SAVANNAS, so they spawn both gnolls and hill giants.
     * high_peaks_stone is also in PEAKS.
     */
    public static final List<ResourceKey<Biome>> GRASSLANDS = List.of(bk("plains"), bk("meadow"), bk("island_plains"),
            bk("savanna"), bk("golden_savannah"), bk("high_peaks_stone"));
    public static final List<ResourceKey<Biome>> SNOWY = List.of(bk("snowy_plains"), bk("snowy_taiga"),
            bk("high_peaks_snow"), bk("island_snowy"));
    public static final List<ResourceKey<Biome>> PEAKS = List.of(bk("high_peaks_stone"),
            bk("high_peaks_badlands"), bk("dragon_cliffs"));
    /**
     * high_peaks_badlands is also in PEAKS, so it gets both stone and fire giants.
     */
    public static final List<ResourceKey<Biome>> BADLANDS = List.of(bk("badlands"), bk("high_peaks_badlands"));

    public static void register() {
        BiomeModification m = BiomeModifications.create(Identifier.fromNamespaceAndPath("jrhfantasy", "native_spawns"));
        add(m, FORESTS, ModEntities.GOBLIN, 14, 1, 2);
        // Weights compare within a biome's monster entries. In savanna, gnoll weight 14 against
        // hill giant weight 2 picks gnolls seven times as often as hill giants, counting only
        // these two entries.
        add(m, SAVANNAS, ModEntities.GNOLL, 14, 1, 2);
        add(m, GRASSLANDS, ModEntities.HILL_GIANT, 2, 1, 1);
        add(m, SNOWY, ModEntities.FROST_GIANT, 2, 1, 1);
        add(m, PEAKS, ModEntities.STONE_GIANT, 2, 1, 1);
        add(m, BADLANDS, ModEntities.FIRE_GIANT, 3, 1, 1);
    }

    /**
     * min and max are the inclusive group-size bounds given to UniformInt, so min must not exceed
     * max. Every entry goes to MobCategory.MONSTER.
     */
    private static void add(BiomeModification m, List<ResourceKey<Biome>> biomes, EntityType<?> type, int weight,
                            int min, int max) {
        m.add(ModificationPhase.ADDITIONS, BiomeSelectors.includeByKey(biomes),
                context -> context.getMobSpawnSettings().addSpawn(MobCategory.MONSTER,
                        new MobSpawnSettings.SpawnerData(type, UniformInt.of(min, max)), weight));
    }

}
