// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** What a mob can see; asked of the mob's own line of sight. */
public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public boolean hasLineOfSight(Entity target) {
        return mob.hasLineOfSight(target);
    }
}
