// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.protocol.game;

public record ClientboundSoundPacket(net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> sound, net.minecraft.sounds.SoundSource source, double x, double y, double z, float volume, float pitch, long seed) implements net.minecraft.network.protocol.Packet<Object> {
}
