package com.soldelio.jrhfantasy;

import java.util.List;

import com.soldelio.jrhfantasy.neoforge.compat.BiomeModification;
import com.soldelio.jrhfantasy.neoforge.compat.BiomeModifications;
import com.soldelio.jrhfantasy.neoforge.compat.BiomeSelectors;
import com.soldelio.jrhfantasy.neoforge.compat.ModificationPhase;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.biome.MobSpawnSettings;

/**
 * Monster spawns for entities of other mods, looked up by id.
 *
 * <p>The ids are resolved when the modification is applied; an id that is not registered
 * simply adds no spawn.
 */
public final class SiblingSpawns {

    private SiblingSpawns() {
    }

    public static void register() {
        // the modification is created but currently has no spawns added to it
        BiomeModifications.create(Identifier.fromNamespaceAndPath("jrhfantasy", "sibling_spawns"));
    }

    private static void add(BiomeModification m, List<ResourceKey<Biome>> biomes,
                            String entityId, int weight, int min, int max) {
        // The id must contain ':'. Without one, c is -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        int c = entityId.indexOf(':');
        Identifier id = Identifier.fromNamespaceAndPath(entityId.substring(0, c), entityId.substring(c + 1));
        m.add(ModificationPhase.ADDITIONS, BiomeSelectors.includeByKey(biomes),
                context -> BuiltInRegistries.ENTITY_TYPE.getOptional(id).ifPresent(type -> context
                        .getMobSpawnSettings().addSpawn(MobCategory.MONSTER,
                                new MobSpawnSettings.SpawnerData(type, UniformInt.of(min, max)), weight)));
    }
}
