// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/** A client-side particle: position, velocity, gravity and a lifetime. */
public abstract class Particle {
    protected final ClientLevel level;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected float gravity;
    protected float friction = 0.98f;
    protected boolean hasPhysics = true;
    protected int age;
    protected int lifetime;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.lifetime = 20;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    /** Moves by the velocity, applies gravity and friction, and ends at the lifetime. */
    public void tick() {
        if (age++ >= lifetime) {
            removed = true;
            return;
        }
        yd -= 0.04 * gravity;
        x += xd;
        y += yd;
        z += zd;
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public boolean isAlive() {
        return !removed;
    }
}
