package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;

/**
 * Fabric API's {@code ClientPlayNetworking} hook for the subset the mod uses: globally
 * registering a custom-payload handler and sending to the server. Handlers are collected here
 * and registered with NeoForge when its client payload-handler event fires on the mod bus.
 */
public final class ClientPlayNetworking {

	private ClientPlayNetworking() {}

	/** Every globally-registered client play handler, wired into NeoForge by {@link #register}. */
	static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> HANDLERS = new ConcurrentHashMap<>();

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
		CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		// The first handler per type wins. Returns false and keeps the existing handler when the
		// type is already registered.
		return HANDLERS.putIfAbsent(type, handler) == null;
	}

	/** True if there is a connection and it has the payload's channel. */
	public static boolean canSend(CustomPacketPayload.Type<?> type) {
		ClientPacketListener c = Minecraft.getInstance().getConnection();
		return c != null && c.hasChannel(type);
	}

	/** Sends a payload from the client to the server. */
	public static void send(CustomPacketPayload payload) {
		ClientPacketDistributor.sendToServer(payload);
	}

	/** Wires {@link #HANDLERS} into NeoForge's payload event; called on the mod bus. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void register(RegisterClientPayloadHandlersEvent event) {
		// Raw cast because the map loses the link between each type and its handler's payload
		// type, which registerGlobalReceiver kept. Client and player are looked up on every call,
		// so a handler sees the current player. Replies go to the server through send.
		HANDLERS.forEach((type, h) -> event.register(type, (payload, ctx) -> ((PlayPayloadHandler) h).receive(payload, new Context() {
			@Override public Minecraft client() { return Minecraft.getInstance(); }
			@Override public LocalPlayer player() { return Minecraft.getInstance().player; }
			@Override public PacketSender responseSender() { return ClientPlayNetworking::send; }
		})));
	}

	/** Fabric's play handler for the client. */
	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/** Subset of Fabric's client play context: client, local player, and a response sender. */
	public interface Context {
		Minecraft client();
		LocalPlayer player();
		PacketSender responseSender();
	}
}
