// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.component;

import net.minecraft.world.item.component.WrittenBookContent;

/** The kinds of data an item stack can carry. */
public class DataComponents {
    /**
     * Each key here is only a name, with no codec and no entry in any registry. In the game,
     * component types are registered, so keys with the same name are the same registered object,
     * not two equal records.
     */
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT =
            new DataComponentType<>("minecraft:written_book_content");
    public static final DataComponentType<net.minecraft.world.level.block.entity.BannerPatternLayers> BANNER_PATTERNS =
            new DataComponentType<>("minecraft:banner_patterns");
    public static final DataComponentType<net.minecraft.world.item.component.ItemContainerContents> CONTAINER =
            new DataComponentType<>("minecraft:container");
    public static final DataComponentType<net.minecraft.world.item.component.ItemAttributeModifiers> ATTRIBUTE_MODIFIERS =
            new DataComponentType<>("minecraft:attribute_modifiers");
    public static final DataComponentType<net.minecraft.world.item.alchemy.PotionContents> POTION_CONTENTS =
            new DataComponentType<>("minecraft:potion_contents");

    public static final DataComponentType<net.minecraft.world.item.component.TypedEntityData<net.minecraft.world.entity.EntityType<?>>> ENTITY_DATA =
            new DataComponentType<>("minecraft:entity_data");

    public static final DataComponentType<net.minecraft.world.item.enchantment.ItemEnchantments> ENCHANTMENTS =
            new DataComponentType<>("minecraft:enchantments");

    public static final DataComponentType<java.util.List<net.minecraft.world.item.ItemStack>> CHARGED_PROJECTILES =
            new DataComponentType<>("minecraft:charged_projectiles");
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("minecraft:damage");
    public static final DataComponentType<net.minecraft.world.item.component.CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data");
    public static final DataComponentType<net.minecraft.network.chat.Component> ITEM_NAME = new DataComponentType<>("minecraft:item_name");
    public static final DataComponentType<net.minecraft.world.item.component.CookingFuel> COOKING_FUEL = new DataComponentType<>("minecraft:cooking_fuel");
    public static final DataComponentType<net.minecraft.world.level.saveddata.maps.MapId> MAP_ID = new DataComponentType<>("minecraft:map_id");
    public static final DataComponentType<net.minecraft.world.item.component.DamageResistant> DAMAGE_RESISTANT =
            new DataComponentType<>("minecraft:damage_resistant");
    public static final DataComponentType<net.minecraft.world.item.component.Tool> TOOL =
            new DataComponentType<>("minecraft:tool");
}
