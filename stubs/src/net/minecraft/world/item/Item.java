// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** The item that places each block, filled as block items are made. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    protected final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    /** The block's item, or the air item when it has none. */
    public static Item byBlock(Block block) {
        Item item = BY_BLOCK.get(block);
        return item != null ? item : Items.AIR;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Properties properties() {
        return properties;
    }

    /** The largest stack of this item. */
    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    /** item.<namespace>.<path> of the item's id (block.… for block-described items). */
    public String getDescriptionId() {
        if (properties.id == null) return "item.unregistered";
        return properties.id.identifier().toLanguageKey(properties.blockDescription ? "block" : "item");
    }

    @Override
    public String toString() {
        return properties.id == null ? "Item{?}" : properties.id.identifier().toString();
    }

    /** An item's settings, built by chained calls. */
    public static class Properties {
        public ResourceKey<Item> id;
        public int maxStackSize = 64;
        public int maxDamage;
        public boolean blockDescription;
        public FoodProperties food;
        public Item craftRemainder;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescription = true;
            return this;
        }

        public Properties useItemDescriptionPrefix() {
            this.blockDescription = false;
            return this;
        }

        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }

        /** What is left in hand after using one (a bowl after soup). */
        public Properties usingConvertsTo(Item item) {
            this.craftRemainder = item;
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftRemainder = item;
            return this;
        }
    }

    public static class TooltipContext {
    }
}
