// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;

import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntityType;

public class MobSpawnSettings {
    /** A mob type and how many of it spawn in one group. */
    public record SpawnerData(EntityType<?> type, UniformInt count) {
        public int minCount() {
            return count.min();
        }

        public int maxCount() {
            return count.max();
        }
    }

    public static final MobSpawnSettings EMPTY = new MobSpawnSettings(Map.of());

    private final Map<MobCategory, WeightedList<SpawnerData>> spawners;

    public MobSpawnSettings(Map<MobCategory, WeightedList<SpawnerData>> spawners) {
        this.spawners = spawners.isEmpty() ? Map.of() : new EnumMap<>(spawners);
    }

    /** The weighted spawner entries of one category (empty when the biome has none). */
    public WeightedList<SpawnerData> getMobsToSpawn(MobCategory category) {
        WeightedList<SpawnerData> list = spawners.get(category);
        return list != null ? list : WeightedList.of();
    }
}
