// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.client.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class ClientPacketDistributor {
    /** The client's payload handlers by type, filled by RegisterClientPayloadHandlersEvent. */
    public static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    /** Where payloads sent to the server go; in one process the launcher points this at the server's handlers. */
    public static Consumer<CustomPacketPayload> toServer = payload -> { };

    public static void sendToServer(CustomPacketPayload payload) {
        toServer.accept(payload);
    }

    /** Hands a payload from the server straight to the client's handler for its type, if any. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean receiveOnClient(CustomPacketPayload payload, IPayloadContext context) {
        IPayloadHandler handler = HANDLERS.get(payload.type());
        if (handler == null) return false;
        handler.handle(payload, context);
        return true;
    }
}
