package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/**
 * Fabric API's per-tab creative-output hook ({@code CreativeModeTabEvents.modifyOutputEvent} +
 * {@code FabricCreativeModeTabOutput}). NeoForge's {@code BuildCreativeModeTabContentsEvent} is also
 * per-tab, so the same shape is bridged: call sites grab {@link #modifyOutputEvent} for a tab and
 * {@link Event#register} against it, and {@link #fire} runs that tab's listeners with a facade over
 * the real NeoForge event.
 */
public final class CreativeModeTabEvents {

	private CreativeModeTabEvents() {}

	private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> BY_TAB = new ConcurrentHashMap<>();

	/** The (lazily created) modify-output event for a tab. */
	public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
		// Repeated calls for one tab return the same event, so registrations from different call
		// sites accumulate.
		return BY_TAB.computeIfAbsent(tab, k -> new Event<>());
	}

	/** Runs the listeners for the tab of NeoForge's {@code BuildCreativeModeTabContentsEvent}, if any. */
	public static void fire(BuildCreativeModeTabContentsEvent event) {
		Event<ModifyOutput> e = BY_TAB.get(event.getTabKey());
		// Tabs that nobody asked for are left untouched, and no event is created for them.
		if (e == null) return;
		// One facade is shared by all of the tab's listeners, which run in phase order.
		FabricCreativeModeTabOutput out = new FabricCreativeModeTabOutput(event);
		for (ModifyOutput l : e.listeners()) l.modifyOutput(out);
	}

	@FunctionalInterface
	public interface ModifyOutput {
		void modifyOutput(FabricCreativeModeTabOutput output);
	}
}
