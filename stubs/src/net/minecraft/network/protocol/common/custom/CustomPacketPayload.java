// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
    public static class Type<T> {
    }
    public static class TypeAndCodec<T, U> {
    }
}
