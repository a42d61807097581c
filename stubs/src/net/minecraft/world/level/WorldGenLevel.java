// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
    boolean addFreshEntityWithPassengers(net.minecraft.world.entity.Entity entity);
}
