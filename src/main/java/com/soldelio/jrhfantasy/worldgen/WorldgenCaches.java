package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.worldgen.settlement.SettlementPopulator;

import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;

/**
 * Clears worldgen's caches when a server starts and when it stops, so a new
 * world never reads values cached for a previous one.
 */
public final class WorldgenCaches {
	private WorldgenCaches() {
	}

	/** Clear the worldgen caches and the pending settlement queue. */
	public static void onWorldStart() {
		TempleStepBack.clearCaches();
		SpireSites.clearCaches();
		GridSites.clearCaches();
		VolcanoFeature.clearCaches();
		// Settlements still queued from the previous world are dropped.
		SettlementPopulator.clearQueue();
	}

	/** Hook cache clearing into the server lifecycle. */
	public static void register() {
		ServerLifecycleEvents.SERVER_STARTING.register(server -> onWorldStart());
		// Also clearing on stop releases the cached values before the next world starts.
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> onWorldStart());
	}
}
