// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    /** Payload channels the server announced it can receive. */
    private final Set<CustomPacketPayload.Type<?>> channels = ConcurrentHashMap.newKeySet();

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels.contains(type);
    }

    public void addChannel(CustomPacketPayload.Type<?> type) {
        channels.add(type);
    }
}
