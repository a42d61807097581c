// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.event;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.Event;

/** Posted for each loot table as it is loaded; listeners may change the table. */
public class LootTableLoadEvent extends Event {
    private final HolderGetter.Provider registries;
    private final ResourceKey<LootTable> key;
    private LootTable table;

    public LootTableLoadEvent(HolderGetter.Provider registries, ResourceKey<LootTable> key, LootTable table) {
        this.registries = registries;
        this.key = key;
        this.table = table;
    }

    public HolderGetter.Provider getRegistries() {
        return registries;
    }

    public ResourceKey<LootTable> getKey() {
        return key;
    }

    public LootTable getTable() {
        return table;
    }

    public void setTable(LootTable table) {
        this.table = table;
    }
}
