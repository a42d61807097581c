// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

/** The registries a server reloads with its data packs (loot tables...). */
public class ReloadableServerRegistries {
    public static class Holder {
        private final RegistryAccess registries;

        public Holder(RegistryAccess registries) {
            this.registries = registries;
        }

        /** The loot table of that id; an unknown id gives an empty table. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return registries.lookup(Registries.LOOT_TABLE).flatMap(r -> r.getOptional(key))
                    .orElseGet(() -> LootTable.lootTable().build());
        }
    }
}
