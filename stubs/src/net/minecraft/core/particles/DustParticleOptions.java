// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.particles;

public class DustParticleOptions implements ParticleOptions {
    private static final ParticleType<DustParticleOptions> DUST = new ParticleType<>("dust");
    private final int color;
    private final float scale;

    public DustParticleOptions(int color, float scale) {
        this.color = color;
        // The scale is kept as given; the game clamps it to 0.01..4.
        this.scale = scale;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return DUST;
    }

    public int getColor() {
        return color;
    }

    public float getScale() {
        return scale;
    }
}
