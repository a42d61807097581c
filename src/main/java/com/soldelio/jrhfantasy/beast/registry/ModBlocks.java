package com.soldelio.jrhfantasy.beast.registry;

import com.soldelio.jrhfantasy.beast.block.DragonHeadBlock;
import com.soldelio.jrhfantasy.beast.block.DragonWallHeadBlock;

import java.util.ArrayList;
import java.util.List;

import com.soldelio.jrhfantasy.neoforge.compat.FabricBlockEntityType;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;

/**
 * The mod's own dragon-head blocks: floor + wall variants for each colour (red/green/blue),
 * built on the vanilla {@link SkullBlock.Types#DRAGON} type, plus their head items.
 *
 * <p>Each block gets its {@link ResourceKey} id before registration, each head {@link Item}
 * gets {@code useBlockDescriptionPrefix()} + an id, and every block is added to
 * {@code BlockEntityTypes.SKULL} so the vanilla skull block entity drives it.
 */
public final class ModBlocks {
    private ModBlocks() {}

    /**
     * Filled by floor() and wall() in registration order; the addValidBlock loop and all() both
     * read this list, so a head block registered some other way would never be added to the skull
     * type.
     */
    private static final List<Block> BLOCKS = new ArrayList<>();
    private static final List<Item> HEAD_ITEMS = new ArrayList<>();

    /** The registered dragon-head blocks (floor + wall) per colour. */
    public static Block RED_DRAGON_HEAD, RED_DRAGON_WALL_HEAD;
    public static Block GREEN_DRAGON_HEAD, GREEN_DRAGON_WALL_HEAD;
    public static Block BLUE_DRAGON_HEAD, BLUE_DRAGON_WALL_HEAD;
    /** Whether every head block was added to {@code BlockEntityTypes.SKULL}. */
    public static boolean SKULL_ACCEPTS_OUR_HEADS;

    /** The registered head items ({@code red/green/blue_dragon_head}). */
    public static java.util.List<Item> headItems() { return java.util.List.copyOf(HEAD_ITEMS); }

    /** Every registered dragon-head {@link Block} (floor + wall). */
    public static java.util.List<Block> all() { return java.util.List.copyOf(BLOCKS); }

    /**
     * Blocks must be registered before the addValidBlock loop, which only sees what is already in
     * BLOCKS, and before headItem, which needs both blocks of each colour.
     */
    public static void register() {
        RED_DRAGON_HEAD      = floor("red_dragon_head");
        RED_DRAGON_WALL_HEAD = wall("red_dragon_wall_head");
        GREEN_DRAGON_HEAD      = floor("green_dragon_head");
        GREEN_DRAGON_WALL_HEAD = wall("green_dragon_wall_head");
        BLUE_DRAGON_HEAD      = floor("blue_dragon_head");
        BLUE_DRAGON_WALL_HEAD = wall("blue_dragon_wall_head");

        // Add every head block to the vanilla skull block entity type; without the Fabric
        // mixin, addValidBlock throws an AssertionError.
        boolean skullAcceptsOurs;
        // One try around the whole loop: if the first call throws, no later block is added, and
        // the flag then covers all six blocks together.
        try {
            for (Block b : BLOCKS) {
                ((FabricBlockEntityType) BlockEntityTypes.SKULL).addValidBlock(b);
            }
            skullAcceptsOurs = true;
        } catch (AssertionError notMixedIn) {
            skullAcceptsOurs = false;
            com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] Fabric BlockEntityTypeMixin is NOT applied here (" + notMixedIn.getMessage() + "), so the six dragon head blocks were NOT added to BlockEntityTypes.SKULL and placing one would throw. This is expected in the headless gate ONLY -- in the game that mixin is declared \"required\": true.");
        }
        // Assigned once, after the try, so the field holds either true or false and is never left
        // half-set.
        SKULL_ACCEPTS_OUR_HEADS = skullAcceptsOurs;
        headItem("red_dragon_head",      RED_DRAGON_HEAD,      RED_DRAGON_WALL_HEAD);
        headItem("green_dragon_head",    GREEN_DRAGON_HEAD,    GREEN_DRAGON_WALL_HEAD);
        headItem("blue_dragon_head",     BLUE_DRAGON_HEAD,     BLUE_DRAGON_WALL_HEAD);
    }

    // Physical properties are copied from the vanilla dragon head; pistons pop the block.
    private static BlockBehaviour.Properties props(String name) {
        // The id has to be in the properties before the block is constructed; it is built from the
        // same name that floor() and wall() register under, so the two always match.
        return BlockBehaviour.Properties.ofFullCopy(Blocks.DRAGON_HEAD)
                .setId(ResourceKey.create(Registries.BLOCK,
                        Identifier.fromNamespaceAndPath("jrhfantasy", name)))
                .pushReaction(PushReaction.POPPED);
    }

    private static Block floor(String name) {
        // The registry id and the properties id both come from the one name argument.
        Block b = Registry.register(BuiltInRegistries.BLOCK,
                Identifier.fromNamespaceAndPath("jrhfantasy", name),
                new DragonHeadBlock(SkullBlock.Types.DRAGON, props(name)));
        BLOCKS.add(b); return b;
    }

    private static Block wall(String name) {
        Block b = Registry.register(BuiltInRegistries.BLOCK,
                Identifier.fromNamespaceAndPath("jrhfantasy", name),
                new DragonWallHeadBlock(SkullBlock.Types.DRAGON, props(name)));
        BLOCKS.add(b); return b;
    }

    // Standing-and-wall item for floor/wall placement, wearable on the head, fire resistant.
    private static void headItem(String name, Block floorBlock, Block wallBlock) {
        Identifier id = Identifier.fromNamespaceAndPath("jrhfantasy", name);
        // The item shares the floor block's name; useBlockDescriptionPrefix gives the item the
        // block's translation key instead of one of its own.
        Item.Properties p = new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))
                .useBlockDescriptionPrefix()
                .equippable(EquipmentSlot.HEAD)
                .fireResistant();
        // Direction.DOWN is the attachment direction that vanilla skull items also pass to this
        // item class.
        Item item = Registry.register(BuiltInRegistries.ITEM, id,
                new StandingAndWallBlockItem(floorBlock, wallBlock, Direction.DOWN, p));
        HEAD_ITEMS.add(item);
    }
}
