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

    /** Rolls every pool whose conditions hold: each roll takes one entry at random. */
    public it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> getRandomItems(LootParams params) {
        return roll(params, params.getLevel().getRandom());
    }

    /** The same, with the entry picks drawn from a random seeded with seed. */
    public it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> getRandomItems(LootParams params, long seed) {
        return roll(params, net.minecraft.util.RandomSource.create(seed));
    }

    private it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> roll(LootParams params,
            net.minecraft.util.RandomSource random) {
        it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> out =
                new it.unimi.dsi.fastutil.objects.ObjectArrayList<>();
        LootContext context = new LootContext.Builder(params).create(java.util.Optional.empty());
        for (LootPool pool : pools) {
            if (!pool.getConditions().stream().allMatch(c -> c.test(context))) continue;
            var entries = pool.getEntries();
            if (entries.isEmpty()) continue;
            for (int i = 0; i < pool.getRolls().value().getInt(); i++) {
                net.minecraft.world.item.ItemStack stack = entries.get(random.nextInt(entries.size())).createItemStack();
                if (!stack.isEmpty()) out.add(stack);
            }
        }
        return out;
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
