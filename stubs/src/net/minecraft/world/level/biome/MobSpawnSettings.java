// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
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

    /** One spawner entry as the data writes it: type, weight, minCount and maxCount. */
    private static final Codec<Weighted<SpawnerData>> ENTRY_CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("type").forGetter(w -> w.value().type()),
            Codec.INT.fieldOf("weight").forGetter(Weighted::weight),
            Codec.INT.fieldOf("minCount").forGetter(w -> w.value().minCount()),
            Codec.INT.fieldOf("maxCount").forGetter(w -> w.value().maxCount())
    ).apply(i, (type, weight, min, max) -> new Weighted<>(new SpawnerData(type, UniformInt.of(min, max)), weight)));

    /** A biome's spawners, under "spawners": each category's entries, by the category's name. */
    public static final MapCodec<MobSpawnSettings> CODEC = Codec.unboundedMap(MobCategory.CODEC,
                    ENTRY_CODEC.listOf().xmap(WeightedList::of, WeightedList::unwrap))
            .fieldOf("spawners").xmap(MobSpawnSettings::new, s -> s.spawners);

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
