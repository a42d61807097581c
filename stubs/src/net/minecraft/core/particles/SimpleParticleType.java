// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.particles;

/** A particle type with no data of its own; it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String name) {
        super(name);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
