package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.world.item.CreativeModeTab;

/**
 * Fabric API's {@code FabricCreativeModeTab.builder()}, forwarding to vanilla's
 * {@code CreativeModeTab.builder()}.
 */
public final class FabricCreativeModeTab {

	private FabricCreativeModeTab() {}

	public static CreativeModeTab.Builder builder() {
		// Returns vanilla's builder unchanged, so any vanilla builder method can be chained on it.
		return CreativeModeTab.builder();
	}
}
