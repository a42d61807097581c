// Stand-in for the host's part: the server's worldgen data, read from the data packs; written from the mod's calls.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The worldgen part of the server's data, as it loads it from the data packs: the configured and
 * placed features, biomes, template pools, structures and structure sets decoded with their codecs
 * into the data registries (with the professions' trade sets, read alongside them), the biome
 * modifiers applied to the loaded biomes, and each dimension's biome source.
 */
final class WorldgenLoader {
    private WorldgenLoader() {
    }

    /** A kind of data file: its folder under data/NS, its registry and its codec. */
    private record Kind<T>(String folder, ResourceKey<? extends Registry<T>> registry, Codec<T> codec) {
    }

    /** The kinds in reading order: each may name entries of the kinds before it. */
    private static final List<Kind<?>> KINDS = List.of(
            new Kind<>("worldgen/configured_feature", Registries.FEATURE, Feature.DIRECT_CODEC),
            new Kind<>("worldgen/placed_feature", Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC),
            new Kind<>("worldgen/biome", Registries.BIOME, Biome.DIRECT_CODEC),
            new Kind<>("worldgen/template_pool", Registries.TEMPLATE_POOL, StructureTemplatePool.DIRECT_CODEC),
            new Kind<>("worldgen/structure", Registries.STRUCTURE, Structure.DIRECT_CODEC),
            new Kind<>("worldgen/structure_set", Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC),
            new Kind<>("trade_set", Registries.TRADE_SET, TradeSet.DIRECT_CODEC));

    /** Reads every worldgen and trade set file of the data folders into the registries; logs the counts and each file that does not decode. */
    static void load(List<Path> dataDirs, RegistryAccess registries) throws IOException {
        // The vanilla entity types the spawners name, registered as the host's bootstrap does before any data is read.
        Object unused = EntityTypes.PLAYER;
        // The vanilla placement type that the structure sets of the data use.
        Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT, Identifier.withDefaultNamespace("random_spread"),
                RandomSpreadStructurePlacement.CODEC);
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
        for (Kind<?> kind : KINDS) load(kind, dataDirs, registries, ops);
    }

    private static <T> void load(Kind<T> kind, List<Path> dataDirs, RegistryAccess registries, RegistryOps<JsonElement> ops)
            throws IOException {
        Registry<T> registry = registries.lookupOrThrow(kind.registry());
        List<String> failed = new ArrayList<>();
        for (Map.Entry<Identifier, Path> file : files(dataDirs, kind.folder()).entrySet()) {
            DataResult<T> entry = read(file.getValue()).flatMap(json -> kind.codec().parse(ops, json));
            if (entry.isError()) failed.add(file.getKey() + " (" + entry.message() + ")");
            else Registry.register(registry, ResourceKey.create(kind.registry(), file.getKey()), entry.getOrThrow());
        }
        FantasyHost.log("   " + kind.folder() + ": " + registry.size() + " loaded" + (failed.isEmpty() ? "" : ", not loaded: " + failed));
    }

    /** Applies the biome modifiers of the data folders (data/NS/neoforge/biome_modifier) to every loaded biome, phase by phase. */
    static void applyBiomeModifiers(List<Path> dataDirs, RegistryAccess registries) throws IOException {
        Codec<BiomeModifier> codec = NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.byNameCodec()
                .dispatch("type", BiomeModifier::codec, c -> c);
        List<BiomeModifier> modifiers = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (Map.Entry<Identifier, Path> file : files(dataDirs, "neoforge/biome_modifier").entrySet()) {
            DataResult<BiomeModifier> modifier = read(file.getValue()).flatMap(json -> codec.parse(JsonOps.INSTANCE, json));
            if (modifier.isError()) failed.add(file.getKey() + " (" + modifier.message() + ")");
            else modifiers.add(modifier.getOrThrow());
        }
        Registry<Biome> biomes = registries.lookupOrThrow(Registries.BIOME);
        int changed = 0;
        for (Holder.Reference<Biome> biome : biomes.listElements().toList()) {
            ModifiableBiomeInfo.BiomeInfo.Builder builder = new ModifiableBiomeInfo.BiomeInfo.Builder();
            for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
                for (BiomeModifier modifier : modifiers) {
                    try {
                        modifier.modify(registries, biome, phase, builder);
                    } catch (RuntimeException e) {
                        FantasyHost.fail("apply a biome modifier to " + biome.key().identifier() + " in phase " + phase, e);
                    }
                }
            }
            if (apply(biome.value(), builder)) changed++;
        }
        FantasyHost.log("   biome modifiers: " + modifiers.size() + " read, " + changed + " of " + biomes.size() + " biomes changed"
                + (failed.isEmpty() ? "" : ", not read: " + failed));
    }

    /** Adds the builder's spawns and features to the biome; true when there were any. */
    private static boolean apply(Biome biome, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        List<ModifiableBiomeInfo.Spawn> spawns = builder.getMobSpawnSettings().spawns;
        if (!spawns.isEmpty()) {
            MobSpawnSettings old = biome.getAttributes().applyModifier(EnvironmentAttributes.NATURAL_MOB_SPAWNS, MobSpawnSettings.EMPTY);
            Map<MobCategory, WeightedList<MobSpawnSettings.SpawnerData>> merged = new EnumMap<>(MobCategory.class);
            for (MobCategory category : MobCategory.values()) {
                List<Weighted<MobSpawnSettings.SpawnerData>> entries = new ArrayList<>(old.getMobsToSpawn(category).unwrap());
                for (ModifiableBiomeInfo.Spawn s : spawns) {
                    if (s.category() == category) entries.add(new Weighted<>(new MobSpawnSettings.SpawnerData(s.type(), s.count()), s.weight()));
                }
                if (!entries.isEmpty()) merged.put(category, WeightedList.of(entries));
            }
            biome.getAttributes().set(EnvironmentAttributes.NATURAL_MOB_SPAWNS, new MobSpawnSettings(merged));
        }
        List<HolderSet<PlacedFeature>> steps = biome.getGenerationSettings().features();
        builder.getGenerationSettings().features.forEach((step, added) -> {
            while (steps.size() <= step.ordinal()) steps.add(HolderSet.direct(List.of()));
            List<Holder<PlacedFeature>> all = new ArrayList<>(steps.get(step.ordinal()).contents());
            all.addAll(added);
            steps.set(step.ordinal(), HolderSet.direct(all));
        });
        return !spawns.isEmpty() || !builder.getGenerationSettings().features.isEmpty();
    }

    /**
     * The biome source of the dimension's file (data/NS/dimension/NAME.json in the first data folder
     * that holds one): its multi-noise list of biomes and their climate points. Null when no folder
     * holds the file, or when its source does not read (then reported).
     */
    static BiomeSource biomeSource(List<Path> dataDirs, ResourceKey<Level> dimension, RegistryAccess registries) throws IOException {
        Identifier id = dimension.identifier();
        for (Path data : dataDirs) {
            Path file = data.resolve(id.getNamespace()).resolve("dimension").resolve(id.getPath() + ".json");
            if (!Files.isRegularFile(file)) continue;
            DataResult<MultiNoiseBiomeSource> source = read(file).flatMap(json -> {
                JsonObject biomes = json.getAsJsonObject().getAsJsonObject("generator").getAsJsonObject("biome_source");
                String type = biomes.get("type").getAsString();
                return type.equals("minecraft:multi_noise")
                        ? MultiNoiseBiomeSource.CODEC.codec().parse(RegistryOps.create(JsonOps.INSTANCE, registries), biomes)
                        : DataResult.error(() -> "the biome source type " + type + " is not read here");
            });
            if (source.isError()) {
                FantasyHost.log("could not read the biome source of " + id + ": " + source.message());
                return null;
            }
            FantasyHost.log("   " + id + ": biomes from its multi-noise biome source, " + source.getOrThrow().possibleBiomes().size() + " of them");
            return source.getOrThrow();
        }
        return null;
    }

    /** The JSON of the file, or the reason it does not parse. */
    private static DataResult<JsonElement> read(Path file) throws IOException {
        try {
            return DataResult.success(JsonParser.parseString(Files.readString(file)));
        } catch (JsonParseException e) {
            return DataResult.error(() -> "not readable JSON: " + e.getMessage());
        }
    }

    /** The files data/NS/FOLDER/PATH.json of the data folders by their id NS:PATH (the first folder to hold an id wins). */
    private static Map<Identifier, Path> files(List<Path> dataDirs, String folder) throws IOException {
        Map<Identifier, Path> out = new LinkedHashMap<>();
        for (Path data : dataDirs) {
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> nss = Files.list(data)) {
                for (Path ns : nss.sorted().toList()) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> all = Files.walk(dir)) {
                        for (Path f : all.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                            String path = dir.relativize(f).toString().replace('\\', '/');
                            out.putIfAbsent(Identifier.fromNamespaceAndPath(ns.getFileName().toString(), path.substring(0, path.length() - 5)), f);
                        }
                    }
                }
            }
        }
        return out;
    }
}
