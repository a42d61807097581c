/*
 * Sweeps every feature type registered under the jrhfantasy namespace. For each type, the first
 * configured-feature JSON of that type is found, its config is decoded through the type's codec
 * via NBT, and the feature is placed on scratch FlatWorld grounds until it sets blocks. A biome is
 * taken from the config or a fixed table, and that biome and the feature path decide which grounds
 * are tried and in what order. Failures are collected with a reason, so one assertion reports all
 * of them.
 */
package com.soldelio.jrhfantasy.worldgen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.umbra.CavernBlocks;
import com.soldelio.jrhfantasy.worldgen.stage1.BiomeDressingFeatures;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import org.junit.jupiter.api.Test;

/** Every feature type of the mod, from its registered codec and its configured feature in the data, places blocks. */
class FeatureSweepTest {

    @Test
    void everyRegisteredFeatureTypePlacesBlocks() {
        HostFixture.server();
        Map<String, JsonObject> configured = WorldgenData.files("configured_feature");
        List<String> faults = new ArrayList<>();
        int swept = 0;
        for (Identifier id : List.copyOf(BuiltInRegistries.FEATURE_TYPE.keySet())) {
            if (!id.getNamespace().equals("jrhfantasy")) continue;
            swept++;
            MapCodec<? extends Feature> codec = BuiltInRegistries.FEATURE_TYPE.getValue(id);
            // When several configured features share a type, only the first match in the map's
            // iteration order is tested.
            JsonObject json = configured.values().stream()
                    .filter(j -> j.get("type").getAsString().equals(id.toString())).findFirst().orElse(null);
            if (json == null) {
                faults.add(id + ": no configured feature in the data");
                continue;
            }
            Feature<?> feature;
            try {
                // The config JSON is converted to NBT and decoded. getOrThrow turns a decode error
                // into an exception, and any throwable here is recorded as a fault rather than
                // ending the sweep.
                feature = codec.decode(NbtOps.INSTANCE, WorldgenData.nbt(json.get("config"))).getOrThrow();
            } catch (Throwable t) {
                faults.add(id + ": config does not decode: " + t);
                continue;
            }
            ResourceKey<Biome> biome = biomeFor(id, json.getAsJsonObject("config"));
            List<Supplier<FlatWorld>> worlds = worlds(id.getPath(), biome);
            // The Umbra's features, whose configs name its biomes, are tried in the cave first.
            if (biome != null && !BIOME_OF.containsKey(id.getPath()) && worlds.size() == 3) worlds = List.of(worlds.get(2), worlds.get(0));
            String how = place(feature, worlds);
            // Every failure text from place begins with "no"; the feature class's static counters
            // are appended to help explain it.
            if (how.startsWith("no")) faults.add(id + ": " + how + counters(feature));
        }
        // A floor of 30 types keeps an empty or partial registry from passing with no faults.
        assertTrue(swept >= 30, "only " + swept + " feature types");
        assertTrue(faults.isEmpty(), faults.size() + " of " + swept + " feature types failed:\n" + String.join("\n", faults));
    }

