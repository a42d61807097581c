// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

/** An entity that can have an owner (tamed animals and the like). */
public interface OwnableEntity {
    /** The owner, or null when it has none. */
    EntityReference<LivingEntity> getOwnerReference();
}
