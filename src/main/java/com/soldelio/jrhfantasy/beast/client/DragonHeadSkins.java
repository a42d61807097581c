package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.registry.ModBlocks;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * The head skins for the dragon-head blocks, one per colour.
 */
public final class DragonHeadSkins {

    private DragonHeadSkins() {}

    private static final Identifier RED = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/dragon_head_red.png");
    private static final Identifier GREEN = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/dragon_head_green.png");
    private static final Identifier BLUE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/dragon_head_blue.png");

    /** The skin a dragon-head block shows, or {@code null} for any other block. */
    public static Identifier forBlock(Block block) {
        // The floor and wall blocks of a colour share one skin. Blocks are compared by identity.
        if (block == ModBlocks.RED_DRAGON_HEAD || block == ModBlocks.RED_DRAGON_WALL_HEAD) return RED;
        if (block == ModBlocks.GREEN_DRAGON_HEAD || block == ModBlocks.GREEN_DRAGON_WALL_HEAD) return GREEN;
        if (block == ModBlocks.BLUE_DRAGON_HEAD || block == ModBlocks.BLUE_DRAGON_WALL_HEAD) return BLUE;
        // Any other block, including null, gives null, so callers must check the result before
        // using it.
        return null;
    }
}
