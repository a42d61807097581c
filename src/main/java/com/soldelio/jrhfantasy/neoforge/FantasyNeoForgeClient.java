/*
 * Hooks the mod's client-side compat layer into NeoForge, which builds this class with the mod
 * event bus. Mod-bus registration events are passed to each compat registry's apply or register
 * method, so entries queued there are handed to NeoForge when that event fires. Play-time events
 * on NeoForge's game bus are forwarded to the matching compat Event objects by reading their
 * current listener lists at fire time. Tick end, login, logout and custom geometry submission are
 * bridged this way.
 */
package com.soldelio.jrhfantasy.neoforge;

import com.soldelio.jrhfantasy.neoforge.compat.ClientPlayConnectionEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ClientPlayNetworking;
import com.soldelio.jrhfantasy.neoforge.compat.ClientTickEvents;
import com.soldelio.jrhfantasy.neoforge.compat.EntityRendererRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.FluidRenderingRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.HudElementRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.LevelRenderContext;
import com.soldelio.jrhfantasy.neoforge.compat.LevelRenderEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ModelLayerRegistry;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side NeoForge mod: registers the queued model layers, entity renderers, HUD elements,
 * fluid models and client payload handlers, and bridges NeoForge's client events to the
 * Fabric-style compat events. Loaded only on a physical client.
 */
@Mod(value = "jrhfantasy", dist = Dist.CLIENT)
public final class FantasyNeoForgeClient {

	public FantasyNeoForgeClient(IEventBus modBus) {
		modBus.addListener(EntityRenderersEvent.RegisterLayerDefinitions.class, ModelLayerRegistry::apply);
		modBus.addListener(EntityRenderersEvent.RegisterRenderers.class, EntityRendererRegistry::apply);
		modBus.addListener(RegisterGuiLayersEvent.class, HudElementRegistry::apply);
		modBus.addListener(RegisterFluidModelsEvent.class, FluidRenderingRegistry::apply);
		modBus.addListener(RegisterClientPayloadHandlersEvent.class, ClientPlayNetworking::register);

		// Unlike the mod-bus registration events above, these game-bus listeners fire repeatedly
		// during play.
		var game = NeoForge.EVENT_BUS;
		// Fires the listeners registered on ClientTickEvents.END_CLIENT_TICK.
		game.addListener(ClientTickEvent.Post.class, e ->
			ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(Minecraft.getInstance())));

		// Mirrors Fabric's ClientPlayConnectionEvents across the NeoForge session boundary.
		game.addListener(ClientPlayerNetworkEvent.LoggingIn.class, e -> {
			Minecraft mc = Minecraft.getInstance();
			// JOIN listeners run only when a connection exists; if it is null at login, join is
			// skipped for that session and no listener is told.
			if (mc.getConnection() != null) {
				ClientPlayConnectionEvents.JOIN.listeners()
					.forEach(l -> l.onPlayReady(mc.getConnection(), ClientPlayNetworking::send, mc));
			}
		});
		game.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> {
			Minecraft mc = Minecraft.getInstance();
			// Unlike login, there is no null check here, so DISCONNECT listeners may receive a
			// null handler when no connection remains.
			ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(mc.getConnection(), mc));
		});

		// Routes custom world geometry submission into the Fabric-style hook.
		game.addListener(SubmitCustomGeometryEvent.class, e -> {
			// One context is built per event and shared by every COLLECT_SUBMITS listener, so all
			// of them submit into the same pose stack and collector.
			LevelRenderContext ctx =
				new LevelRenderContext(e.getLevelRenderState(), e.getPoseStack(), e.getSubmitNodeCollector());
			LevelRenderEvents.COLLECT_SUBMITS.listeners().forEach(l -> l.collectSubmits(ctx));
		});
	}
}
