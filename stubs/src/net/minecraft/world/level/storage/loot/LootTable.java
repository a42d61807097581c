// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/** A loot table: its pools. */
public class LootTable {
    /** A table as its JSON writes it: the pools (the table's "type" is not kept). */
    public static final com.mojang.serialization.Codec<LootTable> DIRECT_CODEC =
            com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
                    LootPool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(LootTable::getPools)
            ).apply(i, LootTable::new));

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

    /** Rolls every pool whose conditions hold: each roll takes one entry whose conditions hold, at random by weight. */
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
            for (int i = 0, rolls = pool.getRolls().value().getInt(context); i < rolls; i++) {
                List<net.minecraft.world.level.storage.loot.entries.LootItem> entries =
                        pool.getEntries().stream().filter(e -> e.canRun(context)).toList();
                int total = entries.stream().mapToInt(e -> Math.max(0, e.getWeight())).sum();
                if (total <= 0) break;
                int pick = random.nextInt(total);
                for (net.minecraft.world.level.storage.loot.entries.LootItem entry : entries) {
                    pick -= Math.max(0, entry.getWeight());
                    if (pick >= 0) continue;
                    net.minecraft.world.item.ItemStack stack = entry.createItemStack(context);
                    if (!stack.isEmpty()) out.add(stack);
                    break;
                }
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
