/*
 * Keeps a per-level count of natural Reaper spawns in the level's saved data. ReaperEntity
 * compares this count with its world cap and increments it when a natural spawn finalizes.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Persistent spawn counter for natural Reaper spawns. Survives save/reload via the
 * level's saved data storage.
 */
public class ReaperWorldCount extends SavedData {
	/**
	 * A missing spawned field decodes as 0.
	 */
	private static final Codec<ReaperWorldCount> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			com.mojang.serialization.Codec.INT.optionalFieldOf("spawned", 0).forGetter(s -> s.spawned)
	).apply(instance, ReaperWorldCount::new));

	public static final SavedDataType<ReaperWorldCount> TYPE = new SavedDataType<>(
			Identifier.fromNamespaceAndPath("jrhfantasy", "reaper_world_count"),
			ReaperWorldCount::new,
			CODEC,
			net.minecraft.util.datafix.DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

	private int spawned;

	public ReaperWorldCount() {}
	private ReaperWorldCount(int spawned) { this.spawned = spawned; }

	public static ReaperWorldCount get(ServerLevel level) {
		// Loads the stored counter, or creates one at zero through the public constructor.
		return level.getDataStorage().computeIfAbsent(TYPE);
	}

	public int spawned() { return spawned; }

	public void increment() {
		spawned++;
		// Marking the data dirty makes the level save the new count.
		setDirty();
	}
}
