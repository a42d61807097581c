// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.multiplayer.prediction;

import net.minecraft.network.protocol.Packet;

public interface PredictiveAction {
    Packet<?> predict(int sequence);
}
