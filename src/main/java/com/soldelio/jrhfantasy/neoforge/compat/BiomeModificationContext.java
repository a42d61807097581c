package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/**
 * Fabric's per-biome editing object, backed by NeoForge's {@link ModifiableBiomeInfo}. Exposes
 * mob-spawn and generation-feature additions, the two things {@link BiomeModifications} targets.
 * Every listener is handed one of these.
 */
public final class BiomeModificationContext {

	private final RegistryAccess registries;
	private final ModifiableBiomeInfo.BiomeInfo.Builder builder;

	/**
	 * Package-private; BiomeModifications.Modifier builds one for each biome and phase it handles.
	 */
	BiomeModificationContext(RegistryAccess registries, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
		this.registries = registries;
		this.builder = builder;
	}

	/**
	 * Returns a fresh view on each call, but every view writes into the same builder.
	 */
	public MobSpawnSettingsContext getMobSpawnSettings() {
		return new MobSpawnSettingsContext();
	}

	public GenerationSettingsContext getGenerationSettings() {
		return new GenerationSettingsContext();
	}

	/** Backed by the builder's {@link MobSpawnSettings} builder, which it forwards to one-for-one. */
	public final class MobSpawnSettingsContext {
		public void addSpawn(MobCategory category, MobSpawnSettings.SpawnerData data, int weight) {
			// The weight comes from the parameter; only the entity type and count are taken from
			// data.
			builder.getMobSpawnSettings().addSpawn(data.type(), category, weight, data.count());
		}
	}

	/** Backed by the builder's generation settings; resolves the placed-feature key through the registries. */
	public final class GenerationSettingsContext {
		public void addFeature(GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
			// Throws if the feature key is not in the placed-feature registry, and then nothing is
			// added.
			builder.getGenerationSettings()
				.addFeature(step, registries.lookupOrThrow(Registries.PLACED_FEATURE).getOrThrow(feature));
		}
	}
}
