/*
 * Registers one biome modification that, in its additions phase, gives each biome keyed in
 * FantasyOceans.OCEANS a frog spawn entry in the creature category.
 */
package com.soldelio.jrhfantasy;

import com.soldelio.jrhfantasy.worldgen.FantasyOceans;

import com.soldelio.jrhfantasy.neoforge.compat.BiomeModification;
import com.soldelio.jrhfantasy.neoforge.compat.BiomeModifications;
import com.soldelio.jrhfantasy.neoforge.compat.BiomeSelectors;
import com.soldelio.jrhfantasy.neoforge.compat.ModificationPhase;
import net.minecraft.resources.Identifier;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

/**
 * Adds frog spawns to the fantasy oceans.
 */
public final class FantasyFrogs {

    private FantasyFrogs() {
    }

    public static void register() {
        BiomeModification m = BiomeModifications.create(
                Identifier.fromNamespaceAndPath("jrhfantasy", "fantasy_ocean_frogs"));
        // Weight 3 is relative to the other creature entries of the same biome. UniformInt.of(1,
        // 2) is inclusive at both ends, so each spawn attempt brings a group of one or two frogs.
        m.add(
                ModificationPhase.ADDITIONS,
                BiomeSelectors.includeByKey(FantasyOceans.OCEANS),
                context -> context.getMobSpawnSettings().addSpawn(
                        MobCategory.CREATURE,
                        new MobSpawnSettings.SpawnerData(EntityTypes.FROG, UniformInt.of(1, 2)),
                        3));
    }
}
