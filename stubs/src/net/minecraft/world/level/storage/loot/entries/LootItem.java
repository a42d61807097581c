// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.SetComponentsFunction;

/** A pool entry that yields one item, passed through its functions. */
public class LootItem {
    private final Item item;
    private final List<SetComponentsFunction> functions;

    private LootItem(Item item, List<SetComponentsFunction> functions) {
        this.item = item;
        this.functions = List.copyOf(functions);
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    /** The stack this entry yields. */
    public ItemStack createItemStack() {
        ItemStack stack = new ItemStack(item);
        for (SetComponentsFunction f : functions) stack = f.apply(stack);
        return stack;
    }

    public static class Builder {
        private final Item item;
        private final List<SetComponentsFunction> functions = new ArrayList<>();

        private Builder(Item item) {
            this.item = item;
        }

        public Builder apply(SetComponentsFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        public LootItem build() {
            return new LootItem(item, functions);
        }
    }
}
