// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Sends payloads from the server; in one process they go straight to the client's handlers. */
public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        ClientPacketDistributor.receiveOnClient(payload, IPayloadContext.of(player));
        for (CustomPacketPayload p : more) ClientPacketDistributor.receiveOnClient(p, IPayloadContext.of(player));
    }
}
