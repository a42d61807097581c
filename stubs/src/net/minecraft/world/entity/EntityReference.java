// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

/**
 * Matches entities by UUID only; the entity passed to of is stored but never handed back, unlike
 * the game's reference, which can resolve it.
 */
public final class EntityReference<T> {
    private final UUID uuid;
    private T entity;

    private EntityReference(UUID uuid, T entity) {
        this.uuid = uuid;
        this.entity = entity;
    }

    public static <T extends Entity> EntityReference<T> of(T entity) {
        return new EntityReference<>(entity.getUUID(), entity);
    }

    public static <T> EntityReference<T> of(UUID uuid) {
        return new EntityReference<>(uuid, null);
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean matches(Entity other) {
        return other != null && uuid.equals(other.getUUID());
    }
}
