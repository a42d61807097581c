/*
 * Creates the mod's items and registers them in the game's item registry under the jrhfantasy
 * namespace, keeping each one in a public static field or in one of two maps keyed by elf
 * profession. register() is the single entry point. It works through coins, food, a custom
 * pickaxe, indestructible items, building deeds and spawn eggs, and every item passes through the
 * private register helper, which puts the registry key on the item properties before the factory
 * builds the item. Most spawn eggs come from three helpers that differ only in the entity type and
 * the extra entity data stored on the egg. Some items register only when DevTools.DEV_TOOLS is
 * set, so their fields can stay null. Block and entity fields are read while register() runs, so
 * those registrations must already have happened.
 */
package com.soldelio.jrhfantasy.registry;

import com.soldelio.jrhfantasy.entity.dwarf.item.BuildingDeedItem;
import com.soldelio.jrhfantasy.entity.dwarf.item.DeedShopDeedItem;
import com.soldelio.jrhfantasy.entity.dwarf.item.EngineeringBayDeedItem;
import com.soldelio.jrhfantasy.entity.dwarf.item.OutpostDeedItem;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.item.ElvenDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.EndShipDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.FortDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.FortificationDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.GreatWallDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.GreatWallTowerDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.LibrarianShopDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.LibraryDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.OfficeDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.PillagerTowerDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.ProfessionShopDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.ShipItem;
import com.soldelio.jrhfantasy.entity.elf.item.ShopDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.ShrineDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.TavernDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.TenguTempleDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.TheaterDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.TownCenterDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.TradeOfficeDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.WagonItem;
import com.soldelio.jrhfantasy.entity.elf.item.WellDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.WoodenShipDeedItem;
import com.soldelio.jrhfantasy.entity.elf.structure.OfficeGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShops;
import com.soldelio.jrhfantasy.gate.DevBridge;
import com.soldelio.jrhfantasy.item.DevBorePickaxeItem;
import com.soldelio.jrhfantasy.item.MagicCarpetItem;
import com.soldelio.jrhfantasy.item.PhylacteryItem;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.Foods;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.Block;

/**
 * Item registry: coins, food, tools, deeds and spawn eggs.
 */
public final class ModItems {
    /**
     * Static holder only. Every Item field below stays null until register() assigns it, and the
     * dev-only fields stay null for good when dev tools are off, so nothing should read them
     * before registration.
     */
    private ModItems() {}

    /**
     * Assigned only when DevTools.DEV_TOOLS is true; otherwise it stays null, so any use must
     * check for null first.
     */
    public static Item DEV_BORE_PICKAXE;

    /**
     * These mount eggs and the species-variant eggs below are all plain registerSpawnEgg eggs,
     * each bound to its own entity type with no extra data.
     */
    public static Item UNICORN_SPAWN_EGG;
    public static Item PEGASUS_SPAWN_EGG;
    public static Item NIGHTMARE_SPAWN_EGG;

    // Species variants.
    public static Item ALICORN_SPAWN_EGG;
    public static Item ELEVATED_MULE_SPAWN_EGG;
    public static Item DONKICORNASUS_SPAWN_EGG;

    public static Item DEER_SPAWN_EGG;
    public static Item MOOSE_SPAWN_EGG;
    public static Item BEAR_SPAWN_EGG;
    public static Item TIGER_SPAWN_EGG;
    public static Item SHARK_SPAWN_EGG;
    public static Item PENGUIN_SPAWN_EGG;
    public static Item MONKEY_SPAWN_EGG;
    public static Item PIXIE_SPAWN_EGG;
    public static Item WISP_SPAWN_EGG;
    public static Item KITSUNE_SPAWN_EGG;
    public static Item BLINK_DRAKE_SPAWN_EGG;
    public static Item MIND_FLAYER_SPAWN_EGG;
    public static Item SKY_WISP_SPAWN_EGG;
    public static Item ECLIPSE_FLYTRAP_SPAWN_EGG;

    public static Item ELECTRUM_BAR;

    /**
     * The coins are plain Items that stack to 64; no behaviour is attached to them here beyond the
     * stack size.
     */
    public static Item ELECTRUM_COIN;
    public static Item EPIC_COIN;
    public static Item GOLD_COIN;
    /** The Capfolk's money. */
    public static Item GREENSTONE;
    /**
     * Built by SkyFlintItem rather than plain Item, but it stacks to 64 like the coins.
     */
    public static Item SKY_FLINT;
    /** The eclipse almanac. See {@link com.soldelio.jrhfantasy.eclipse.AlmanacItem}. */
    public static Item ALMANAC;
    public static Item CORN;
    public static Item CORN_SEEDS;
    public static Item RAW_VENISON;
    public static Item COOKED_VENISON;
    public static Item RAW_MOOSE_MEAT;
    public static Item COOKED_MOOSE_MEAT;
    public static Item GOBLIN_SPAWN_EGG;
    public static Item HOBGOBLIN_SPAWN_EGG;
    public static Item GNOLL_SPAWN_EGG;
    public static Item GNOLL_KING_SPAWN_EGG;
    public static Item DROW_SWORDSMAN_SPAWN_EGG;
    public static Item DROW_SPEARMAN_SPAWN_EGG;
    public static Item DROW_CROSSBOW_SPAWN_EGG;
    public static Item DROW_CASTER_SPAWN_EGG;
    public static Item DRIDER_SPAWN_EGG;
    public static Item ZOMBIE_ELF_SPAWN_EGG;
    public static Item ZOMBIE_DWARF_SPAWN_EGG;
    /** Blocks the deepslate pickaxe mines and drops. */
    public static final TagKey<Block> DEEPSLATE_PICKAXE_EFFECTIVE =
            TagKey.create(Registries.BLOCK,
                    Identifier.fromNamespaceAndPath("jrhfantasy", "deepslate_pickaxe_effective"));
    /**
     * Durability given to the deepslate pickaxe, matching vanilla netherite tools. The pickaxe's
     * Tool costs 1 durability per block mined, so without enchantments it lasts for about 2031
     * blocks.
     */
    private static final int NETHERITE_DURABILITY = 2031;
    /**
     * MAGIC_CARPET, PHYLACTERY and LICHS_HEART all go through indestructible(), so their dropped
     * forms resist the damage types in the indestructible_drops tag.
     */
    public static Item MAGIC_CARPET;
    public static Item PHYLACTERY;
    public static Item LICHS_HEART;
    public static Item LICH_SPAWN_EGG;

