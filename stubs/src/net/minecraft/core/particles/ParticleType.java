// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.particles;

/** A kind of particle, named by its id. */
public class ParticleType<T extends ParticleOptions> {
    private final String name;

    public ParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
