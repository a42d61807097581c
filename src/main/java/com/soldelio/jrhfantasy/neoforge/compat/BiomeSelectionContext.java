package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Fabric's selection view, backed by NeoForge's registry {@link Holder}. Lets a biome selector ask
 * for a specific biome by key or match a tag.
 */
public record BiomeSelectionContext(Holder<Biome> getBiomeHolder) {

	/** The registry key of the selected biome; throws if the holder has no key. */
	public ResourceKey<Biome> getBiomeKey() {
		// Inside BiomeModifications.Modifier the holder always has a key, because unkeyed biomes
		// are skipped there.
		return getBiomeHolder.unwrapKey().orElseThrow();
	}

	public Biome getBiome() {
		return getBiomeHolder.value();
	}

	/** Whether the biome is in the given tag. */
	public boolean hasTag(TagKey<Biome> tag) {
		return getBiomeHolder.is(tag);
	}
}