    /**
     * Registered as deed_shop, with a description about founding an Elven Blacksmith Shop; it is a
     * separate item from the dwarven DEED_SHOP_DEED.
     */
    public static Item DEED_SHOP;
    /**
     * DEED_ADMIN and DEED_FORTIFICATION are assigned only under DevTools.DEV_TOOLS and are null
     * otherwise.
     */
    public static Item DEED_ADMIN;
    public static Item DEED_FORTIFICATION;

    public static Item TAVERN_DEED;
    public static Item WELL_DEED;

    /** Founds a Librarian's Study and its librarian. */
    public static Item LIBRARIAN_SHOP_DEED;
    /** Public library: a reading anchor with no residents. */
    public static Item LIBRARY_DEED;
    /** Public shrine: a worship anchor with no residents. */
    public static Item SHRINE_DEED;
    /** A decorative End Ship hull, no treasure. */
    public static Item END_SHIP_DEED;
    /** A decorative wooden ship, upright and whole. */
    public static Item WOODEN_SHIP_DEED;
    /** A decorative pillager watchtower, empty. */
    public static Item PILLAGER_TOWER_DEED;
    /** A decorative 64-long castle wall section. */
    public static Item GREAT_WALL_DEED;
    /** A decorative rounded wall tower. */
    public static Item GREAT_WALL_TOWER_DEED;
    /** A decorative tengu temple, nobody home. */
    public static Item TENGU_TEMPLE_DEED;
    /** Public theater — stage, wings, and a matinee. */
    public static Item THEATER_DEED;

    // Offices, fortifications and town deeds.
    public static Item DEED_OFFICE_DEED;
    /**
     * The elven office deed. The dwarven one is DWARVEN_RECRUITMENT_OFFICE_DEED, which has a
     * different registry name and item class.
     */
    public static Item RECRUITMENT_OFFICE_DEED;
    /**
     * The fort uses its own FortDeedItem, while both guard tower deeds share FortificationDeedItem
     * and differ only by the Kind passed in.
     */
    public static Item FORT_DEED;
    public static Item GUARD_TOWER_DEED;
    /**
     * Registered as elven_large_guard_tower_deed, so it does not clash with
     * DWARVEN_LARGE_GUARD_TOWER_DEED, which is registered as dwarven_large_guard_tower_deed.
     */
    public static Item LARGE_GUARD_TOWER_DEED;
    public static Item TOWN_CENTER_DEED;
    public static Item TRADE_OFFICE_DEED;

    // Vehicles.
    public static Item ELVEN_SHIP;
    /**
     * ELVEN_SHIP and ELVEN_WAGON use the elf-package ShipItem and WagonItem imported above; the
     * dwarven pair uses dwarf-package classes with the same simple names.
     */
    public static Item ELVEN_WAGON;

    /**
     * A plain egg with empty entity data. The same HIGH_ELF_BLACKSMITH type also backs the
     * colonist egg and every profession egg, which differ only in the tags they store.
     */
    public static Item HIGH_ELF_BLACKSMITH_SPAWN_EGG;
    /** Colonist and guard spawn eggs. */
    public static Item HIGH_ELF_COLONIST_SPAWN_EGG;
    /**
     * The guard egg is the one elf profession egg built on the HIGH_ELF_GUARD type instead of the
     * blacksmith type.
     */
    public static Item HIGH_ELF_GUARD_SPAWN_EGG;
    public static Item BUILDING_BLASTER;
    public static Item CITY_SPAWNER;

    /**
     * Filled by register() with one deed per ProfessionShops spec, keyed by that spec's
     * profession. An EnumMap iterates in enum order and rejects a null key, and a second spec with
     * the same profession would replace the earlier entry. PROFESSION_SPAWN_EGGS gets the spec
     * eggs plus four extra professions.
     */
    public static final java.util.Map<com.soldelio.jrhfantasy.entity.elf.ElfProfession, Item> PROFESSION_SHOP_DEEDS =
            new java.util.EnumMap<>(com.soldelio.jrhfantasy.entity.elf.ElfProfession.class);
    /** Spawn eggs per elf profession. */
    public static final java.util.Map<com.soldelio.jrhfantasy.entity.elf.ElfProfession, Item> PROFESSION_SPAWN_EGGS =
            new java.util.EnumMap<>(com.soldelio.jrhfantasy.entity.elf.ElfProfession.class);

    // Dwarven infrastructure deeds — each founds one structure.
    public static Item OUTPOST_CHARTER;
    public static Item GUARD_POST_DEED;
    /**
     * A BuildingDeedItem with the "large_guard_tower" key, separate from the elven
     * LARGE_GUARD_TOWER_DEED.
     */
    public static Item DWARVEN_LARGE_GUARD_TOWER_DEED;
    public static Item STABLE_DEED;
    /**
     * Unlike OUTPOST_CHARTER, which is a BuildingDeedItem with the "fortress" key, this deed is
     * built by its own OutpostDeedItem class.
     */
    public static Item OUTPOST_DEED;

    // Dwarven shop deeds.
    public static Item DWARVEN_FLETCHER_SHOP_DEED;
    public static Item DWARVEN_FARMER_SHOP_DEED;
    public static Item DWARVEN_MASON_SHOP_DEED;
    public static Item DWARVEN_FISHERMAN_SHOP_DEED;
    public static Item DWARVEN_BUTCHER_SHOP_DEED;
    public static Item DWARVEN_LIBRARIAN_SHOP_DEED;
    public static Item DWARVEN_SHEPHERD_SHOP_DEED;
    public static Item DWARVEN_CARTOGRAPHER_SHOP_DEED;
    public static Item DWARVEN_CLERIC_SHOP_DEED;
    public static Item DWARVEN_LEATHERWORKER_SHOP_DEED;
    /**
     * The weaponsmith, armorer and blacksmith shop deeds are also dwarven BuildingDeedItems, but
     * their registry names have no dwarven_ prefix.
     */
    public static Item WEAPONSMITH_SHOP_DEED;
    public static Item ARMORER_SHOP_DEED;
    public static Item BLACKSMITH_SHOP_DEED;

