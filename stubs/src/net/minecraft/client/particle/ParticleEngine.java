// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the live particles and ticks them. */
public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public void add(Particle particle) {
        particles.add(particle);
    }

    public void tick() {
        for (Particle p : List.copyOf(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    public int count() {
        return particles.size();
    }
}
