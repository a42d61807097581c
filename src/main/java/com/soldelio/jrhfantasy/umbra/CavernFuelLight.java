/*
 * Registers a dried-kelp-style food, a compact block whose item burns as furnace fuel, and a glow
 * lantern built from a floor torch block and a wall torch block. Each new item or block is also
 * appended to CavernBlocks' shared ITEMS or BLOCKS lists. The lantern's light level is read from
 * CavernSettings once, during register(), and captured for both lantern forms. The wall form must
 * be registered after the floor form because it copies the floor form's loot table and name.
 */
package com.soldelio.jrhfantasy.umbra;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.Foods;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Cavern Fuel + Light.
 *
 * <p><b>Fuel:</b> {@linkplain #DRIED_RISING_KELP Dried Rising Kelp}, a food eaten like dried
 * kelp, and its compact {@linkplain #DRIED_RISING_KELP_BLOCK block}, which burns in a
 * furnace like vanilla's dried kelp block.
 *
 * <p><b>Light:</b> {@linkplain #GLOW_LANTERN Glow Lantern} — a floor {@link TorchBlock}
 * with {@link #WALL_GLOW_LANTERN} as its wall form, giving off glow particles. Light level
 * comes from {@link CavernSettings#lanternLight()}.
 */
public final class CavernFuelLight {

    private CavernFuelLight() {}

    /**
     * Not referenced by the registration below, which takes burn time from the cooking fuel key
     * instead.
     */
    public static final int BLOCK_BURN_TICKS = 4001;

    /** Food item, eaten like dried kelp. */
    public static Item DRIED_RISING_KELP;
    /** Compact block of dried rising kelp; its item burns as furnace fuel. */
    public static Block DRIED_RISING_KELP_BLOCK;
    /** Floor-standing glow lantern; {@link #WALL_GLOW_LANTERN} is its wall form. */
    public static Block GLOW_LANTERN;
    /**
     * Wall-mounted lantern; it drops and is named as GLOW_LANTERN.
     */
    public static Block WALL_GLOW_LANTERN;

    /**
     * Reads the current setting on each call, but the blocks only use the value read when
     * register() runs.
     */
    public static int lanternLight() {
        return CavernSettings.get().lanternLight();
    }

    public static void register() {
        // --- Dried Rising Kelp ----------------------------------------------
        ResourceKey<Item> driedKelpKey = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("jrhfantasy", "dried_rising_kelp"));
        // Food value and eating behaviour are copied from vanilla dried kelp.
        DRIED_RISING_KELP = Registry.register(BuiltInRegistries.ITEM, driedKelpKey,
                new Item(new Item.Properties().setId(driedKelpKey)
                        .food(Foods.DRIED_KELP, Consumables.DRIED_KELP)));
        CavernBlocks.ITEMS.add(DRIED_RISING_KELP);

        // --- Block of Dried Rising Kelp -------------------------------------
        // Its item uses vanilla's dried kelp block burn time and default cooking speed.
        ResourceKey<Block> kelpBlockKey = ResourceKey.create(Registries.BLOCK,
                Identifier.fromNamespaceAndPath("jrhfantasy", "dried_rising_kelp_block"));
        // Hardness 0.5 and blast resistance 2.5, with grass sounds.
        DRIED_RISING_KELP_BLOCK = Registry.register(BuiltInRegistries.BLOCK, kelpBlockKey,
                new Block(BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_GREEN)
                        .strength(0.5f, 2.5f)
                        .sound(SoundType.GRASS)
                        .setId(kelpBlockKey)));
        ResourceKey<Item> kelpBlockItemKey = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("jrhfantasy", "dried_rising_kelp_block"));
        // The cooking fuel component points at the burn time and cooking speed entries in the
        // default namespace rather than storing numbers, so the furnace uses whatever those
        // entries provide.
        CavernBlocks.ITEMS.add(Registry.register(BuiltInRegistries.ITEM, kelpBlockItemKey,
                new BlockItem(DRIED_RISING_KELP_BLOCK,
                        new Item.Properties().setId(kelpBlockItemKey)
                                .useBlockDescriptionPrefix()
                                .component(DataComponents.COOKING_FUEL,
                                        new CookingFuel(
                                                ResourceKey.create(
                                                        Registries.CONTEXT_INT_PROVIDER,
                                                        Identifier
                                                                .withDefaultNamespace(
                                                                        "cooking/time_dried_kelp_block")),
                                                ResourceKey.create(
                                                        Registries.CONTEXT_FLOAT_PROVIDER,
                                                        Identifier
                                                                .withDefaultNamespace(
                                                                        "cooking/speed_default")))))));
        CavernBlocks.BLOCKS.add(DRIED_RISING_KELP_BLOCK);

        // --- Glow Lantern ---------------------------------------------------
        int light = lanternLight();
        ResourceKey<Block> lanternKey = ResourceKey.create(Registries.BLOCK,
                Identifier.fromNamespaceAndPath("jrhfantasy", "glow_lantern"));
        // Floor lantern: no collision, breaks instantly, emits glow particles, and is popped by
        // pistons.
        GLOW_LANTERN = Registry.register(BuiltInRegistries.BLOCK, lanternKey,
                new TorchBlock(
                        ParticleTypes.GLOW,
                        BlockBehaviour.Properties.of()
                                .noCollision().instabreak()
                                .lightLevel(s -> light)
                                .sound(SoundType.SHROOMLIGHT)
                                .pushReaction(PushReaction.POPPED)
                                .setId(lanternKey)) {});

        ResourceKey<Block> wallLanternKey = ResourceKey.create(Registries.BLOCK,
                Identifier.fromNamespaceAndPath("jrhfantasy", "wall_glow_lantern"));
        // Same light, sound and piston rules as the floor form, so either placement behaves alike.
        WALL_GLOW_LANTERN = Registry.register(BuiltInRegistries.BLOCK, wallLanternKey,
                new WallTorchBlock(
                        ParticleTypes.GLOW,
                        BlockBehaviour.Properties.of()
                                .noCollision().instabreak()
                                .lightLevel(s -> light)
                                .sound(SoundType.SHROOMLIGHT)
                                .pushReaction(PushReaction.POPPED)
                                .overrideLootTable(GLOW_LANTERN.getLootTable())
                                .overrideDescription(GLOW_LANTERN.getDescriptionId())
                                .setId(wallLanternKey)) {});

        ResourceKey<Item> lanternItemKey = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("jrhfantasy", "glow_lantern"));
        // One item places either form. Direction.DOWN makes a click on a floor place the standing
        // lantern, and a click on a side face place the wall lantern.
        CavernBlocks.ITEMS.add(Registry.register(BuiltInRegistries.ITEM, lanternItemKey,
                new StandingAndWallBlockItem(GLOW_LANTERN,
                        WALL_GLOW_LANTERN,
                        Direction.DOWN,
                        new Item.Properties().setId(lanternItemKey)
                                .useBlockDescriptionPrefix())));
        // Both forms are added to the block list, even though only the floor form has its own
        // item.
        CavernBlocks.BLOCKS.add(GLOW_LANTERN);
        CavernBlocks.BLOCKS.add(WALL_GLOW_LANTERN);
    }
}
