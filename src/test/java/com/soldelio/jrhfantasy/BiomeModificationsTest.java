/*
 * Checks that the mod's biome modifications took effect in the biomes a running server actually
 * loaded. A biome is looked up by its jrhfantasy path, and its natural spawn list is read for one
 * mob category. Its vegetal decoration features are then searched for wild corn. The single test
 * combines these helpers across savanna, forest, badlands and the first fantasy ocean, using
 * HostFixture.server() for the started server.
 */
package com.soldelio.jrhfantasy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.worldgen.FantasyOceans;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import org.junit.jupiter.api.Test;

/**
 * The mod's biome modifier, as the server applied it to the biomes it loaded: native monsters,
 * frogs in the oceans, wild corn in the savannas.
 */
class BiomeModificationsTest {

    private static Biome biome(String path) {
        Registry<Biome> biomes = HostFixture.server().registryAccess().lookupOrThrow(Registries.BIOME);
        return biomes.getValue(Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    private static List<Weighted<MobSpawnSettings.SpawnerData>> spawns(Biome biome, MobCategory category) {
        // The spawn list is what the NATURAL_MOB_SPAWNS attribute gives when applied to an empty
        // base, so only what the biome's attributes contribute is seen.
        return biome.getAttributes().applyModifier(EnvironmentAttributes.NATURAL_MOB_SPAWNS, MobSpawnSettings.EMPTY)
                .getMobsToSpawn(category).unwrap();
    }

    private static void hasSpawn(Biome biome, EntityType<?> type, MobCategory category, int weight, int min, int max) {
        List<Weighted<MobSpawnSettings.SpawnerData>> spawns = spawns(biome, category);
        // An entry matches only if type, weight, min and max all agree, so a goblin at weight 10
        // would fail a weight-14 check; the failure message prints the whole list.
        assertTrue(spawns.stream().anyMatch(w -> w.value().type() == type && w.weight() == weight
                && w.value().minCount() == min && w.value().maxCount() == max), type + " in " + spawns);
    }

    private static boolean hasWildCorn(Biome biome) {
        // features() is indexed by decoration step ordinal, so only the vegetal step is searched
        // for the wild corn placement.
        return biome.getGenerationSettings().features().get(GenerationStep.Decoration.VEGETAL_DECORATION.ordinal()).stream()
                .anyMatch(h -> h.is(WildCornPlacement.WILD_CORN));
    }

    @Test
    void theLoadedFantasyBiomesCarryTheirSpawnsAndWildCorn() {
        Biome savanna = biome("savanna");
        hasSpawn(savanna, ModEntities.GNOLL, MobCategory.MONSTER, 14, 1, 2);
        hasSpawn(savanna, ModEntities.HILL_GIANT, MobCategory.MONSTER, 2, 1, 1);
        assertTrue(hasWildCorn(savanna));

        Biome forest = biome("forest");
        hasSpawn(forest, ModEntities.GOBLIN, MobCategory.MONSTER, 14, 1, 2);
        // A duplicated goblin entry would make this count 2 and fail, which the anyMatch above
        // cannot catch.
        assertEquals(1, spawns(forest, MobCategory.MONSTER).stream().filter(w -> w.value().type() == ModEntities.GOBLIN).count());
        assertFalse(hasWildCorn(forest));

        hasSpawn(biome("badlands"), ModEntities.FIRE_GIANT, MobCategory.MONSTER, 3, 1, 1);
        // The ocean is the first entry of FantasyOceans.OCEANS, so reordering that list changes
        // which biome is tested; frogs are checked as CREATURE, not MONSTER.
        hasSpawn(biome(FantasyOceans.OCEANS.get(0).identifier().getPath()), EntityTypes.FROG, MobCategory.CREATURE, 3, 1, 2);
    }
}
