/*
 * Routes serverbound play payloads to handlers registered per payload type, and sends payloads
 * back to players. registerGlobalReceiver keeps the first handler for a type. receive, which
 * PayloadTypeRegistry installs as the handler for every serverbound type, looks that handler up
 * and gives it a Context built around the sending server player; the Context's responseSender
 * replies to that same player.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server-side play networking; serverbound payloads registered via
 *  {@link PayloadTypeRegistry} are dispatched here. */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();
        ServerPlayer player();
        PacketSender responseSender();
    }

    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // putIfAbsent keeps an existing handler, so a second registration for the same type
        // returns false and changes nothing.
        return HANDLERS.putIfAbsent(type, handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // A null connection gives false rather than a NullPointerException; otherwise the result
        // is whether the connection has the payload's channel.
        return player.connection != null && player.connection.hasChannel(type);
    }

    static PacketSender sender(ServerPlayer player) {
        return payload -> send(player, payload);
    }

    /** Hands a received payload to its registered handler when sent by a server player. */
    @SuppressWarnings("unchecked")
    static void receive(CustomPacketPayload payload, IPayloadContext ctx) {
        PlayPayloadHandler handler = HANDLERS.get(payload.type());
        // A payload with no registered handler, or whose context player is not a ServerPlayer, is
        // dropped without any signal.
        if (handler != null && ctx.player() instanceof ServerPlayer sp) {
            handler.receive(payload, new Context() {
                @Override public MinecraftServer server() { return sp.level().getServer(); }
                @Override public ServerPlayer player() { return sp; }
                @Override public PacketSender responseSender() { return sender(sp); }
            });
        }
    }
}
