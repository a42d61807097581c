/*
 * Single-method sink for custom payloads; ServerPlayNetworking.sender builds one that sends to a
 * fixed player.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface PacketSender {
    void sendPacket(CustomPacketPayload payload);
}
