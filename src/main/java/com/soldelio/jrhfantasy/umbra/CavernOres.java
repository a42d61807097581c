package com.soldelio.jrhfantasy.umbra;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * The Umbra's ores, which the {@code cavern_ore} feature sets into the cavern stone: greenstone
 * (the Capfolk's money), sky flint nodules, and growing crying obsidian — the frame stone of the
 * Eclipse gates, crying in the dark. Acid never eats the last one.
 */
public final class CavernOres {
    private CavernOres() {}

    public static Block GREENSTONE_ORE;
    public static Block SKY_FLINT_NODULE;
    public static Block GROWING_CRYING_OBSIDIAN_ORE;

    /** Runs from CavernBlocks.register. */
    public static void register() {
        GREENSTONE_ORE = CavernBlocks.block("greenstone_ore", Block::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(3.0f, 6.0f)
                        .requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE).lightLevel(s -> 3));
        SKY_FLINT_NODULE = CavernBlocks.block("sky_flint_nodule", Block::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).strength(2.0f, 6.0f)
                        .requiresCorrectToolForDrops().sound(SoundType.AMETHYST));
        GROWING_CRYING_OBSIDIAN_ORE = CavernBlocks.block("growing_crying_obsidian_ore", Block::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(50.0f, 1200.0f)
                        .requiresCorrectToolForDrops().lightLevel(s -> 10));
    }
}
