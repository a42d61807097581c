// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payload types of one network version, and the server's handlers for them. */
public class PayloadRegistrar {
    /** Payload types the server sends to clients. */
    public static final Map<CustomPacketPayload.Type<?>, StreamCodec<?, ?>> TO_CLIENT = new ConcurrentHashMap<>();
    /** The server's handlers of payloads clients send. */
    public static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> SERVER_HANDLERS = new ConcurrentHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<?, T> codec) {
        TO_CLIENT.put(type, codec);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<?, T> codec,
                                                                        IPayloadHandler<T> handler) {
        SERVER_HANDLERS.put(type, handler);
        return this;
    }

    /** Hands a payload from a client straight to the server's handler for its type, if any. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean receiveOnServer(CustomPacketPayload payload, Player sender) {
        IPayloadHandler handler = SERVER_HANDLERS.get(payload.type());
        if (handler == null) return false;
        handler.handle(payload, IPayloadContext.of(sender));
        return true;
    }
}
