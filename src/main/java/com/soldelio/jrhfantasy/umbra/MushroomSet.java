/*
 * Registers the mushroom block palette and three mushroom soups. register() walks the rows of
 * MushroomBlockTable in order and splits each kind field into a kind, a variety and optional
 * extras. It picks block properties and a factory for that kind, and passes them to reg. reg
 * registers the block and its item under the same jrhfantasy id, then adds them to CavernBlocks'
 * shared lists and to the B map. Boards are also kept in a local map, so that stairs of the same
 * variety can take them as their base. register() must run once before get, BENCH or the soup
 * fields are used, because until then they stay empty or null.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.FabricBlockEntityType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HugeMushroomBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.ShelfBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * The mushroom palette: every block listed in {@link MushroomBlockTable} (mushrooms, caps, stems,
 * boards and the wooden shapes, {@link Furniture}, lamps and glowmoss fabrics, the capwright's bench
 * and job-site blocks), plus the mushroom soups and stews as plain items.
 */
public final class MushroomSet {
    /**
     * Holds only static state, so no instances are made.
     */
    private MushroomSet() {}

    /** Light level of a glowcap cap block. */
    public static final int GLOWCAP_LIGHT = 4;
    /** Light level of glowmoss wool — softer than a glowcap. */
    public static final int WOOL_LIGHT = 3;
    /** A hanging lamp throws as bright as a torch. */
    public static final int LAMP_LIGHT = 14;
    /** A spore lantern gives full light. */
    public static final int SPORE_LANTERN_LIGHT = 15;
    /** 30 seconds of night vision from glowcap soup. */
    public static final int NIGHT_VISION_TICKS = 600;
    /** 5 seconds of regeneration from ambercap broth. */
    public static final int REGEN_TICKS = 100;

    /** Food values of glowcap soup and ambercap broth. */
    public static final FoodProperties CAP_SOUP = new FoodProperties.Builder()
            .nutrition(6).saturationModifier(0.6F).build();
    /** Inkcap stew: more filling, with no effect. */
    public static final FoodProperties INKCAP = new FoodProperties.Builder().nutrition(8).saturationModifier(0.7F).build();

    /** Every block registered here, by id. */
    public static final Map<String, Block> B = new LinkedHashMap<>();

    /** The capwright's bench. */
    public static Block BENCH;

    /**
     * Returns null for an unknown id, and for every id until register() has filled B.
     */
    public static Block get(String id) {
        return B.get(id);
    }

    /**
     * These stay null until register() assigns them near its end.
     */
    public static Item GLOWCAP_SOUP, INKCAP_STEW, AMBERCAP_BROTH;

    /**
     * Shared base for wooden shapes, with hardness 2.0 and blast resistance 3.0. Callers that
     * chain strength(x) replace both values with x.
     */
    static BlockBehaviour.Properties wood(MapColor colour) {
        return BlockBehaviour.Properties.of().mapColor(colour).strength(2.0F, 3.0F).sound(SoundType.WOOD);
    }

    /** The map colour of each variety; anything else reads as wool. */
    static MapColor colour(String variety) {
        // An empty variety, from a row with no second field, falls to the default and reads as
        // wool.
        return switch (variety) {
            case "glowcap" -> MapColor.COLOR_CYAN;
            case "inkcap" -> MapColor.COLOR_BLACK;
            case "ambercap" -> MapColor.GOLD;
            case "red_mushroom" -> MapColor.COLOR_RED;
            case "brown_mushroom" -> MapColor.DIRT;
            default -> MapColor.WOOL;
        };
    }

    /** Register a block plus its matching item (the given kind), and add both to the shared lists. */
    static Block reg(String name, Function<BlockBehaviour.Properties, Block> factory,
                             BlockBehaviour.Properties props, String itemKind) {
        // The block and its item share one id in the jrhfantasy namespace, so each name in the
        // table must be unique.
        ResourceKey<Block> bk = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        // The properties get the block's key before the factory runs, so the block is built
        // already knowing its id.
        Block block = Registry.register(BuiltInRegistries.BLOCK, bk, factory.apply(props.setId(bk)));
        ResourceKey<Item> ik = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        // useBlockDescriptionPrefix makes the item use the block's translation key, so only the
        // block needs a name entry.
        Item.Properties ip = new Item.Properties().setId(ik).useBlockDescriptionPrefix();
        // Doors get a DoubleHighBlockItem, which places both halves. Beds stack to one, and every
        // other kind gets a plain BlockItem.
        Item item = switch (itemKind) {
            case "door" -> new DoubleHighBlockItem(block, ip);
            case "bed" -> new BlockItem(block, ip.stacksTo(1));
            default -> new BlockItem(block, ip);
        };
        // The item goes to the shared item list, and the block goes to the shared block list and
        // to B, in table order because B is a LinkedHashMap.
        CavernBlocks.ITEMS.add(Registry.register(BuiltInRegistries.ITEM, ik, item));
        CavernBlocks.BLOCKS.add(block);
        B.put(name, block);
        return block;
    }

