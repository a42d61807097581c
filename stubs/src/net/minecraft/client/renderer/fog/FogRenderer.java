// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.fog;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import org.joml.Vector4f;

public class FogRenderer {
    /** The fog distances for this frame: clear air out to the render distance. */
    public FogData setupFog(Camera camera, int chunkRange, DeltaTracker deltaTracker, float skyDarken, ClientLevel level) {
        FogData fog = new FogData();
        float distance = chunkRange * 16f;
        fog.environmentalStart = Float.MAX_VALUE;
        fog.environmentalEnd = Float.MAX_VALUE;
        fog.renderDistanceStart = distance - Math.min(distance * 0.1f, 64f);
        fog.renderDistanceEnd = distance;
        fog.skyEnd = distance;
        fog.cloudEnd = distance;
        return fog;
    }

    /** The fog colour for this frame, written into fogColor: the sky colour, darkened with the sky. */
    public void computeFogColor(Camera camera, float partialTicks, ClientLevel level, int renderDistance,
                                float darkenWorldAmount, Vector4f fogColor) {
        float light = 1f - darkenWorldAmount;
        fogColor.set(0.75f * light, 0.85f * light, 1f * light, 1f);
    }
}
