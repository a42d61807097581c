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
    public static final Item ENDER_EYE = register("ender_eye");
    /**
     * A plain item here, so it plants nothing, unlike the game's seeds, which place the wheat
     * crop.
     */
    public static final Item WHEAT_SEEDS = register("wheat_seeds");
    public static final Item BOWL = register("bowl");
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item FILLED_MAP = register("filled_map", MapItem::new, new Item.Properties());
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea");
    public static final Item SHEARS = register("shears", Item::new, new Item.Properties().durability(238));
    public static final Item WHEAT = register("wheat");
    public static final Item COD = register("cod");
    public static final Item SALMON = register("salmon");
    public static final Item MELON_SLICE = register("melon_slice");
    /**
     * A plain item here rather than the chest block's item, so it cannot be placed and
     * Item.byBlock finds no item for the chest.
     */
    public static final Item CHEST = register("chest");
    public static final Item SADDLE = register("saddle", Item::new, new Item.Properties().stacksTo(1));
    public static final Item WRITTEN_BOOK = register("written_book", Item::new, new Item.Properties().stacksTo(16));
    /**
     * Tools here are plain items with only durability set: they have no tool or attack data and
     * useOn passes, where the game's axes strip logs.
     */
    public static final Item WOODEN_AXE = register("wooden_axe", Item::new, new Item.Properties().durability(59));
    public static final Item STONE_AXE = register("stone_axe", Item::new, new Item.Properties().durability(131));
    public static final Item IRON_AXE = register("iron_axe", Item::new, new Item.Properties().durability(250));
    public static final Item GOLDEN_AXE = register("golden_axe", Item::new, new Item.Properties().durability(32));
    public static final Item DIAMOND_AXE = register("diamond_axe", Item::new, new Item.Properties().durability(1561));
    public static final Item NETHERITE_AXE = register("netherite_axe", Item::new, new Item.Properties().durability(2031));
    /**
     * Block items here come through the plain register path without the block description prefix,
     * so ALLIUM's description id reads item.minecraft.allium where the game gives
     * block.minecraft.allium.
     */
    public static final Item ALLIUM = register("allium", p -> new BlockItem(net.minecraft.world.level.block.Blocks.ALLIUM, p), new Item.Properties());
    public static final Item AZURE_BLUET = register("azure_bluet", p -> new BlockItem(net.minecraft.world.level.block.Blocks.AZURE_BLUET, p), new Item.Properties());
    public static final Item BLUE_ORCHID = register("blue_orchid", p -> new BlockItem(net.minecraft.world.level.block.Blocks.BLUE_ORCHID, p), new Item.Properties());
    public static final Item CHERRY_LOG = register("cherry_log", p -> new BlockItem(net.minecraft.world.level.block.Blocks.CHERRY_LOG, p), new Item.Properties());
    public static final Item COAL_BLOCK = register("coal_block", p -> new BlockItem(net.minecraft.world.level.block.Blocks.COAL_BLOCK, p), new Item.Properties());
    public static final Item COBBLESTONE = register("cobblestone", p -> new BlockItem(net.minecraft.world.level.block.Blocks.COBBLESTONE, p), new Item.Properties());
    public static final Item CORNFLOWER = register("cornflower", p -> new BlockItem(net.minecraft.world.level.block.Blocks.CORNFLOWER, p), new Item.Properties());
    public static final Item DANDELION = register("dandelion", p -> new BlockItem(net.minecraft.world.level.block.Blocks.DANDELION, p), new Item.Properties());
    public static final Item DEEPSLATE_BRICKS = register("deepslate_bricks", p -> new BlockItem(net.minecraft.world.level.block.Blocks.DEEPSLATE_BRICKS, p), new Item.Properties());
    public static final Item DIORITE = register("diorite", p -> new BlockItem(net.minecraft.world.level.block.Blocks.DIORITE, p), new Item.Properties());
    public static final Item DIRT = register("dirt", p -> new BlockItem(net.minecraft.world.level.block.Blocks.DIRT, p), new Item.Properties());
    public static final Item EMERALD_BLOCK = register("emerald_block", p -> new BlockItem(net.minecraft.world.level.block.Blocks.EMERALD_BLOCK, p), new Item.Properties());
    public static final Item END_ROD = register("end_rod", p -> new BlockItem(net.minecraft.world.level.block.Blocks.END_ROD, p), new Item.Properties());
    public static final Item GLASS = register("glass", p -> new BlockItem(net.minecraft.world.level.block.Blocks.GLASS, p), new Item.Properties());
    public static final Item GLOWSTONE = register("glowstone", p -> new BlockItem(net.minecraft.world.level.block.Blocks.GLOWSTONE, p), new Item.Properties());
    public static final Item GOLD_BLOCK = register("gold_block", p -> new BlockItem(net.minecraft.world.level.block.Blocks.GOLD_BLOCK, p), new Item.Properties());
    public static final Item GRASS_BLOCK = register("grass_block", p -> new BlockItem(net.minecraft.world.level.block.Blocks.GRASS_BLOCK, p), new Item.Properties());
    public static final Item IRON_BLOCK = register("iron_block", p -> new BlockItem(net.minecraft.world.level.block.Blocks.IRON_BLOCK, p), new Item.Properties());
    public static final Item LAPIS_BLOCK = register("lapis_block", p -> new BlockItem(net.minecraft.world.level.block.Blocks.LAPIS_BLOCK, p), new Item.Properties());
    public static final Item LILY_OF_THE_VALLEY = register("lily_of_the_valley", p -> new BlockItem(net.minecraft.world.level.block.Blocks.LILY_OF_THE_VALLEY, p), new Item.Properties());
    public static final Item OAK_LOG = register("oak_log", p -> new BlockItem(net.minecraft.world.level.block.Blocks.OAK_LOG, p), new Item.Properties());
    public static final Item ORANGE_TULIP = register("orange_tulip", p -> new BlockItem(net.minecraft.world.level.block.Blocks.ORANGE_TULIP, p), new Item.Properties());
    public static final Item OXEYE_DAISY = register("oxeye_daisy", p -> new BlockItem(net.minecraft.world.level.block.Blocks.OXEYE_DAISY, p), new Item.Properties());
    public static final Item PALE_OAK_LOG = register("pale_oak_log", p -> new BlockItem(net.minecraft.world.level.block.Blocks.PALE_OAK_LOG, p), new Item.Properties());
    public static final Item PINK_TULIP = register("pink_tulip", p -> new BlockItem(net.minecraft.world.level.block.Blocks.PINK_TULIP, p), new Item.Properties());
    public static final Item POLISHED_DIORITE = register("polished_diorite", p -> new BlockItem(net.minecraft.world.level.block.Blocks.POLISHED_DIORITE, p), new Item.Properties());
    public static final Item POPPY = register("poppy", p -> new BlockItem(net.minecraft.world.level.block.Blocks.POPPY, p), new Item.Properties());
    public static final Item QUARTZ_BLOCK = register("quartz_block", p -> new BlockItem(net.minecraft.world.level.block.Blocks.QUARTZ_BLOCK, p), new Item.Properties());
    public static final Item RED_TULIP = register("red_tulip", p -> new BlockItem(net.minecraft.world.level.block.Blocks.RED_TULIP, p), new Item.Properties());
    public static final Item SEA_LANTERN = register("sea_lantern", p -> new BlockItem(net.minecraft.world.level.block.Blocks.SEA_LANTERN, p), new Item.Properties());
    public static final Item STONE_BRICKS = register("stone_bricks", p -> new BlockItem(net.minecraft.world.level.block.Blocks.STONE_BRICKS, p), new Item.Properties());
    public static final Item WHITE_TULIP = register("white_tulip", p -> new BlockItem(net.minecraft.world.level.block.Blocks.WHITE_TULIP, p), new Item.Properties());
    public static final Item BELL = register("bell", p -> new BlockItem(net.minecraft.world.level.block.Blocks.BELL, p), new Item.Properties());
    public static final Item ARROW = register("arrow");
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item BOOK = register("book");
    /**
     * Foods here carry no food properties and cannot be eaten, unlike the game's bread, beef,
     * apples, carrots and the like.
     */
    public static final Item BREAD = register("bread");
    public static final Item BRICK = register("brick");
    public static final Item COOKED_BEEF = register("cooked_beef");
    public static final Item EMERALD = register("emerald");
    public static final Item FLINT = register("flint");
    public static final Item GLASS_BOTTLE = register("glass_bottle");
    public static final Item HONEYCOMB = register("honeycomb");
    public static final Item LEATHER = register("leather");
    public static final Item MAP = register("map");
    public static final Item PAINTING = register("painting");
    public static final Item PAPER = register("paper");
    public static final Item REDSTONE = register("redstone");
    public static final Item STRING = register("string");
    public static final Item SWEET_BERRIES = register("sweet_berries");
    public static final Item WRITABLE_BOOK = register("writable_book", Item::new, new Item.Properties().stacksTo(1));
    /**
     * Plain items with durability: use passes, so the bow, rod, shield and trident here cannot
     * draw, cast, block or be thrown as in the game.
     */
    public static final Item BOW = register("bow", Item::new, new Item.Properties().durability(384));
    public static final Item FISHING_ROD = register("fishing_rod", Item::new, new Item.Properties().durability(64));
    public static final Item SHIELD = register("shield", Item::new, new Item.Properties().durability(336));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", Item::new, new Item.Properties().durability(250));
    public static final Item IRON_SPEAR = register("iron_spear", Item::new, new Item.Properties().durability(250));
    public static final Item IRON_SWORD = register("iron_sword", Item::new, new Item.Properties().durability(250));
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, new Item.Properties().durability(465));
    public static final ColorSet WOOL = ColorSet.of("wool", colour -> net.minecraft.world.level.block.Blocks.WOOL.byName(colour));
    /**
     * Dyes are plain items here, so using one on a sheep or sign does nothing.
     */
    public static final ColorSet DYE = ColorSet.of("dye", colour -> null);
    /**
     * Banners here are plain block items, unlike the game's banner items, which also place wall
     * banners.
     */
    public static final ColorSet BANNER = ColorSet.of("banner", colour -> net.minecraft.world.level.block.Blocks.BANNER.byName(colour));

    /** One item per dye colour (white_wool, red_dye, ...), each registered under <colour>_<suffix>. */
    public static final class ColorSet {
        private final java.util.Map<String, Item> byName = new java.util.LinkedHashMap<>();

        /** Block-backed sets get block items of the matching coloured blocks; others plain items. */
        static ColorSet of(String suffix, java.util.function.Function<String, net.minecraft.world.level.block.Block> blockOf) {
            ColorSet set = new ColorSet();
            for (String colour : new String[]{"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                    "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"}) {
                net.minecraft.world.level.block.Block block = blockOf.apply(colour);
                set.byName.put(colour, block != null
                        ? register(colour + "_" + suffix, p -> new BlockItem(block, p), new Item.Properties())
                        : register(colour + "_" + suffix));
            }
            return set;
        }

        public Item pick(DyeColor color) {
            return byName.get(color.name().toLowerCase(java.util.Locale.ROOT));
        }

        public Item white() { return byName.get("white"); }
        public Item red() { return byName.get("red"); }

        public java.util.List<Item> asList() {
            return java.util.List.copyOf(byName.values());
        }
    }
    /**
     * Ender pearls, fire charges and splash potions are plain items here: use and useOn pass,
     * where the game throws them or lights fire.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item FIRE_CHARGE = register("fire_charge");
    public static final Item SPLASH_POTION = register("splash_potion", Item::new, new Item.Properties().stacksTo(1));
    public static final Item WOODEN_SWORD = register("wooden_sword", Item::new, new Item.Properties().durability(59));
    public static final Item STONE_SWORD = register("stone_sword", Item::new, new Item.Properties().durability(131));

    public static final Item CARROT = register("carrot");

    public static final Item POTATO = register("potato");

    public static final Item BEETROOT = register("beetroot");

    public static final Item TRIDENT = register("trident", Item::new, new Item.Properties().durability(250));

    public static final Item DIAMOND_SWORD = register("diamond_sword", Item::new, new Item.Properties().durability(1561));

    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", Item::new, new Item.Properties().durability(1561));

    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", Item::new, new Item.Properties().durability(1561));

    public static final Item DIAMOND_HOE = register("diamond_hoe", Item::new, new Item.Properties().durability(1561));

    public static final Item NETHERITE_SWORD = register("netherite_sword", Item::new, new Item.Properties().durability(2031));

    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", Item::new, new Item.Properties().durability(2031));

    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", Item::new, new Item.Properties().durability(2031));

    public static final Item NETHERITE_HOE = register("netherite_hoe", Item::new, new Item.Properties().durability(2031));

    public static final Item PACKED_ICE = register("packed_ice", p -> new BlockItem(net.minecraft.world.level.block.Blocks.PACKED_ICE, p), new Item.Properties());
    public static final Item QUARTZ = register("quartz");
    /**
     * No equippable slot is set, so this elytra cannot be worn, unlike the game's chest-slot
     * glider.
     */
    public static final Item ELYTRA = register("elytra", Item::new, new Item.Properties().durability(432));
    public static final Item SNOWBALL = register("snowball", SnowballItem::new, new Item.Properties().stacksTo(16));


    // Named by the mod's loot tables.
    public static final Item APPLE = register("apple");
    public static final Item BONE = register("bone");
    public static final Item COAL = register("coal");
    public static final Item DIAMOND = register("diamond");
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple");
    // A horse's breeding food, with the enchanted apple.
    public static final Item GOLDEN_APPLE = register("golden_apple");
    public static final Item GOLDEN_CARROT = register("golden_carrot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item GOLDEN_HORSE_ARMOR = register("golden_horse_armor", Item::new, new Item.Properties().stacksTo(1));
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item SAND = register("sand", p -> new BlockItem(net.minecraft.world.level.block.Blocks.SAND, p), new Item.Properties());
    /**
     * A plain block item, so this torch never goes on a wall; the game's torch item also places
     * the wall torch.
     */
    public static final Item TORCH = register("torch", p -> new BlockItem(net.minecraft.world.level.block.Blocks.TORCH, p), new Item.Properties());

    static {
        // Meat, raw or cooked.
        net.minecraft.core.registries.BuiltInRegistries.ITEM.bindTag(net.minecraft.tags.ItemTags.MEAT, java.util.List.of(COOKED_BEEF, ROTTEN_FLESH));
        // The hoes.
        net.minecraft.core.registries.BuiltInRegistries.ITEM.bindTag(net.minecraft.tags.ItemTags.HOES, java.util.List.of(DIAMOND_HOE, NETHERITE_HOE));
    }
}
