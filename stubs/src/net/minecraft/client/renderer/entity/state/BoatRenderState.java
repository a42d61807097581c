// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

public class BoatRenderState extends EntityRenderState {
    public float yRot;
    public float hurtTime;
    public float damageTime;
    public float bubbleAngle;
}
