// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue;

/** One pool of a loot table: how many rolls, the conditions on the whole pool, and its entries. */
public class LootPool {
    private final Holder<ConstantValue> rolls;
    private final List<LootItemCondition> conditions;
    private final List<LootItem> entries;

    private LootPool(Holder<ConstantValue> rolls, List<LootItemCondition> conditions, List<LootItem> entries) {
        this.rolls = rolls;
        this.conditions = List.copyOf(conditions);
        this.entries = List.copyOf(entries);
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public Holder<ConstantValue> getRolls() {
        return rolls;
    }

    public List<LootItemCondition> getConditions() {
        return conditions;
    }

    public List<LootItem> getEntries() {
        return entries;
    }

    public static class Builder {
        private Holder<ConstantValue> rolls = Holder.direct(new ConstantValue(1));
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItem> entries = new ArrayList<>();

        public Builder setRolls(Holder<ConstantValue> rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public Builder add(LootItem.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(rolls, conditions, entries);
        }
    }
}
