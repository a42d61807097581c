// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.protocol;

/** A message between client and server. */
public interface Packet<T> {
}
