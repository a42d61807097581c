// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/** A loot table: its pools. */
public class LootTable {
    private final List<LootPool> pools;

    protected LootTable(List<LootPool> pools) {
        this.pools = new ArrayList<>(pools);
    }

    public static Builder lootTable() {
        return new Builder();
    }

    /** NeoForge: adds a pool to a loaded table. */
    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    public List<LootPool> getPools() {
        return pools;
    }

    public static class Builder {
        public final ImmutableList.Builder<LootPool> pools = ImmutableList.builder();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public LootTable build() {
            return new LootTable(pools.build());
        }
    }
}
