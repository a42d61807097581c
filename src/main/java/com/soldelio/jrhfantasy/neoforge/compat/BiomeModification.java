package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

/**
 * One named biome modification: an ordered list of steps, each applied by
 * {@link BiomeModifications.Modifier} to the biomes its selector accepts in its phase.
 */
public final class BiomeModification {

	final Identifier id;
	/**
	 * Copy-on-write so the modifier can walk the steps while a caller is still adding some.
	 */
	final List<Step> steps = new CopyOnWriteArrayList<>();

	BiomeModification(Identifier id) {
		this.id = id;
	}

	public record Step(ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
					   Consumer<BiomeModificationContext> modifier) {}

	/** Adds a step; returns this modification so calls can be chained. */
	public BiomeModification add(ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
								 Consumer<BiomeModificationContext> modifier) {
		steps.add(new Step(phase, selector, modifier));
		return this;
	}
}
