// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.SetComponentsFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A pool entry that yields one item, passed through its functions; weight sets how often it is picked. */
public class LootItem {
    /**
     * The fields of a minecraft:item entry in a table's JSON: name, weight (1), conditions and
     * functions (each read by its registered type). Functions set from code (setComponent) are not written.
     */
    public static final MapCodec<LootItem> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.<Item>comapFlatMap(id -> BuiltInRegistries.ITEM.containsKey(id)
                    ? DataResult.success(BuiltInRegistries.ITEM.getValue(id)) : DataResult.error(() -> "Unknown item " + id),
                    BuiltInRegistries.ITEM::getKey).fieldOf("name").forGetter(e -> e.item),
            Codec.INT.optionalFieldOf("weight", 1).forGetter(e -> e.weight),
            LootItemCondition.TYPED_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(e -> e.conditions),
            LootItemFunction.TYPED_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(e -> e.typedFunctions())
    ).apply(i, (item, weight, conditions, functions) -> new LootItem(item, weight, conditions, List.copyOf(functions))));

    private final Item item;
    /**
     * Only weight is kept per entry; entries in the game also carry a quality that, scaled by
     * luck, shifts the effective weight, and the codec here does not read it.
     */
    private final int weight;
    private final List<LootItemCondition> conditions;
    private final List<BiFunction<ItemStack, LootContext, ItemStack>> functions;

    private LootItem(Item item, int weight, List<LootItemCondition> conditions, List<BiFunction<ItemStack, LootContext, ItemStack>> functions) {
        this.item = item;
        this.weight = weight;
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
    }

    public int getWeight() {
        return weight;
    }

    /** The entry's own conditions pass. */
    public boolean canRun(LootContext context) {
        return conditions.stream().allMatch(c -> c.test(context));
    }

    private List<LootItemFunction> typedFunctions() {
        return functions.stream().filter(f -> f instanceof LootItemFunction).map(f -> (LootItemFunction) f).toList();
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    /** The stack this entry yields. */
    public ItemStack createItemStack(LootContext context) {
        ItemStack stack = new ItemStack(item);
        for (BiFunction<ItemStack, LootContext, ItemStack> f : functions) stack = f.apply(stack, context);
        return stack;
    }

    public static class Builder {
        private final Item item;
        private final List<BiFunction<ItemStack, LootContext, ItemStack>> functions = new ArrayList<>();

        private Builder(Item item) {
            this.item = item;
        }

        public Builder apply(SetComponentsFunction.Builder function) {
            SetComponentsFunction f = function.build();
            functions.add((stack, context) -> f.apply(stack));
            return this;
        }

        public LootItem build() {
            // Always weight 1 with no conditions, as this builder has only apply; the game's
            // builder can also set weight and conditions.
            return new LootItem(item, 1, List.of(), functions);
        }
    }
}
