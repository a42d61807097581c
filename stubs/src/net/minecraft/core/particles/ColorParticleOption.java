// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.particles;

public class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final int color;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, int color) {
        this.type = type;
        this.color = color;
    }

    /** An opaque colour from 0..1 channels. */
    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float r, float g, float b) {
        int argb = 0xFF000000 | (Math.round(r * 255.0F) << 16) | (Math.round(g * 255.0F) << 8) | Math.round(b * 255.0F);
        return new ColorParticleOption(type, argb);
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }

    public int getColor() {
        return color;
    }
}
