// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public static final int NO_OUTLINE = 0;

    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public boolean isInvisible;
    public boolean displayFireAnimation;
    public int lightCoords = 0xF000F0;
    public int outlineColor = NO_OUTLINE;
}
