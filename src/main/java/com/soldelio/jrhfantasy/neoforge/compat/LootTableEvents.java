/*
 * Declares the MODIFY event; each listener receives a loot table's key, its builder, a
 * LootTableSource and registry lookups, and returns nothing, so it can affect the table only
 * through the builder.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootTableEvents {
    private LootTableEvents() {}

    @FunctionalInterface
    public interface Modify {
        void modifyLootTable(ResourceKey<LootTable> id, LootTable.Builder builder,
                             LootTableSource source, HolderGetter.Provider registries);
    }
    public static final Event<Modify> MODIFY = new Event<>();
}
