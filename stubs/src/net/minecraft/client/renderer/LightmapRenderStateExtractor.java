// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.LightmapRenderState;
import org.joml.Vector3f;

public class LightmapRenderStateExtractor {
    /** Fills the lightmap state for this frame: plain white sky light. */
    public void extract(LightmapRenderState state, float partialTicks) {
        state.skyLightColor = new Vector3f(1f, 1f, 1f);
    }
}
