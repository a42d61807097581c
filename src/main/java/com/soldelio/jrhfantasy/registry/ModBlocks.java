/*
 * Registers the mod's ten blocks in the block registry under the jrhfantasy namespace, plus block
 * items for six of them, and stores each result in a public static field. register() drives
 * everything. For nine blocks it hands a name, a constructor reference and a Properties builder to
 * registerBlock, which binds the key to the properties before the block is built. It then calls
 * registerBlockItem with the same name, so block and item share a path. Rune Stone instead gets
 * its properties from runeStoneProperties and is registered directly. Every field stays null until
 * register() has run.
 */
package com.soldelio.jrhfantasy.registry;

import com.soldelio.jrhfantasy.block.FantasyPortalBlock;
import com.soldelio.jrhfantasy.block.SummoningTomeBlock;
import com.soldelio.jrhfantasy.eclipse.EclipseGateBlock;
import com.soldelio.jrhfantasy.eclipse.GreenFlameBlock;
import com.soldelio.jrhfantasy.entity.elf.block.RuneStoneBlock;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * All Minecraft blocks + their BlockItems for JRH Fantasy.
 */
public final class ModBlocks {

    /** Wisp light — replaceable, non-colliding light source. */
    public static Block WISP_LIGHT;


    /** Corn crop. See {@link CornCropBlock}. */
    public static Block CORN;

    /** Fantasy portal block. See {@link FantasyPortalBlock}. */
    public static Block FANTASY_PORTAL;
    /**
     * Block item for the portal, registered under the same jrhfantasy:fantasy_portal path as the
     * block but in the item registry.
     */
    public static Item  FANTASY_PORTAL_ITEM;

    /** Electrum storage block. */
    public static Block ELECTRUM_BLOCK;
    public static Item  ELECTRUM_BLOCK_ITEM;

    /** Epic Block. */
    public static Block EPIC_BLOCK;
    public static Item  EPIC_BLOCK_ITEM;

    /** Summoning Tome. See {@link SummoningTomeBlock}. */
    public static Block SUMMONING_TOME;
    public static Item  SUMMONING_TOME_ITEM;

    /** Rune Stone — glowing obsidian-based block. See {@link RuneStoneBlock}. */
    public static Block RUNE_STONE;
    /**
     * Item for RUNE_STONE; both ids use the path rune_stone, one in the block registry and one in
     * the item registry.
     */
    public static Item  RUNE_STONE_ITEM;

    /** Green Flame. See {@link GreenFlameBlock}. */
    public static Block GREEN_FLAME;

    /** Growing Obsidian — obsidian variant with a green map color. */
    public static Block GROWING_OBSIDIAN;
    public static Item  GROWING_OBSIDIAN_ITEM;

    /** Eclipse Gate. See {@link EclipseGateBlock}. */
    public static Block ECLIPSE_GATE;

    /**
     * Each block is registered before its item, because registerBlockItem is given the block field
     * and that field is null until its own assignment runs. Corn, wisp_light, green_flame and
     * eclipse_gate get no item from this method.
     */
    public static void register() {
        // Corn crop copies the wheat block's properties.
        CORN = registerBlock("corn",
                CornCropBlock::new,
                BlockBehaviour.Properties.ofFullCopy(Blocks.WHEAT));

        // Every portal state gives light 11, since the lambda ignores its argument. With no loot
        // table, breaking it drops nothing, and IMMOVEABLE keeps pistons from pushing or breaking
        // it.
        FANTASY_PORTAL = registerBlock("fantasy_portal",
                props -> new FantasyPortalBlock(props),
                BlockBehaviour.Properties.of()
                        .noCollision()
                        .strength(-1.0f)   // unbreakable
                        .sound(SoundType.GLASS)
                        .lightLevel(state -> 11)
                        .noLootTable()
                        .pushReaction(PushReaction.IMMOVEABLE));
        FANTASY_PORTAL_ITEM = registerBlockItem("fantasy_portal", FANTASY_PORTAL);

        // Wisp light can be overwritten by placing another block into its space, breaks instantly
        // and pops when a piston pushes it. Its light comes from WispLightBlock.lightOf for each
        // state, so different states can glow at different levels.
        WISP_LIGHT = registerBlock("wisp_light",
                WispLightBlock::new,
                BlockBehaviour.Properties.of()
                        .replaceable()
                        .noCollision()
                        .noOcclusion()
                        .noLootTable()
                        .instabreak()
                        .pushReaction(PushReaction.POPPED)
                        // Light level is derived from the block state
                        .lightLevel(WispLightBlock::lightOf));

        // ── Storage block: Electrum ─────────────────────────────────────────
        ELECTRUM_BLOCK = registerBlock("electrum_block",
                Block::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.METAL)
                        .strength(5.0f, 6.0f)
                        .requiresCorrectToolForDrops()
                        .sound(SoundType.METAL));
        // Electrum uses hardness 5 and blast resistance 6; requiresCorrectToolForDrops makes it
        // drop only when mined with a suitable tool.
        ELECTRUM_BLOCK_ITEM = registerBlockItem("electrum_block", ELECTRUM_BLOCK);

