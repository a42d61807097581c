package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.FluidRenderingRegistry;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;

/**
 * Client-only cavern wiring: installs the cavern client parts and registers
 * the acid fluid model when the acid fluid exists.
 */
public final class CavernClient {
	private CavernClient() {}

	public static void install() {
		CavernCreatureClient.install();
		FarSky.install();
		FarmClient.install();
		LaserClient.install();
		MushroomClient.install();
		// The client parts above are installed even without acid. Only the fluid model depends on
		// the acid fluid existing.
		if (CavernFluids.ACID == null) return; // no acid fluid registered
		// Still and flowing textures. The two trailing nulls leave the remaining model arguments
		// unset.
		FluidRenderingRegistry.register(CavernFluids.ACID, CavernFluids.FLOWING_ACID,
			new FluidModel.Unbaked(
				new Material(
					Identifier.fromNamespaceAndPath(
						"jrhfantasy", "block/acid_still")),
				new Material(
					Identifier.fromNamespaceAndPath(
						"jrhfantasy", "block/acid_flow")),
				null, null));
	}
}
