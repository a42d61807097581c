// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public class SpawnPlacements {
    /** A spawn rule for one entity type. */
    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random);
    }
    private record Data(Heightmap.Types heightmap, SpawnPlacementType placement, SpawnPredicate<?> predicate) {
    }

    private static final Map<EntityType<?>, Data> DATA_BY_TYPE = new HashMap<>();

    /** Sets the placement, heightmap and spawn rule of a type; a later call for the same type replaces it. */
    public static <T extends Mob> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap,
            SpawnPredicate<T> predicate) {
        DATA_BY_TYPE.put(type, new Data(heightmap, placement, predicate));
    }

    /** Types with no registration may spawn anywhere. */
    public static SpawnPlacementType getPlacementType(EntityType<?> type) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null ? SpawnPlacementTypes.NO_RESTRICTIONS : d.placement();
    }

    public static boolean isSpawnPositionOk(EntityType<?> type, LevelReader level, BlockPos pos) {
        return getPlacementType(type).isSpawnPositionOk(level, pos, type);
    }

    public static Heightmap.Types getHeightmapType(EntityType<?> type) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null ? Heightmap.Types.MOTION_BLOCKING_NO_LEAVES : d.heightmap();
    }

    /** The type's spawn rule; a type with none passes. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason,
            BlockPos pos, RandomSource random) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null || ((SpawnPredicate<T>) d.predicate()).test(type, level, reason, pos, random);
    }
}
