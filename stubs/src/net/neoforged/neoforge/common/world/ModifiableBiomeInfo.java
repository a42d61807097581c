// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** The parts of a biome that biome modifiers may change. */
public class ModifiableBiomeInfo {
    public static class BiomeInfo {
        public static class Builder {
            /**
             * In this stub the builder only collects spawns and features in lists and nothing
             * applies them to a biome, unlike NeoForge, which builds the changed biome from its
             * builder.
             */
            private final MobSpawns mobSpawns = new MobSpawns();
            private final Generation generation = new Generation();

            public MobSpawns getMobSpawnSettings() {
                return mobSpawns;
            }

            public Generation getGenerationSettings() {
                return generation;
            }
        }
    }

    /** One spawn entry: type, category, weight and group size. */
    public record Spawn(EntityType<?> type, MobCategory category, int weight, UniformInt count) {}

    public static class MobSpawns {
        public final List<Spawn> spawns = new ArrayList<>();

        public MobSpawns addSpawn(EntityType<?> type, MobCategory category, int weight, UniformInt count) {
            spawns.add(new Spawn(type, category, weight, count));
            return this;
        }
    }

    public static class Generation {
        public final Map<GenerationStep.Decoration, List<Holder<PlacedFeature>>> features =
                new EnumMap<>(GenerationStep.Decoration.class);

        public Generation addFeature(GenerationStep.Decoration step, Holder<PlacedFeature> feature) {
            features.computeIfAbsent(step, s -> new ArrayList<>()).add(feature);
            return this;
        }
    }
}
