// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.protocol.game;

public record ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, net.minecraft.world.item.ItemStack itemStack) implements net.minecraft.network.protocol.Packet<Object> {
}