    // Dwarven trader spawn eggs, one per trade.
    public static Item FLETCHER_DWARF_SPAWN_EGG;
    public static Item FARMER_DWARF_SPAWN_EGG;
    public static Item MASON_DWARF_SPAWN_EGG;
    public static Item FISHERMAN_DWARF_SPAWN_EGG;
    public static Item BUTCHER_DWARF_SPAWN_EGG;
    public static Item LIBRARIAN_DWARF_SPAWN_EGG;
    public static Item SHEPHERD_DWARF_SPAWN_EGG;
    public static Item CARTOGRAPHER_DWARF_SPAWN_EGG;
    public static Item CLERIC_DWARF_SPAWN_EGG;
    public static Item LEATHERWORKER_DWARF_SPAWN_EGG;

    /**
     * The engineering bay and the deed shop get their own item classes, while the castle and the
     * dwarven recruitment office reuse BuildingDeedItem.
     */
    public static Item ENGINEERING_BAY_DEED;
    public static Item CASTLE_DEED;
    public static Item DWARVEN_RECRUITMENT_OFFICE_DEED;
    /**
     * The dwarven Deed Shop deed, built by DeedShopDeedItem. It is not DEED_SHOP, the elven
     * blacksmith-shop deed.
     */
    public static Item DEED_SHOP_DEED;
    public static Item ENGINEER_DWARF_SPAWN_EGG;
    public static Item RECRUITER_DWARF_SPAWN_EGG;
    /**
     * Built from the fully qualified dwarf-package ShipItem and WagonItem, not the elf classes
     * imported above.
     */
    public static Item DWARVEN_SHIP;
    public static Item DWARVEN_WAGON;
    /**
     * The warrior egg has its own entity type, while the blacksmith, armorer and weaponsmith dwarf
     * eggs are TRADER_DWARF eggs that differ only in their Variant string.
     */
    public static Item WARRIOR_DWARF_SPAWN_EGG;
    public static Item BLACKSMITH_DWARF_SPAWN_EGG;
    public static Item ARMORER_DWARF_SPAWN_EGG;
    public static Item WEAPONSMITH_DWARF_SPAWN_EGG;
    public static Item ARCHITECT_DWARF_SPAWN_EGG;
    /**
     * Carries a Tool component built in register(), with durability NETHERITE_DURABILITY.
     */
    public static Item DEEPSLATE_PICKAXE;

    /**
     * Each giant egg is bound to its own entity type with empty entity data.
     */
    public static Item HILL_GIANT_SPAWN_EGG;
    public static Item FROST_GIANT_SPAWN_EGG;
    public static Item STORM_GIANT_SPAWN_EGG;
    public static Item STONE_GIANT_SPAWN_EGG;
    public static Item FIRE_GIANT_SPAWN_EGG;

    /** Makes the item resist the damage types in {@link #INDESTRUCTIBLE_DROPS}. */
    private static Item.Properties indestructible(Item.Properties props) {
        // delayedComponent builds the DamageResistant value later from a registry lookup, because
        // damage types and their tags are data-driven and cannot be resolved while items are being
        // constructed. getOrThrow fails at that later point if the indestructible_drops tag is
        // missing. The same properties object is returned so the call can be chained.
        return props.delayedComponent(DataComponents.DAMAGE_RESISTANT,
                ctx -> new DamageResistant(ctx.lookupOrThrow(Registries.DAMAGE_TYPE)
                        .getOrThrow(INDESTRUCTIBLE_DROPS)));
    }

    /**
     * Must run exactly once, after ModBlocks and ModEntities (including EclipseEntities) have
     * filled their fields, and before the item registry is frozen. A second call would try to
     * register every name again, and the registry rejects duplicate keys. Each assignment
     * registers the item and stores it in one step.
     */
    public static void register() {
        // Dev tool: the bore pickaxe registers only with dev tools enabled.
        if (DevTools.DEV_TOOLS) {
            // Goes through registerDevItem, the public entry that simply delegates to register.
            DEV_BORE_PICKAXE = registerDevItem("dev_bore_pickaxe", DevBorePickaxeItem::new,
                    new Item.Properties().stacksTo(1));
        }

        // Coins
        EPIC_COIN = register("epic_coin", Item::new, new Item.Properties().stacksTo(64));
        ELECTRUM_COIN = register("electrum_coin", Item::new, new Item.Properties().stacksTo(64));
        GOLD_COIN = register("gold_coin", Item::new, new Item.Properties().stacksTo(64));
        GREENSTONE = register("greenstone", Item::new, new Item.Properties().stacksTo(64));
        SKY_FLINT = register("sky_flint", com.soldelio.jrhfantasy.eclipse.SkyFlintItem::new, new Item.Properties().stacksTo(64));
        // Both eclipse items are built by their own classes. The almanac stacks to 1, while
        // everything else in this group stacks to 64.
        ALMANAC = register("almanac", com.soldelio.jrhfantasy.eclipse.AlmanacItem::new, new Item.Properties().stacksTo(1));

        ELECTRUM_BAR = register("electrum_bar", Item::new, new Item.Properties().stacksTo(64));

        // Crops
        CORN = register("corn", Item::new, new Item.Properties());

        // Game meat, with mutton and beef food values.
        RAW_VENISON = register("raw_venison", Item::new, new Item.Properties().food(Foods.MUTTON));
        // Each meat takes its hunger and saturation from the vanilla Foods constant named here, so
        // changing those constants changes these items too.
        COOKED_VENISON = register("cooked_venison", Item::new, new Item.Properties().food(Foods.COOKED_MUTTON));
        RAW_MOOSE_MEAT = register("raw_moose_meat", Item::new, new Item.Properties().food(Foods.BEEF));
        COOKED_MOOSE_MEAT = register("cooked_moose_meat", Item::new, new Item.Properties().food(Foods.COOKED_BEEF));

        // The factory reads ModBlocks.CORN when this line runs, so blocks must already be
        // registered or the seeds would receive null. useItemDescriptionPrefix keeps the item's
        // translation key under the item prefix.
        CORN_SEEDS = register("corn_seeds",
                props -> new CornSeedsItem(ModBlocks.CORN, props),
                new Item.Properties().useItemDescriptionPrefix());

        // Deepslate pickaxe: mines and drops the deepslate tag at speed 70,
        // with netherite durability.
        HolderGetter<Block> blocks = BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK);
        // The tag comes from the block registry's bootstrap registration lookup, because block
        // tags are not loaded yet and the named set is filled in once tags are bound. With
        // Tool(rules, 1.0F, 1, true), blocks in the tag mine at speed 70 and drop their loot;
        // every other block uses the default speed 1.0 with no drop rule; each block mined costs 1
        // durability; and true lets it break blocks in creative mode.
        Tool deepslateTool = new Tool(List.of(
                Tool.Rule.minesAndDrops(blocks.getOrThrow(DEEPSLATE_PICKAXE_EFFECTIVE), 70.0F)),
                1.0F, 1, true);
        // durability() also sets the stack size to 1, so no stacksTo call is needed here.
        DEEPSLATE_PICKAXE = register("deepslate_pickaxe", Item::new,
                new Item.Properties().durability(NETHERITE_DURABILITY)
                        .component(DataComponents.TOOL, deepslateTool));

