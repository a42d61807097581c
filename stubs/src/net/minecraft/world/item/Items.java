// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public class Items {
    /** Registers minecraft:<name> in the item registry, the id set on the properties first. */
    private static Item register(String name, java.util.function.Function<Item.Properties, Item> factory, Item.Properties properties) {
        net.minecraft.resources.ResourceKey<Item> key = net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ITEM, net.minecraft.resources.Identifier.withDefaultNamespace(name));
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
    private static Item register(String name) {
        return register(name, Item::new, new Item.Properties());
    }
    public static final Item AIR = register("air");
    public static final Item WHEAT_SEEDS = register("wheat_seeds");
    public static final Item BOWL = register("bowl");
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item FILLED_MAP = register("filled_map");
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea");
    public static final Item SHEARS = register("shears", Item::new, new Item.Properties().durability(238));
    public static final Item WHEAT = register("wheat");
    public static final Item COD = register("cod");
    public static final Item SALMON = register("salmon");
    public static final Item MELON_SLICE = register("melon_slice");
    public static final Item CHEST = register("chest");
    public static final Item SADDLE = register("saddle", Item::new, new Item.Properties().stacksTo(1));
    public static final Item WRITTEN_BOOK = register("written_book", Item::new, new Item.Properties().stacksTo(16));
    public static final Item WOODEN_AXE = register("wooden_axe", Item::new, new Item.Properties().durability(59));
    public static final Item STONE_AXE = register("stone_axe", Item::new, new Item.Properties().durability(131));
    public static final Item IRON_AXE = register("iron_axe", Item::new, new Item.Properties().durability(250));
    public static final Item GOLDEN_AXE = register("golden_axe", Item::new, new Item.Properties().durability(32));
    public static final Item DIAMOND_AXE = register("diamond_axe", Item::new, new Item.Properties().durability(1561));
    public static final Item NETHERITE_AXE = register("netherite_axe", Item::new, new Item.Properties().durability(2031));
}
