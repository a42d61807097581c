// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition {
    /** Builds a condition; pools and functions take these. */
    interface Builder {
        LootItemCondition build();
    }
}