        // ── Epic Block ──────────────────────────────────────────────────────
        EPIC_BLOCK = registerBlock("epic_block",
                Block::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_PURPLE)
                        .strength(0.5f)
                        .sound(SoundType.GRAVEL));
        // Epic block passes one value to strength, so hardness and blast resistance are both 0.5.
        EPIC_BLOCK_ITEM = registerBlockItem("epic_block", EPIC_BLOCK);

        // ── Rune Stone ──────────────────────────────────────────────────────
        RUNE_STONE = Registry.register(BuiltInRegistries.BLOCK,
                ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("jrhfantasy", "rune_stone")),
                new RuneStoneBlock(runeStoneProperties(ResourceKey.create(Registries.BLOCK,
                        Identifier.fromNamespaceAndPath("jrhfantasy", "rune_stone")))));
        // Rune stone skips registerBlock because runeStoneProperties already calls setId. The key
        // is built twice with the same namespace and path, so the id bound to the properties
        // matches the key it is registered under.
        RUNE_STONE_ITEM = registerBlockItem("rune_stone", RUNE_STONE);

        // ── Summoning Tome ──────────────────────────────────────────────────
        SUMMONING_TOME = registerBlock("summoning_tome",
                SummoningTomeBlock::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_PURPLE)
                        .strength(1.5f)
                        .sound(SoundType.WOOD));
        SUMMONING_TOME_ITEM = registerBlockItem("summoning_tome", SUMMONING_TOME);

        // ── Green Flame ─────────────────────────────────────────────────────
        // Non-colliding, instantly broken, no drops.
        GREEN_FLAME = registerBlock("green_flame",
                GreenFlameBlock::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_LIGHT_GREEN)
                        .replaceable()
                        .noCollision()
                        .noOcclusion()
                        .instabreak()
                        .lightLevel(state -> 15)
                        .sound(SoundType.WOOL)
                        .noLootTable()
                        .pushReaction(PushReaction.POPPED));

        // ── Growing Obsidian ────────────────────────────────────────────────
        // Obsidian copy with a green map color.
        GROWING_OBSIDIAN = registerBlock("growing_obsidian",
                Block::new,
                BlockBehaviour.Properties.ofFullCopy(Blocks.OBSIDIAN)
                        .mapColor(MapColor.COLOR_GREEN)
                        .strength(100.0f, 2400.0f));
        // Green flame above gets no item. Growing obsidian starts as a full obsidian copy, then
        // overrides the map color and sets hardness 100 and blast resistance 2400, replacing the
        // copied values.
        GROWING_OBSIDIAN_ITEM = registerBlockItem("growing_obsidian", GROWING_OBSIDIAN);

        // ── Eclipse Gate ────────────────────────────────────────────────────
        //   - noLootTable: no drops.
        //   - noCollision: pass-through in world.
        //   - PushReaction.IMMOVEABLE: pistons can't move it.
        ECLIPSE_GATE = registerBlock("eclipse_gate",
                EclipseGateBlock::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_LIGHT_GREEN)
                        .noCollision()
                        .noOcclusion()
                        // indestructible
                        .strength(-1.0f, 3_600_000.0f)
                        .lightLevel(state -> 11)
                        .sound(SoundType.GLASS)
                        .noLootTable()
                        .pushReaction(PushReaction.IMMOVEABLE));
    }

    /**
     * Rune Stone properties — obsidian copy with light level 11, bound to the given key.
     */
    public static net.minecraft.world.level.block.state.BlockBehaviour.Properties runeStoneProperties(
            ResourceKey<Block> id) {
        // Copies every obsidian property, fixes light at 11 for all states and binds the given key
        // last. Pass the key the block will be registered under, as register() does for
        // rune_stone.
        return BlockBehaviour.Properties.ofFullCopy(Blocks.OBSIDIAN)
                .lightLevel(state -> 11)
                .setId(id);
    }

    /**
     * Builds the key jrhfantasy:<name>; for example, "epic_block" gives jrhfantasy:epic_block. It
     * attaches the key to props, lets the factory construct the block and returns the instance
     * that Registry.register stored.
     */
    private static Block registerBlock(String name,
                                       java.util.function.Function<BlockBehaviour.Properties, Block> factory,
                                       BlockBehaviour.Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK,
                Identifier.fromNamespaceAndPath("jrhfantasy", name));
        // The key goes onto the properties before factory.apply, so the block is constructed with
        // its id already set.
        Block block = factory.apply(props.setId(key));
        return Registry.register(BuiltInRegistries.BLOCK, key, block);
    }

    /**
     * Wraps an already registered block in a BlockItem whose properties carry only the item key,
     * and registers it under the same path the block used.
     */
    private static Item registerBlockItem(String name, Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("jrhfantasy", name));
        BlockItem item = new BlockItem(block, new Item.Properties().setId(key));
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    private ModBlocks() {}
}
