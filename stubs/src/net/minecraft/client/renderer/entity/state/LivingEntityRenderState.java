// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public float scale = 1f;
    public float ageScale = 1f;
    public boolean isBaby;
}
