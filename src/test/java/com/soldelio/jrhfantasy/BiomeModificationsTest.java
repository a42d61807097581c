package com.soldelio.jrhfantasy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.worldgen.FantasyOceans;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

/**
 * The mod's biome modifier, read from its data file through the serializer the mod registered,
 * applied to the fantasy biomes: native monsters, frogs in the oceans, wild corn in the savannas.
 */
class BiomeModificationsTest {

    private static BiomeModifier modifier() throws Exception {
        try (var in = new InputStreamReader(BiomeModificationsTest.class.getClassLoader()
                .getResourceAsStream("data/jrhfantasy/neoforge/biome_modifier/fabric_biome_modifications.json"), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            MapCodec<? extends BiomeModifier> codec = NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS
                    .getValue(Identifier.parse(json.get("type").getAsString()));
            return codec.decode(JsonOps.INSTANCE, json).getOrThrow();
        }
    }

    /**
     * The server's registries as the game has them once its data is loaded: the fantasy biomes and
     * the wild corn placed feature (the stand-in's server leaves its data registries empty).
     */
    private static final MappedRegistry<Biome> BIOMES = new MappedRegistry<>(Registries.BIOME);
    private static final RegistryAccess ACCESS;

    static {
        MappedRegistry<PlacedFeature> placed = new MappedRegistry<>(Registries.PLACED_FEATURE);
        placed.register(WildCornPlacement.WILD_CORN, new PlacedFeature(null));
        for (String b : List.of("savanna", "forest", "badlands", FantasyOceans.OCEANS.get(0).identifier().getPath())) {
            BIOMES.register(ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", b)),
                    new Biome(new BiomeGenerationSettings(List.of())));
        }
        ACCESS = RegistryAccess.of(List.of(BIOMES, placed));
    }

    private static ModifiableBiomeInfo.BiomeInfo.Builder apply(BiomeModifier modifier, String biome, BiomeModifier.Phase phase) {
        Holder<Biome> holder = BIOMES.getOrThrow(ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", biome)));
        ModifiableBiomeInfo.BiomeInfo.Builder builder = new ModifiableBiomeInfo.BiomeInfo.Builder();
        modifier.modify(ACCESS, holder, phase, builder);
        return builder;
    }

    private static void hasSpawn(ModifiableBiomeInfo.BiomeInfo.Builder b, EntityType<?> type, MobCategory category, int weight, int min, int max) {
        List<ModifiableBiomeInfo.Spawn> spawns = b.getMobSpawnSettings().spawns;
        assertTrue(spawns.stream().anyMatch(s -> s.type() == type && s.category() == category && s.weight() == weight
                && s.count().min() == min && s.count().max() == max), type + " in " + spawns);
    }

    private static boolean hasWildCorn(ModifiableBiomeInfo.BiomeInfo.Builder b) {
        List<Holder<PlacedFeature>> veg = b.getGenerationSettings().features.getOrDefault(GenerationStep.Decoration.VEGETAL_DECORATION, List.of());
        return veg.stream().anyMatch(h -> h.is(WildCornPlacement.WILD_CORN));
    }

    @Test
    void theFantasyBiomesGetTheirSpawnsAndWildCorn() throws Exception {
        HostFixture.server();
        BiomeModifier modifier = modifier();

        var savanna = apply(modifier, "savanna", BiomeModifier.Phase.ADD);
        hasSpawn(savanna, ModEntities.GNOLL, MobCategory.MONSTER, 14, 1, 2);
        hasSpawn(savanna, ModEntities.HILL_GIANT, MobCategory.MONSTER, 2, 1, 1);
        assertTrue(hasWildCorn(savanna));

        var forest = apply(modifier, "forest", BiomeModifier.Phase.ADD);
        hasSpawn(forest, ModEntities.GOBLIN, MobCategory.MONSTER, 14, 1, 2);
        assertEquals(1, forest.getMobSpawnSettings().spawns.size());
        assertTrue(!hasWildCorn(forest));

        hasSpawn(apply(modifier, "badlands", BiomeModifier.Phase.ADD), ModEntities.FIRE_GIANT, MobCategory.MONSTER, 3, 1, 1);
        var ocean = apply(modifier, FantasyOceans.OCEANS.get(0).identifier().getPath(), BiomeModifier.Phase.ADD);
        hasSpawn(ocean, EntityTypes.FROG, MobCategory.CREATURE, 3, 1, 2);

        // Additions happen in the ADD phase only.
        var removal = apply(modifier, "savanna", BiomeModifier.Phase.REMOVE);
        assertTrue(removal.getMobSpawnSettings().spawns.isEmpty());
        assertTrue(removal.getGenerationSettings().features.isEmpty());
    }
}
