// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.state;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class LightmapRenderState {
    public Vector3fc skyLightColor = new Vector3f(1f, 1f, 1f);
}
