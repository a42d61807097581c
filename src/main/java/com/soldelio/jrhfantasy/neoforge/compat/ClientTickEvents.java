package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.client.Minecraft;

/**
 * Fabric API's {@code ClientTickEvents}: listeners attach to {@link #END_CLIENT_TICK}, which the
 * NeoForge client mod fires at the end of each client tick.
 */
public final class ClientTickEvents {

	private ClientTickEvents() {}

	/** Fired once per client-tick post, forwarded from NeoForge's {@code ClientTickEvent.Post}. */
	public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

	@FunctionalInterface
	public interface EndTick {
		/**
		 * Receives Minecraft.getInstance(). Listeners run in Event phase order, and in
		 * registration order within a phase.
		 */
		void onEndTick(Minecraft client);
	}
}
