// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.particles;

/** What a particle is: its type and any data it carries. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
