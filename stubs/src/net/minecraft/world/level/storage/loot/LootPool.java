// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue;

/** One pool of a loot table: how many rolls, the conditions on the whole pool, and its entries. */
public class LootPool {
    private static final Identifier ITEM_ENTRY = Identifier.withDefaultNamespace("item");

    /** An entry by its "type"; the stand-in knows minecraft:item entries. */
    private static final Codec<LootItem> ENTRY_CODEC = Identifier.CODEC.dispatch("type", e -> ITEM_ENTRY,
            type -> type.equals(ITEM_ENTRY) ? LootItem.CODEC : new MapCodec<LootItem>() {
                public <T> DataResult<T> encode(LootItem input, DynamicOps<T> ops, T map) {
                    return DataResult.error(() -> "Unknown loot entry type " + type);
                }

                public <T> DataResult<LootItem> decode(DynamicOps<T> ops, T map) {
                    return DataResult.error(() -> "Unknown loot entry type " + type);
                }
            });

    /** A pool as a table's JSON writes it: rolls, entries and conditions (each condition read by its registered type). */
    public static final Codec<LootPool> CODEC = RecordCodecBuilder.create(i -> i.group(
            NumberProvider.CODEC.fieldOf("rolls").forGetter(p -> p.rolls.value()),
            ENTRY_CODEC.listOf().fieldOf("entries").forGetter(p -> p.entries),
            LootItemCondition.TYPED_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(p -> p.conditions)
    ).apply(i, (rolls, entries, conditions) -> new LootPool(Holder.direct(rolls), conditions, entries)));

    /**
     * This stub's pool has no functions or bonus rolls, unlike the game's pool, which applies
     * both. Its codec reads only rolls, entries and conditions, so a table's functions and
     * bonus_rolls fields are passed over without an error.
     */
    private final Holder<? extends NumberProvider> rolls;
    private final List<LootItemCondition> conditions;
    private final List<LootItem> entries;

    private LootPool(Holder<? extends NumberProvider> rolls, List<LootItemCondition> conditions, List<LootItem> entries) {
        this.rolls = rolls;
        this.conditions = List.copyOf(conditions);
        this.entries = List.copyOf(entries);
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public Holder<? extends NumberProvider> getRolls() {
        return rolls;
    }

    public List<LootItemCondition> getConditions() {
        return conditions;
    }

    public List<LootItem> getEntries() {
        return entries;
    }

    public static class Builder {
        private Holder<? extends NumberProvider> rolls = Holder.direct(new ConstantValue(1));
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