    /** Build the whole mushroom palette and drop it into the shared lists. */
    public static void register() {
        // Boards by variety, filled as rows are read. Stairs look up their base here, so a
        // variety's boards row must come before its stairs row.
        Map<String, Block> plank = new LinkedHashMap<>();
        for (String[] row : MushroomBlockTable.BLOCKS) {
            String name = row[0];
            // split takes a regex, so the pipe is escaped. For a value such as "small|glowcap|4",
            // kind is small, variety is glowcap and kv[2] is 4.
            String[] kv = row[1].split("\\|");
            String kind = kv[0];
            String variety = kv.length > 1 ? kv[1] : "";
            switch (kind) {
                case "small" -> {
                    // Small mushrooms need a third field with their light level. Without it, kv[2]
                    // is out of bounds and registration stops.
                    int light = Integer.parseInt(kv[2]);
                    // Names the feature the mushroom grows into, huge_ plus the variety, so
                    // glowcap points at jrhfantasy:huge_glowcap.
                    ResourceKey<Feature<?>> tree =
                            ResourceKey.create(Registries.FEATURE, Identifier.fromNamespaceAndPath("jrhfantasy", "huge_" + variety));
                    // The small mushroom has no collision and ticks randomly. It breaks instantly
                    // and pops off when pushed, and it glows at the level from its row.
                    reg(name, p -> new MushroomBlock(tree, p),
                            BlockBehaviour.Properties.of().mapColor(colour(variety)).noCollision().randomTicks().instabreak()
                                    .sound(SoundType.GRASS).lightLevel(s -> light).pushReaction(PushReaction.POPPED), "block");
                }
                // Only glowcap caps give light, at GLOWCAP_LIGHT; every other variety's cap gives
                // 0.
                case "cap" -> reg(name, HugeMushroomBlock::new,
                        BlockBehaviour.Properties.of().mapColor(colour(variety)).strength(0.2F).sound(SoundType.WOOD)
                                .lightLevel(s -> variety.equals("glowcap") ? GLOWCAP_LIGHT : 0), "block");
                // Stems ignore their variety and always use the wool map colour.
                case "stem" -> reg(name, HugeMushroomBlock::new,
                        BlockBehaviour.Properties.of().mapColor(MapColor.WOOL).strength(0.2F).sound(SoundType.WOOD), "block");
                // reg returns the block, so the boards are stored under their variety as they are
                // registered.
                case "boards" -> plank.put(variety, reg(name, Block::new,
                        wood(colour(variety)), "block"));
                case "stairs" -> {
                    // If no boards of this variety came earlier, base is null. The factory runs at
                    // once inside reg, and the call to defaultBlockState then throws.
                    Block base = plank.get(variety);
                    reg(name, p -> new StairBlock(base.defaultBlockState(), p) { },
                            wood(colour(variety)), "block");
                }
                case "slab" -> reg(name, SlabBlock::new, wood(colour(variety)), "block");
                case "fence" -> reg(name, FenceBlock::new, wood(colour(variety)), "block");
                // The gate uses the oak wood type for its open and close behaviour.
                case "fence_gate" -> reg(name, p -> new FenceGateBlock(WoodType.OAK, p),
                        wood(colour(variety)), "block");
                case "door" -> reg(name, p -> new DoorBlock(BlockSetType.OAK, p) {},
                        wood(colour(variety)).strength(3.0F).noOcclusion().pushReaction(PushReaction.POPPED), "door");
                case "trapdoor" -> reg(name, p -> new TrapDoorBlock(BlockSetType.OAK, p) {},
                        wood(colour(variety)).strength(3.0F).noOcclusion(), "block");
                case "table" -> reg(name, Furniture.Table::new, wood(colour(variety)).noOcclusion(), "block");
                case "chair" -> reg(name, Furniture.Chair::new, wood(colour(variety)).noOcclusion(), "block");
                case "cabinet" -> {
                    // The cabinet is a BarrelBlock with its own id and strength 2.5.
                    Block cab = reg(name, BarrelBlock::new,
                            wood(colour(variety)).strength(2.5F), "block");
                    ((FabricBlockEntityType) BlockEntityTypes.BARREL).addValidBlock(cab);
                }
                case "shelf" -> {
                    Block shf = reg(name, ShelfBlock::new,
                            wood(colour(variety)).noOcclusion(), "block");
                    ((FabricBlockEntityType) BlockEntityTypes.SHELF).addValidBlock(shf);
                }
                // Every bed uses the green dye colour, whatever its variety. The "bed" kind limits
                // its item stack to one.
                case "bed" -> reg(name, p -> new BedBlock(DyeColor.GREEN, p),
                        BlockBehaviour.Properties.of().mapColor(colour(variety)).sound(SoundType.WOOD).strength(0.2F)
                                .noOcclusion().pushReaction(PushReaction.POPPED), "bed");
                case "hanging_lamp" -> reg(name, LanternBlock::new,
                        BlockBehaviour.Properties.of().mapColor(colour(variety)).strength(3.5F).sound(SoundType.LANTERN)
                                .lightLevel(s -> LAMP_LIGHT).noOcclusion().pushReaction(PushReaction.POPPED), "block");
                case "gill" -> reg(name, Block::new,
                        BlockBehaviour.Properties.of().mapColor(colour(variety)).strength(0.5F).sound(SoundType.WOOD), "block");
                case "lantern" -> reg(name, Block::new,
                        BlockBehaviour.Properties.of().mapColor(colour(variety)).strength(1.0F).sound(SoundType.SHROOMLIGHT)
                                .lightLevel(s -> SPORE_LANTERN_LIGHT), "block");
                case "glowmoss_wool" -> reg(name, Block::new,
                        BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.8F)
                                .sound(SoundType.WOOL).lightLevel(s -> WOOL_LIGHT), "block");
                case "glowmoss_carpet" -> reg(name, CarpetBlock::new,
                        BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1F).sound(SoundType.WOOL), "block");
                case "glowmoss_cushion" -> reg(name, Furniture.Cushion::new,
                        BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.8F).sound(SoundType.WOOL).noOcclusion(), "block");
                // Besides the usual registration, the bench is kept in BENCH for direct access.
                case "bench" -> BENCH = reg(name, CapwrightBench.BenchBlock::new, wood(MapColor.COLOR_LIGHT_BLUE).strength(2.5F), "block");
                // Fire and crystal job sites are purple deepslate-like stone with resistance 6.0.
                // Any other variety, including an empty one, is wood at strength 2.5.
                case "jobsite" -> reg(name, Block::new,
                        (variety.equals("fire") || variety.equals("crystal")
                                ? BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(2.5F, 6.0F).sound(SoundType.DEEPSLATE)
                                : wood(MapColor.WOOD).strength(2.5F)), "block");
                // A kind not matched above stops registration with an exception that names the
                // row's kind field and the block name.
                default -> throw new IllegalStateException("JOB 289: unknown kind " + row[1] + " for " + name);
            }
        }

        // Each soup stacks to one and leaves a bowl when eaten. Glowcap soup adds
        // NIGHT_VISION_TICKS of night vision, which is 30 seconds at 20 ticks a second.
        GLOWCAP_SOUP = FarmBlocks.item("glowcap_soup", Item::new,
                new Item.Properties().stacksTo(1).usingConvertsTo(Items.BOWL)
                        .food(CAP_SOUP, Consumables.defaultFood()
                                .onConsume(new ApplyStatusEffectsConsumeEffect(
                                        new MobEffectInstance(MobEffects.NIGHT_VISION, NIGHT_VISION_TICKS)))
                                .build()));
        // Inkcap stew uses plain INKCAP food with no consume effect.
        INKCAP_STEW = FarmBlocks.item("inkcap_stew", Item::new,
                new Item.Properties().stacksTo(1).usingConvertsTo(Items.BOWL).food(INKCAP));
        // Ambercap broth shares CAP_SOUP's food values but gives REGEN_TICKS of regeneration,
        // which is 5 seconds.
        AMBERCAP_BROTH = FarmBlocks.item("ambercap_broth", Item::new,
                new Item.Properties().stacksTo(1).usingConvertsTo(Items.BOWL)
                        .food(CAP_SOUP, Consumables.defaultFood()
                                .onConsume(new ApplyStatusEffectsConsumeEffect(
                                        new MobEffectInstance(MobEffects.REGENERATION, REGEN_TICKS)))
                                .build()));

        // Runs last, after the table loop has put every block into B.
        Furniture.register();
    }
}
