// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

/**
 * Holds only some of the game's spawn reasons, while its two checks answer as the game's do.
 */
public enum EntitySpawnReason {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    STRUCTURE,
    BREEDING,
    MOB_SUMMONED,
    JOCKEY,
    EVENT,
    CONVERSION,
    SPAWN_ITEM_USE,
    COMMAND,
    TRIAL_SPAWNER;

    public static boolean isSpawner(EntitySpawnReason reason) {
        return reason == SPAWNER || reason == TRIAL_SPAWNER;
    }

    public static boolean ignoresLightRequirements(EntitySpawnReason reason) {
        return reason == TRIAL_SPAWNER;
    }
}