        // Giant and mind flayer spawn eggs.
        HILL_GIANT_SPAWN_EGG = registerSpawnEgg("hill_giant_spawn_egg", ModEntities.HILL_GIANT);
        // The mind flayer egg is registered among the giant eggs with the same plain helper; where
        // a registration sits in this method changes only its order, not its name.
        MIND_FLAYER_SPAWN_EGG = registerSpawnEgg("mind_flayer_spawn_egg", ModEntities.MIND_FLAYER);
        FROST_GIANT_SPAWN_EGG = registerSpawnEgg("frost_giant_spawn_egg", ModEntities.FROST_GIANT);
        STORM_GIANT_SPAWN_EGG = registerSpawnEgg("storm_giant_spawn_egg", ModEntities.STORM_GIANT);
        STONE_GIANT_SPAWN_EGG = registerSpawnEgg("stone_giant_spawn_egg", ModEntities.STONE_GIANT);
        FIRE_GIANT_SPAWN_EGG = registerSpawnEgg("fire_giant_spawn_egg", ModEntities.FIRE_GIANT);

        // Eclipse creature spawn eggs; EclipseEntities registers before this runs.
        SKY_WISP_SPAWN_EGG = registerSpawnEgg("sky_wisp_spawn_egg", com.soldelio.jrhfantasy.eclipse.EclipseEntities.SKY_WISP);
        ECLIPSE_FLYTRAP_SPAWN_EGG = registerSpawnEgg("eclipse_flytrap_spawn_egg", com.soldelio.jrhfantasy.eclipse.EclipseEntities.ECLIPSE_FLYTRAP);

        // Magic Carpet — indestructible.
        MAGIC_CARPET = register("magic_carpet", MagicCarpetItem::new,
                indestructible(new Item.Properties().stacksTo(1)));

        // Phylactery — indestructible.
        PHYLACTERY = register("phylactery", PhylacteryItem::new,
                indestructible(new Item.Properties().stacksTo(1)));
        // Lich's heart — indestructible, and it stacks.
        LICHS_HEART = register("lichs_heart", Item::new,
                indestructible(new Item.Properties().stacksTo(64)));

        // A plain egg. It does not get indestructible() like the phylactery and the heart above.
        LICH_SPAWN_EGG = registerSpawnEgg("lich_spawn_egg", ModEntities.LICH);

        // Elven Blacksmith spawn egg.
        HIGH_ELF_BLACKSMITH_SPAWN_EGG = register("high_elf_blacksmith_spawn_egg", SpawnEggItem::new,
                new Item.Properties().component(DataComponents.ENTITY_DATA,
                        TypedEntityData.of(ModEntities.HIGH_ELF_BLACKSMITH, new CompoundTag())));

        // Shop-seed deed — founds an Elven Blacksmith Shop and its two smiths.
        DEED_SHOP = register("deed_shop",
                p -> new ShopDeedItem(p, ChatFormatting.BLUE,
                        "Founds an Elven Blacksmith Shop and its two smiths"),
                new Item.Properties().stacksTo(64));

        // Placeholder deeds, not yet implemented: dev tools only.
        if (DevTools.DEV_TOOLS) {
            // ElvenDeedItem receives only a colour and a description string here, and the "not yet
            // implemented" text goes into the item itself.
            DEED_ADMIN = register("deed_admin",
                    p -> new ElvenDeedItem(p, ChatFormatting.GOLD, "Elven administrative deed (not yet implemented)"),
                    new Item.Properties().stacksTo(64));

            DEED_FORTIFICATION = register("deed_fortification",
                    p -> new ElvenDeedItem(p, ChatFormatting.RED, "Elven fortification deed (not yet implemented)"),
                    new Item.Properties().stacksTo(64));
        }

        // Dev items are installed through the bridge only with dev tools enabled.
        if (DevTools.DEV_TOOLS) {
            // Passes a fully qualified class name as a string, so this class has no compile-time
            // reference to that dev class. What install does with the name is decided inside
            // DevBridge.
            DevBridge.install("com.soldelio.jrhfantasy.dev.DevItems");
        }

        // Town anchors: the tavern (evening) and the well (midday).
        TAVERN_DEED = register("tavern_deed",
                p -> new TavernDeedItem(p, ChatFormatting.AQUA,
                        "Raises an Elven Tavern and sets the town's evening anchor"),
                new Item.Properties().stacksTo(64));

        // Each deed factory receives properties that already carry the registry id, then adds its
        // own ChatFormatting colour and description string; only the class and these two values
        // differ from one deed to the next.
        WELL_DEED = register("well_deed",
                p -> new WellDeedItem(p, ChatFormatting.DARK_AQUA,
                        "Raises an Elven Well and sets the town's midday anchor"),
                new Item.Properties().stacksTo(64));

        // The Librarian's Study and its librarian.
        LIBRARIAN_SHOP_DEED = register("elven_librarian_shop_deed",
                p -> new LibrarianShopDeedItem(p, ChatFormatting.LIGHT_PURPLE,
                        "Founds a Librarian's Study and its librarian"),
                new Item.Properties().stacksTo(64));

        // Public anchors with no residents.
        LIBRARY_DEED = register("library_deed",
                p -> new LibraryDeedItem(p, ChatFormatting.DARK_PURPLE,
                        "Raises a public Elven Library (a reading anchor, no residents)"),
                new Item.Properties().stacksTo(64));
        SHRINE_DEED = register("shrine_deed",
                p -> new ShrineDeedItem(p, ChatFormatting.YELLOW,
                        "Raises a public Elven Shrine (a worship anchor, no residents)"),
                new Item.Properties().stacksTo(64));

