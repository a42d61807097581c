// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;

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
}
