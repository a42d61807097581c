// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.golem;

/** The snow golem. */
public class SnowGolem extends net.minecraft.world.entity.PathfinderMob {
    public SnowGolem(net.minecraft.world.entity.EntityType<? extends SnowGolem> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
