package com.soldelio.jrhfantasy.neoforge.compat;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/**
 * Fabric API's {@code BiomeModification}, backed by a single NeoForge {@link BiomeModifier}. Code
 * calls {@link #create} with the modification's id and the {@link BiomeModification} hands back to
 * add a selector/modifier to; {@link Modifier} is the one NeoForge entry point and, on each biome,
 * runs every registered step whose phase and selector match.
 */
public final class BiomeModifications {

	private BiomeModifications() {}

	/**
	 * Copy-on-write so that modify can take a snapshot while create is still adding modifications.
	 */
	private static final List<BiomeModification> ALL = new CopyOnWriteArrayList<>();

	/** Registers and returns an empty modification; callers add selectors/modifiers on the result. */
	public static BiomeModification create(Identifier id) {
		BiomeModification m = new BiomeModification(id);
		ALL.add(m);
		return m;
	}

	/**
	 * NeoForge phases with no Fabric counterpart map to null, and Modifier then does nothing for
	 * them.
	 */
	static ModificationPhase fabricPhase(BiomeModifier.Phase phase) {
		return switch (phase) {
			case ADD -> ModificationPhase.ADDITIONS;
			case REMOVE -> ModificationPhase.REMOVALS;
			case MODIFY -> ModificationPhase.REPLACEMENTS;
			case AFTER_EVERYTHING -> ModificationPhase.POST_PROCESSING;
			default -> null;
		};
	}

	/** The one NeoForge modifier; instantiated on NeoForge's side via {@link #CODEC}. */
	public record Modifier() implements BiomeModifier {
		/**
		 * Modifier has no fields, so its codec encodes nothing and always decodes to a new
		 * instance.
		 */
		public static final MapCodec<Modifier> CODEC = MapCodec.unit(Modifier::new);

		@Override
		public void modify(RegistryAccess registries, Holder<Biome> biome, Phase phase,
						   ModifiableBiomeInfo.BiomeInfo.Builder builder) {
			ModificationPhase fp = fabricPhase(phase);
			// Unkeyed biomes are skipped, so BiomeSelectionContext.getBiomeKey cannot throw inside
			// a selector here.
			if (fp == null || biome.unwrapKey().isEmpty()) return;

			BiomeSelectionContext sel = new BiomeSelectionContext(biome);
			BiomeModificationContext ctx = new BiomeModificationContext(registries, builder);
			// Stable order by id so modifications apply identically run to run.
			List<BiomeModification> sorted = new ArrayList<>(ALL);
			// The sort is stable, so modifications sharing an id keep their registration order.
			sorted.sort(Comparator.comparing(m -> m.id));

			for (BiomeModification m : sorted) {
				// Steps within one modification run in the order they were added.
				for (BiomeModification.Step s : m.steps) {
					if (s.phase() == fp && s.selector().test(sel)) {
						s.modifier().accept(ctx);
					}
				}
			}
		}

		@Override
		public MapCodec<? extends BiomeModifier> codec() {
			return CODEC;
		}
	}
}