        // Decorative End Ship: the hull only, no treasure.
        END_SHIP_DEED = register("end_ship_deed",
                p -> new EndShipDeedItem(p, ChatFormatting.LIGHT_PURPLE,
                        "Raises a decorative End Ship -- the hull only, no treasure"),
                new Item.Properties().stacksTo(64));

        // Decorative wooden ship.
        WOODEN_SHIP_DEED = register("wooden_ship_deed",
                p -> new WoodenShipDeedItem(p, ChatFormatting.GOLD,
                        "Raises a decorative wooden ship -- upright and whole, nothing aboard"),
                new Item.Properties().stacksTo(64));

        // Decorative pillager watchtower: empty.
        PILLAGER_TOWER_DEED = register("pillager_tower_deed",
                p -> new PillagerTowerDeedItem(p, ChatFormatting.DARK_GRAY,
                        "Raises a decorative pillager watchtower -- empty, no treasure and no pillagers"),
                new Item.Properties().stacksTo(64));

        // Decorative 64-long castle wall section.
        GREAT_WALL_DEED = register("great_wall_deed",
                p -> new GreatWallDeedItem(p, ChatFormatting.GRAY,
                        "Raises a decorative 64-long castle wall section -- merlons, timber bracing, walkable top"),
                new Item.Properties().stacksTo(64));

        // Decorative rounded wall tower.
        GREAT_WALL_TOWER_DEED = register("great_wall_tower_deed",
                p -> new GreatWallTowerDeedItem(p, ChatFormatting.DARK_AQUA,
                        "Raises a decorative rounded wall tower -- door facing you, walkway at the wall's height"),
                new Item.Properties().stacksTo(64));

        // Decorative tengu temple.
        TENGU_TEMPLE_DEED = register("tengu_temple_deed",
                p -> new TenguTempleDeedItem(p, ChatFormatting.RED,
                        "Raises a decorative tengu temple -- 11,093 blocks, and nobody home"),
                new Item.Properties().stacksTo(64));

        // Public theater.
        THEATER_DEED = register("theater_deed",
                p -> new TheaterDeedItem(p, ChatFormatting.DARK_RED,
                        "Raises a public Elven Theater (stage, wings, and a matinee)"),
                new Item.Properties().stacksTo(64));

        // Elven shop deeds and spawn eggs, one of each per ProfessionShops spec.
        for (ProfessionShops.Spec spec : ProfessionShops.all().values()) {
            // Upper-cases only the first character for the description: an id of "fletcher" gives
            // "Fletcher", so the text reads "Founds an Elven Fletcher's shop and its resident". An
            // empty id would make substring(0, 1) throw. Locale.ROOT keeps the result independent
            // of the system locale.
            String pretty = spec.id().substring(0, 1).toUpperCase(java.util.Locale.ROOT) + spec.id().substring(1);
            // Registers under elven_<id>_shop_deed, for example elven_fletcher_shop_deed, so the
            // id must be a valid lowercase path or Identifier rejects it. A spec id of "librarian"
            // would collide with the elven_librarian_shop_deed registered above. The lambda
            // captures this iteration's spec and pretty and runs immediately inside register.
            PROFESSION_SHOP_DEEDS.put(spec.profession(), register("elven_" + spec.id() + "_shop_deed",
                    p -> new ProfessionShopDeedItem(p, ChatFormatting.DARK_GREEN,
                            "Founds an Elven " + pretty + "'s shop and its resident", spec.profession()),
                    new Item.Properties().stacksTo(64)));
            // The egg name is built from spec.id(), while the stored EggProfession comes from
            // profession().name(), so the two strings need not match.
            PROFESSION_SPAWN_EGGS.put(spec.profession(), registerProfessionEgg(
                    "high_elf_" + spec.id() + "_spawn_egg", spec.profession()));
        }

        // Extra profession spawn eggs.
        for (var prof : new com.soldelio.jrhfantasy.entity.elf.ElfProfession[]{
                ElfProfession.ARMORER, ElfProfession.LIBRARIAN,
                ElfProfession.TOOLSMITH, ElfProfession.EXPEDITION_MASTER}) {
            // Adds eggs for four more professions, naming each from its lowercased enum constant;
            // for example, EXPEDITION_MASTER gives high_elf_expedition_master_spawn_egg. If a
            // ProfessionShops spec had an id equal to one of these lowercase names, the same
            // registry name would be registered twice and fail, and the map entry for that
            // profession would be replaced.
            PROFESSION_SPAWN_EGGS.put(prof, registerProfessionEgg(
                    "high_elf_" + prof.name().toLowerCase(java.util.Locale.ROOT) + "_spawn_egg", prof));
        }

        // The Deed Office.
        DEED_OFFICE_DEED = register("deed_office_deed",
                p -> new OfficeDeedItem(p, ChatFormatting.GREEN,
                        "Founds the Elven Deed Office -- the Architect sells every deed for raw materials",
                        com.soldelio.jrhfantasy.entity.elf.structure.OfficeGenerator.Office.DEED_OFFICE),
                new Item.Properties().stacksTo(64));

        // The Recruitment Office.
        RECRUITMENT_OFFICE_DEED = register("elven_recruitment_office_deed",
                p -> new OfficeDeedItem(p, ChatFormatting.DARK_GREEN,
                        "Founds the Elven Recruitment Office -- the recruiter sells hands and guards",
                        com.soldelio.jrhfantasy.entity.elf.structure.OfficeGenerator.Office.RECRUITMENT_OFFICE),
                new Item.Properties().stacksTo(64));

        // Colonist egg (dev tools only): a High Elf with the colonist skin.
        CompoundTag colonistTag = new CompoundTag();
        colonistTag.putBoolean("ColonistSkin", true);
        if (DevTools.DEV_TOOLS) {
            // A HIGH_ELF_BLACKSMITH egg whose entity data stores ColonistSkin=true instead of an
            // EggProfession string.
            HIGH_ELF_COLONIST_SPAWN_EGG = register("high_elf_colonist_spawn_egg", SpawnEggItem::new,
                    new Item.Properties().component(DataComponents.ENTITY_DATA,
                            TypedEntityData.of(ModEntities.HIGH_ELF_BLACKSMITH, colonistTag)));
        }

        // Guard egg.
        CompoundTag guardTag = new CompoundTag();
        // Stores the constant's name, "GUARD", under the same EggProfession key that
        // registerProfessionEgg writes, but the egg is built on the HIGH_ELF_GUARD type.
        guardTag.putString("EggProfession", ElfProfession.GUARD.name());
        HIGH_ELF_GUARD_SPAWN_EGG = register("high_elf_guard_spawn_egg", SpawnEggItem::new,
                new Item.Properties().component(DataComponents.ENTITY_DATA,
                        TypedEntityData.of(ModEntities.HIGH_ELF_GUARD, guardTag)));

