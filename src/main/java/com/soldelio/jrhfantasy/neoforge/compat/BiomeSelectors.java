/*
 * Builds biome selector predicates over BiomeSelectionContext, which BiomeModifications tests
 * against each biome before running a step. Selectors either match everything, match a tag, or
 * match a fixed set of biome keys.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Fabric API's {@code BiomeSelectors} factory hook. Only {@link #all}, {@link #tag} and
 * {@link #includeByKey} are implemented.
 */
public final class BiomeSelectors {

	private BiomeSelectors() {}

	public static Predicate<BiomeSelectionContext> all() {
		return c -> true;
	}

	public static Predicate<BiomeSelectionContext> tag(TagKey<Biome> tag) {
		return c -> c.hasTag(tag);
	}

	@SafeVarargs
	public static Predicate<BiomeSelectionContext> includeByKey(ResourceKey<Biome>... keys) {
		// Set.of throws on a null element or on a duplicate key, so passing the same key twice
		// fails here.
		return includeByKey(Set.of(keys));
	}

	public static Predicate<BiomeSelectionContext> includeByKey(Collection<ResourceKey<Biome>> keys) {
		// Copying fixes the key set when the selector is built, so later changes to the caller's
		// collection have no effect; duplicates collapse and nulls throw.
		Set<ResourceKey<Biome>> set = Set.copyOf(keys);
		// getBiomeKey throws for a keyless holder, but BiomeModifications.Modifier returns before
		// testing any selector on such a biome.
		return c -> set.contains(c.getBiomeKey());
	}
}