    /** The biomes the grid features look for in the biome source (the others take any biome, or name theirs in the config). */
    private static final Map<String, ResourceKey<Biome>> BIOME_OF = Map.ofEntries(
            Map.entry("volcano", VolcanoFeature.VOLCANO_BIOME),
            Map.entry("blaze_dungeon", VolcanoFeature.VOLCANO_BIOME),
            Map.entry("hole_pit", HolePitFeature.HOLE_BIOME),
            Map.entry("dragon_cliffs", DragonCliffsFeature.DRAGON_CLIFFS_BIOME),
            Map.entry("spire_fields", SpireFieldsFeature.SPIRE_FIELDS_BIOME),
            Map.entry("mega_spires", MegaSpiresFeature.MEGA_SPIRES_BIOME),
            Map.entry("giant_cherry", GiantCherryFeature.GROVE_BIOME),
            Map.entry("world_tree", WorldTreeFeature.GROVE_BIOME),
            Map.entry("giant_jungle", GiantJungleFeature.JUNGLE_BIOME),
            Map.entry("autumn_floor", BiomeDressingFeatures.AUTUMN_COURT),
            Map.entry("boneyard_ground", BiomeDressingFeatures.BONEYARD),
            Map.entry("boneyard_flora", BiomeDressingFeatures.BONEYARD),
            Map.entry("boneyard_bones", BiomeDressingFeatures.BONEYARD),
            Map.entry("sponge_garden", BiomeDressingFeatures.SPONGE_GARDENS),
            Map.entry("abyss_floor", BiomeDressingFeatures.GLOWING_ABYSS),
            Map.entry("capfolk_village", ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", "overgrown_hollows"))));

    /** The biome a config names first (a map keyed by biome id, as "biomes" or "per_chunk"), else the feature's own. */
    private static ResourceKey<Biome> biomeFor(Identifier id, JsonObject config) {
        // Walks the config's fields in JSON order; a null config has none. The first non-empty
        // object field whose first key contains a colon decides: for {"biomes":
        // {"minecraft:plains": ...}} the biome is minecraft:plains.
        for (String field : config == null ? java.util.Set.<String>of() : config.keySet()) {
            if (config.get(field).isJsonObject() && !config.getAsJsonObject(field).isEmpty()) {
                String first = config.getAsJsonObject(field).keySet().iterator().next();
                if (first.contains(":")) return ResourceKey.create(Registries.BIOME, Identifier.parse(first));
            }
        }
        // This is null when the path is not in the table; FlatWorld then falls back to plains.
        return BIOME_OF.get(id.getPath());
    }

    /** The grounds to try: land, ocean and cave, or the one a feature needs (something to clear, water near, soul soil...). */
    private static List<Supplier<FlatWorld>> worlds(String path, ResourceKey<Biome> biome) {
        // Each listed path gets one prepared ground; every other path gets the land, ocean and
        // cave grounds in that order.
        Supplier<FlatWorld> special = switch (path) {
            case "clearing" -> () -> new FlatWorld(FlatWorld.Kind.LAND, biome).cover(Blocks.VINE);
            case "wild_corn" -> () -> new FlatWorld(FlatWorld.Kind.LAND, biome).ponds();
            case "boneyard_flora" -> () -> new FlatWorld(FlatWorld.Kind.LAND, biome).surface(Blocks.SOUL_SOIL);
            case "dragon_cliffs" -> () -> new FlatWorld(FlatWorld.Kind.LAND, biome).top(316);
            case "far_flowers" -> () -> new FlatWorld(FlatWorld.Kind.CAVE, biome).surface(CavernBlocks.CREEPING_MOSS);
            default -> null;
        };
        if (special != null) return List.of(special);
        return List.of(() -> new FlatWorld(FlatWorld.Kind.LAND, biome), () -> new FlatWorld(FlatWorld.Kind.OCEAN, biome),
                () -> new FlatWorld(FlatWorld.Kind.CAVE, biome));
    }

    /** The feature class's own counters, to tell why nothing was placed. */
    private static String counters(Feature<?> feature) {
        // Reads static int, long or boxed-number fields declared on the feature class itself,
        // skipping any that cannot be read. With none found, the result is empty.
        StringBuilder out = new StringBuilder();
        for (java.lang.reflect.Field f : feature.getClass().getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            if (f.getType() != int.class && f.getType() != long.class && !Number.class.isAssignableFrom(f.getType())) continue;
            try {
                f.setAccessible(true);
                out.append(' ').append(f.getName()).append('=').append(f.get(null));
            } catch (Throwable ignored) {
            }
        }
        return out.length() == 0 ? "" : "\n    counters:" + out;
    }

    /** Tries the feature on each ground at chunk origins near and far, until it places blocks. */
    private static String place(Feature<?> feature, List<Supplier<FlatWorld>> worlds) {
        String fault = "";
        List<BlockPos> origins = new ArrayList<>();
        // First come the 400 chunk origins of a 20 by 20 block around the centre: i from 0 to 399
        // gives x and z from -160 to 144 in steps of 16, all at y 64, one above the ground top.
        for (int i = 0; i < 400; i++) origins.add(new BlockPos((i % 20 - 10) * 16, FlatWorld.GROUND_TOP + 1, (i / 20 - 10) * 16));
        // Then a coarse 31 by 31 grid every 64 blocks out to plus or minus 960; some of these
        // repeat earlier origins, such as 0,0.
        for (int x = -960; x <= 960; x += 64) {
            for (int z = -960; z <= 960; z += 64) origins.add(new BlockPos(x, FlatWorld.GROUND_TOP + 1, z));
        }
        // Last, every chunk of the square, for features whose sites are few and far between.
        for (int x = -1024; x < 1024; x += 16) {
            // 128 steps each way from -1024 to 1008 give 16,384 origins, 17,745 in all with the
            // two earlier sets.
            for (int z = -1024; z < 1024; z += 16) origins.add(new BlockPos(x, FlatWorld.GROUND_TOP + 1, z));
        }
        for (Supplier<FlatWorld> world : worlds) {
            FlatWorld level = world.get();
            // A fresh seeded random per ground makes each ground's run repeatable and gives every
            // ground the same sequence.
            RandomSource random = RandomSource.create(42L);
            for (BlockPos origin : origins) {
                try {
                    boolean placed = feature.place(level, level.getChunkSource().getGenerator(), random, origin);
                    // The world is kept across origins, so stored() is cumulative: blocks set by
                    // earlier calls that returned false still count once a later call returns
                    // true.
                    if (placed && level.stored() > 0) return "placed at " + origin.toShortString() + ", " + level.stored() + " blocks";
                } catch (Throwable t) {
                    // A throw ends only this ground. Its text and up to six stack frames are kept;
                    // a later ground that places blocks discards them, and if none does, the last
                    // fault is reported.
                    fault = t.toString();
                    StackTraceElement[] st = t.getStackTrace();
                    for (int k = 0; k < Math.min(6, st.length); k++) fault += "\n    at " + st[k];
                    break;
                }
            }
        }
        return "no blocks placed " + fault;
    }
}