        // Fortifications: the fort and the guard towers.
        FORT_DEED = register("fort_deed",
                p -> new FortDeedItem(p, ChatFormatting.DARK_BLUE,
                        "Raises the 33x33 garden-courtyard Elven Fort garrisoned by four guards"),
                new Item.Properties().stacksTo(64));
        // Uses Kind.GUARD_TOWER; the large tower below uses the same class with
        // Kind.LARGE_GUARD_TOWER.
        GUARD_TOWER_DEED = register("guard_tower_deed",
                p -> new FortificationDeedItem(p, ChatFormatting.GRAY,
                        "Raises a 9x9 Elven Guard Tower watched by two guards",
                        FortificationDeedItem.Kind.GUARD_TOWER),
                new Item.Properties().stacksTo(64));
        // The elven_ prefix keeps this name distinct from dwarven_large_guard_tower_deed, which is
        // registered later.
        LARGE_GUARD_TOWER_DEED = register("elven_large_guard_tower_deed",
                p -> new FortificationDeedItem(p, ChatFormatting.DARK_GRAY,
                        "Raises a 13x13 Elven Large Guard Tower watched by three guards",
                        FortificationDeedItem.Kind.LARGE_GUARD_TOWER),
                new Item.Properties().stacksTo(64));

        // Town deeds.
        TOWN_CENTER_DEED = register("town_center_deed",
                p -> new TownCenterDeedItem(p, ChatFormatting.LIGHT_PURPLE,
                        "Founds an elven town: raises the rune pillar that becomes its center"),
                new Item.Properties().stacksTo(64));
        // Built by its own TradeOfficeDeedItem, not by the OfficeDeedItem that the deed and
        // recruitment offices share.
        TRADE_OFFICE_DEED = register("trade_office_deed",
                p -> new TradeOfficeDeedItem(p, ChatFormatting.GOLD,
                        "Raises the Trade Office + Expedition Master -- the colonization capstone"),
                new Item.Properties().stacksTo(64));

        // The elven fleet: one ship and one wagon.
        ELVEN_SHIP = register("elven_ship", ShipItem::new, new Item.Properties().stacksTo(1));
        // The ship and the wagon each stack to 1.
        ELVEN_WAGON = register("elven_wagon", WagonItem::new, new Item.Properties().stacksTo(1));

        // Hostile spawn eggs.
        GOBLIN_SPAWN_EGG = registerSpawnEgg("goblin_spawn_egg", ModEntities.GOBLIN);
        // Hostile eggs are plain registerSpawnEgg eggs, one per entity type, with empty entity
        // data.
        HOBGOBLIN_SPAWN_EGG = registerSpawnEgg("hobgoblin_spawn_egg", ModEntities.HOBGOBLIN);
        DROW_SWORDSMAN_SPAWN_EGG = registerSpawnEgg("drow_swordsman_spawn_egg", ModEntities.DROW_SWORDSMAN);
        DROW_SPEARMAN_SPAWN_EGG = registerSpawnEgg("drow_spearman_spawn_egg", ModEntities.DROW_SPEARMAN);
        DROW_CROSSBOW_SPAWN_EGG = registerSpawnEgg("drow_crossbow_spawn_egg", ModEntities.DROW_CROSSBOW);
        DROW_CASTER_SPAWN_EGG = registerSpawnEgg("drow_caster_spawn_egg", ModEntities.DROW_CASTER);
        DRIDER_SPAWN_EGG = registerSpawnEgg("drider_spawn_egg", ModEntities.DRIDER);
        ZOMBIE_ELF_SPAWN_EGG = registerSpawnEgg("zombie_elf_spawn_egg", ModEntities.ZOMBIE_ELF);
        ZOMBIE_DWARF_SPAWN_EGG = registerSpawnEgg("zombie_dwarf_spawn_egg", ModEntities.ZOMBIE_DWARF);
        GNOLL_SPAWN_EGG = registerSpawnEgg("gnoll_spawn_egg", ModEntities.GNOLL);
        GNOLL_KING_SPAWN_EGG = registerSpawnEgg("gnoll_king_spawn_egg", ModEntities.GNOLL_KING);

        // Mount spawn eggs.
        UNICORN_SPAWN_EGG = registerSpawnEgg("unicorn_spawn_egg", ModEntities.UNICORN);
        // Bound to the PEGASUS type with no extra data; the species variants below also each have
        // their own type rather than a stored variant.
        PEGASUS_SPAWN_EGG = registerSpawnEgg("pegasus_spawn_egg", ModEntities.PEGASUS);
        NIGHTMARE_SPAWN_EGG = registerSpawnEgg("nightmare_spawn_egg", ModEntities.NIGHTMARE);

        // Species variants: separate items.
        ALICORN_SPAWN_EGG = registerSpawnEgg("alicorn_spawn_egg", ModEntities.ALICORN);
        ELEVATED_MULE_SPAWN_EGG = registerSpawnEgg("elevated_mule_spawn_egg", ModEntities.ELEVATED_MULE);
        DONKICORNASUS_SPAWN_EGG = registerSpawnEgg("donkicornasus_spawn_egg", ModEntities.DONKICORNASUS);

        // Wildlife spawn eggs.
        DEER_SPAWN_EGG = registerSpawnEgg("deer_spawn_egg", ModEntities.DEER);
        // The wildlife eggs follow the same pattern as the hostile eggs: one type each and an
        // empty tag.
        MOOSE_SPAWN_EGG = registerSpawnEgg("moose_spawn_egg", ModEntities.MOOSE);
        BEAR_SPAWN_EGG = registerSpawnEgg("bear_spawn_egg", ModEntities.BEAR);
        TIGER_SPAWN_EGG = registerSpawnEgg("tiger_spawn_egg", ModEntities.TIGER);
        SHARK_SPAWN_EGG = registerSpawnEgg("shark_spawn_egg", ModEntities.SHARK);
        PENGUIN_SPAWN_EGG = registerSpawnEgg("penguin_spawn_egg", ModEntities.PENGUIN);
        MONKEY_SPAWN_EGG = registerSpawnEgg("monkey_spawn_egg", ModEntities.MONKEY);
        PIXIE_SPAWN_EGG = registerSpawnEgg("pixie_spawn_egg", ModEntities.PIXIE);
        BLINK_DRAKE_SPAWN_EGG = registerSpawnEgg("blink_drake_spawn_egg", ModEntities.BLINK_DRAKE);
        WISP_SPAWN_EGG = registerSpawnEgg("wisp_spawn_egg", ModEntities.WISP);
        KITSUNE_SPAWN_EGG = registerSpawnEgg("kitsune_spawn_egg", ModEntities.KITSUNE);

