// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** What a trade asks for: an item and a count. */
public class ItemCost {
    /** Written as {"id": item id, "count": n}. */
    public static final com.mojang.serialization.Codec<ItemCost> CODEC =
            com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
                    net.minecraft.core.registries.BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemCost::item),
                    com.mojang.serialization.Codec.INT.fieldOf("count").forGetter(ItemCost::count)
            ).apply(i, ItemCost::new));

    private final Item item;
    private final int count;

    public ItemCost(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item item() {
        return item;
    }

    public int count() {
        return count;
    }

    /** A fresh stack of the asked item and count. */
    public ItemStack itemStack() {
        return new ItemStack(item, count);
    }

    /** Whether the stack is the asked item (its count is not checked). */
    public boolean test(ItemStack stack) {
        return stack.is(item);
    }
}
