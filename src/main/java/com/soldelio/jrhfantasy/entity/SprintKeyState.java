package com.soldelio.jrhfantasy.entity;

import com.soldelio.jrhfantasy.neoforge.compat.PayloadTypeRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.ServerPlayConnectionEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerPlayNetworking;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

/**
 * Server-side record of whether each player holds the sprint key, as the client's
 * SprintKeyReporter sends it whenever it changes. A rider's sprint key is not seen by the server
 * otherwise; flying horses dive on it.
 */
public final class SprintKeyState {

    /** Players holding sprint; players not in the map are not holding it. */
    private static final Map<UUID, Boolean> HELD = new ConcurrentHashMap<>();

    private SprintKeyState() {
    }

    /** The client's report of its sprint key. */
    public record Payload(boolean held) implements CustomPacketPayload {

        public static final Type<Payload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("jrhfantasy", "sprint_key"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Payload> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeBoolean(p.held()),
                buf -> new Payload(buf.readBoolean()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Registers the serverbound payload and its receiver; forgets players as they leave. */
    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(Payload.TYPE, Payload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(Payload.TYPE,
                (payload, ctx) -> set(ctx.player(), payload.held()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> HELD.remove(handler.player.getUUID()));
    }

    public static void set(Player player, boolean held) {
        if (held) {
            HELD.put(player.getUUID(), Boolean.TRUE);
        } else {
            HELD.remove(player.getUUID());
        }
    }

    /** Whether the player last reported the sprint key as held. */
    public static boolean isHeld(Player player) {
        return HELD.getOrDefault(player.getUUID(), Boolean.FALSE);
    }
}