        // Dwarven infrastructure deeds — each item founds one structure.
        OUTPOST_CHARTER = register("outpost_charter",
                props -> new BuildingDeedItem(props, "fortress", "Founds a Dwarven Outpost"),
                new Item.Properties().stacksTo(64));
        // BuildingDeedItem takes a structure key and a description. The key, "guard_post" here, is
        // what tells these deeds apart; the charter above passes "fortress".
        GUARD_POST_DEED = register("guard_post_deed",
                props -> new BuildingDeedItem(props, "guard_post", "Founds a Dwarven Guard Post"),
                new Item.Properties().stacksTo(64));
        DWARVEN_LARGE_GUARD_TOWER_DEED = register("dwarven_large_guard_tower_deed",
                props -> new BuildingDeedItem(props, "large_guard_tower", "Founds a Large Guard Tower"),
                new Item.Properties().stacksTo(64));
        STABLE_DEED = register("stable_deed",
                props -> new BuildingDeedItem(props, "stable", "Founds a Stable"),
                new Item.Properties().stacksTo(64));
        // OutpostDeedItem is built through a plain constructor reference, with no structure key or
        // text passed here.
        OUTPOST_DEED = register("outpost_deed", OutpostDeedItem::new, new Item.Properties().stacksTo(64));

        // Dwarven shop deeds.
        DWARVEN_FLETCHER_SHOP_DEED = register("dwarven_fletcher_shop_deed",
                props -> new BuildingDeedItem(props, "fletcher_shop", "Founds a Fletcher Shop"),
                new Item.Properties().stacksTo(64));
        // Each dwarven shop deed passes a <trade>_shop key, for example "farmer_shop", and its
        // registry name carries the dwarven_ prefix.
        DWARVEN_FARMER_SHOP_DEED = register("dwarven_farmer_shop_deed",
                props -> new BuildingDeedItem(props, "farmer_shop", "Founds a Farmer Shop"),
                new Item.Properties().stacksTo(64));
        DWARVEN_MASON_SHOP_DEED = register("dwarven_mason_shop_deed",
                props -> new BuildingDeedItem(props, "mason_shop", "Founds a Mason Shop"),
                new Item.Properties().stacksTo(64));
        DWARVEN_FISHERMAN_SHOP_DEED = register("dwarven_fisherman_shop_deed",
                props -> new BuildingDeedItem(props, "fisherman_shop", "Founds a Fisherman Shop"),
                new Item.Properties().stacksTo(64));
        DWARVEN_BUTCHER_SHOP_DEED = register("dwarven_butcher_shop_deed",
                props -> new BuildingDeedItem(props, "butcher_shop", "Founds a Butcher Shop"),
                new Item.Properties().stacksTo(64));
        DWARVEN_LIBRARIAN_SHOP_DEED = register("dwarven_librarian_shop_deed",
                props -> new BuildingDeedItem(props, "librarian_shop", "Founds a Librarian Shop"),
                new Item.Properties().stacksTo(64));
        DWARVEN_SHEPHERD_SHOP_DEED = register("dwarven_shepherd_shop_deed",
                props -> new BuildingDeedItem(props, "shepherd_shop", "Founds a Shepherd Shop"),
                new Item.Properties().stacksTo(64));
        DWARVEN_CARTOGRAPHER_SHOP_DEED = register("dwarven_cartographer_shop_deed",
                props -> new BuildingDeedItem(props, "cartographer_shop", "Founds a Cartographer Shop"),
                new Item.Properties().stacksTo(64));
        DWARVEN_CLERIC_SHOP_DEED = register("dwarven_cleric_shop_deed",
                props -> new BuildingDeedItem(props, "cleric_shop", "Founds a Cleric Shop"),
                new Item.Properties().stacksTo(64));
        DWARVEN_LEATHERWORKER_SHOP_DEED = register("dwarven_leatherworker_shop_deed",
                props -> new BuildingDeedItem(props, "leatherworker_shop", "Founds a Leatherworker Shop"),
                new Item.Properties().stacksTo(64));
        // Same pattern as the shop deeds above, but this deed, the armorer deed and the blacksmith
        // deed are registered without the dwarven_ prefix.
        WEAPONSMITH_SHOP_DEED = register("weaponsmith_shop_deed",
                props -> new BuildingDeedItem(props, "weaponsmith_shop", "Founds a Weaponsmith Shop"),
                new Item.Properties().stacksTo(64));
        ARMORER_SHOP_DEED = register("armorer_shop_deed",
                props -> new BuildingDeedItem(props, "armorer_shop", "Founds an Armorer Shop"),
                new Item.Properties().stacksTo(64));
        BLACKSMITH_SHOP_DEED = register("blacksmith_shop_deed",
                props -> new BuildingDeedItem(props, "blacksmith_shop", "Founds a Blacksmith Shop"),
                new Item.Properties().stacksTo(64));

        // The Deed Shop.
        DEED_SHOP_DEED = register("deed_shop_deed", DeedShopDeedItem::new,
                new Item.Properties().stacksTo(64));

