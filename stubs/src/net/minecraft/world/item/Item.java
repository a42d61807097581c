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

    /** This item's entry in the item registry (a bare holder while unregistered). */
    public net.minecraft.core.Holder<Item> builtInRegistryHolder() {
        return net.minecraft.core.registries.BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public net.minecraft.network.chat.Component getName(ItemStack stack) {
        return net.minecraft.network.chat.Component.translatable(getDescriptionId());
    }

    /** item.<namespace>.<path> of the item's id (block.… for block-described items). */
    public String getDescriptionId() {
        if (properties.id == null) return "item.unregistered";
        return properties.id.identifier().toLanguageKey(properties.blockDescription ? "block" : "item");
    }

    /** Used in the air; a plain item does nothing. */
    public net.minecraft.world.InteractionResult use(net.minecraft.world.level.Level level,
                                                     net.minecraft.world.entity.player.Player player,
                                                     net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** Taken out of a crafting result by the player. */
    /** Using the item on a block; the plain item does nothing. */
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public void onCraftedBy(ItemStack stack, net.minecraft.world.entity.player.Player player) {
    }

    /** Extra tooltip lines; a plain item has none. */
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                net.minecraft.world.item.component.TooltipDisplay display,
                                java.util.function.Consumer<net.minecraft.network.chat.Component> adder,
                                TooltipFlag flag) {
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
        public net.minecraft.world.item.component.Consumable consumable;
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

        /** Food with how it is eaten. */
        public Properties food(FoodProperties food, net.minecraft.world.item.component.Consumable consumable) {
            this.food = food;
            this.consumable = consumable;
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

        /** Data every new stack of the item starts with. */
        public final java.util.Map<net.minecraft.core.component.DataComponentType<?>, Object> components = new java.util.LinkedHashMap<>();
        public net.minecraft.world.entity.EquipmentSlot equippableSlot;
        public boolean fireResistant;

        /** Data whose value needs the loaded registries; kept until a provider resolves it. */
        public final java.util.Map<net.minecraft.core.component.DataComponentType<?>, java.util.function.Function<net.minecraft.core.HolderGetter.Provider, ?>> delayedComponents = new java.util.LinkedHashMap<>();

        public <T> Properties delayedComponent(net.minecraft.core.component.DataComponentType<T> type,
                java.util.function.Function<net.minecraft.core.HolderGetter.Provider, T> value) {
            delayedComponents.put(type, value);
            return this;
        }

        public <T> Properties component(net.minecraft.core.component.DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        /** Worn in the given slot. */
        public Properties equippable(net.minecraft.world.entity.EquipmentSlot slot) {
            this.equippableSlot = slot;
            return this;
        }

        /** The item does not burn as a dropped item. */
        public Properties fireResistant() {
            this.fireResistant = true;
            return this;
        }
    }

    public static class TooltipContext {
    }
}
