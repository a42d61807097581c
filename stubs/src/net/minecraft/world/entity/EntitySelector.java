// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

public class EntitySelector {
    public static final java.util.function.Predicate<net.minecraft.world.entity.Entity> NO_SPECTATORS = e -> !e.isSpectator();
}