        // Engineering bay, castle and recruitment office.
        ENGINEERING_BAY_DEED = register("engineering_bay_deed", EngineeringBayDeedItem::new,
                new Item.Properties().stacksTo(64));
        // The castle reuses BuildingDeedItem with the "castle" key, while the engineering bay
        // above has its own class.
        CASTLE_DEED = register("castle_deed",
                props -> new BuildingDeedItem(props, "castle", "Founds a Dwarven Castle"),
                new Item.Properties().stacksTo(64));
        // The dwarven counterpart of RECRUITMENT_OFFICE_DEED, built as a BuildingDeedItem with the
        // "recruitment_office" key rather than as an OfficeDeedItem.
        DWARVEN_RECRUITMENT_OFFICE_DEED = register("dwarven_recruitment_office_deed",
                props -> new BuildingDeedItem(props, "recruitment_office", "Founds a Recruitment Office"),
                new Item.Properties().stacksTo(64));
        WARRIOR_DWARF_SPAWN_EGG = registerSpawnEgg("warrior_dwarf_spawn_egg", ModEntities.WARRIOR_DWARF);
        // The Variant strings are lowercase trade words matching the registry name, here
        // "blacksmith" for blacksmith_dwarf_spawn_egg.
        BLACKSMITH_DWARF_SPAWN_EGG = registerVariantEgg("blacksmith_dwarf_spawn_egg", "blacksmith");
        ARMORER_DWARF_SPAWN_EGG = registerVariantEgg("armorer_dwarf_spawn_egg", "armorer");
        WEAPONSMITH_DWARF_SPAWN_EGG = registerVariantEgg("weaponsmith_dwarf_spawn_egg", "weaponsmith");

        // The architect, engineer and recruiter dwarves each have their own entity type, so they
        // use plain eggs with no Variant.
        ARCHITECT_DWARF_SPAWN_EGG = registerSpawnEgg("architect_dwarf_spawn_egg", ModEntities.ARCHITECT_DWARF);
        ENGINEER_DWARF_SPAWN_EGG = registerSpawnEgg("engineer_dwarf_spawn_egg", ModEntities.ENGINEER_DWARF);
        RECRUITER_DWARF_SPAWN_EGG = registerSpawnEgg("recruiter_dwarf_spawn_egg", ModEntities.RECRUITER_DWARF);
        // Fully qualified because the imported ShipItem and WagonItem are the elf classes; these
        // are the dwarf-package classes with the same simple names.
        DWARVEN_SHIP = register("dwarven_ship", com.soldelio.jrhfantasy.entity.dwarf.item.ShipItem::new,
                new Item.Properties().stacksTo(1));
        DWARVEN_WAGON = register("dwarven_wagon", com.soldelio.jrhfantasy.entity.dwarf.item.WagonItem::new,
                new Item.Properties().stacksTo(1));

        // These ten trader eggs follow the smith eggs above: each Variant string equals the trade
        // word in its registry name, so fletcher_dwarf_spawn_egg stores "fletcher".
        FLETCHER_DWARF_SPAWN_EGG = registerVariantEgg("fletcher_dwarf_spawn_egg", "fletcher");
        FARMER_DWARF_SPAWN_EGG = registerVariantEgg("farmer_dwarf_spawn_egg", "farmer");
        MASON_DWARF_SPAWN_EGG = registerVariantEgg("mason_dwarf_spawn_egg", "mason");
        FISHERMAN_DWARF_SPAWN_EGG = registerVariantEgg("fisherman_dwarf_spawn_egg", "fisherman");
        BUTCHER_DWARF_SPAWN_EGG = registerVariantEgg("butcher_dwarf_spawn_egg", "butcher");
        LIBRARIAN_DWARF_SPAWN_EGG = registerVariantEgg("librarian_dwarf_spawn_egg", "librarian");
        SHEPHERD_DWARF_SPAWN_EGG = registerVariantEgg("shepherd_dwarf_spawn_egg", "shepherd");
        CARTOGRAPHER_DWARF_SPAWN_EGG = registerVariantEgg("cartographer_dwarf_spawn_egg", "cartographer");
        CLERIC_DWARF_SPAWN_EGG = registerVariantEgg("cleric_dwarf_spawn_egg", "cleric");
        LEATHERWORKER_DWARF_SPAWN_EGG = registerVariantEgg("leatherworker_dwarf_spawn_egg", "leatherworker");
    }

    /** A trader dwarf egg: which trade steps out of it is the stored Variant. */
    private static Item registerVariantEgg(String name, String variant) {
        // A new tag is made for each call, so each egg gets its own CompoundTag.
        CompoundTag tag = new CompoundTag();
        tag.putString("Variant", variant);
        // Every variant egg uses the TRADER_DWARF type and only the Variant string differs; for
        // example, registerVariantEgg("mason_dwarf_spawn_egg", "mason") stores Variant="mason".
        return register(name, SpawnEggItem::new, new Item.Properties()
                .component(DataComponents.ENTITY_DATA,
                        TypedEntityData.of(ModEntities.TRADER_DWARF, tag)));
    }

    /**
     * The entity type is read when this is called, so the matching ModEntities field must already
     * be set. The empty tag adds no data beyond the type.
     */
    private static Item registerSpawnEgg(String name, EntityType<?> type) {
        return register(name, SpawnEggItem::new, new Item.Properties()
                .component(DataComponents.ENTITY_DATA, TypedEntityData.of(type, new CompoundTag())));
    }

    /** {@code #jrhfantasy:indestructible_drops}: the damage types indestructible items resist. */
    private static final TagKey<net.minecraft.world.damagesource.DamageType> INDESTRUCTIBLE_DROPS =
            TagKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "indestructible_drops"));

    private static Item registerProfessionEgg(String name,
                                              com.soldelio.jrhfantasy.entity.elf.ElfProfession profession) {
        // Stores the profession's enum name under EggProfession, so ElfProfession.ARMORER gives
        // "ARMORER". The value keeps its upper case, unlike the lowercase registry name.
        CompoundTag tag = new CompoundTag();
        tag.putString("EggProfession", profession.name());
        // All profession eggs share the HIGH_ELF_BLACKSMITH type, and only their EggProfession
        // value tells them apart.
        return register(name, SpawnEggItem::new, new Item.Properties().component(DataComponents.ENTITY_DATA,
                TypedEntityData.of(ModEntities.HIGH_ELF_BLACKSMITH, tag)));
    }

    /** Public registration entry point for dev items. */
    public static Item registerDevItem(String name, Function<Item.Properties, Item> factory, Item.Properties base) {
        // Delegates unchanged, so callers outside this class get the same jrhfantasy namespace, id
        // handling and duplicate-name rules as the private register.
        return register(name, factory, base);
    }

    /**
     * Every registration in this class ends here. It builds the key jrhfantasy:<name>, lets the
     * factory build the item, and returns the registered instance.
     */
    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties base) {
        // Identifier rejects a name containing characters that are not allowed in a path, such as
        // upper case.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        // setId must come before the factory runs, because the Item constructor reads the id from
        // the properties it receives.
        Item item = factory.apply(base.setId(key));
        // The registry rejects a key that is already registered, so each name may pass through
        // here only once per run.
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }
}
