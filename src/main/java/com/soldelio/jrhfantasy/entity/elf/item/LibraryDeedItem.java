/*
 * Supplies the library's values to the placement that PublicBuildingDeedItem runs through these
 * overridden hooks: a site size of 15, a top of 13, the blocks and item frames from
 * PublicLibraryGenerator, one anchor tile and the chat message. The class holds no state of its
 * own.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.PublicLibraryGenerator;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;

/**
 * The Elven Library deed: a public building built from {@link PublicLibraryGenerator}
 * that sets the town's "library" anchor at the reading tile.
 */
public class LibraryDeedItem extends PublicBuildingDeedItem {

    public LibraryDeedItem(Item.Properties properties, ChatFormatting accent, String tooltip) {
        super(properties, accent, tooltip);
    }

    /**
     * Site size of 15, against the study deed's 11.
     */
    @Override protected int size() { return 15; }
    @Override protected int topY() { return 13; }
    @Override protected List<BlockPlacement> manifest() { return PublicLibraryGenerator.generate(); }
    @Override protected List<ElvenBlacksmithGenerator.FrameSpec> frames() { return PublicLibraryGenerator.itemFrames(); }
    /**
     * Map.of builds an unmodifiable map; its one entry ties the key "library" to the reading tile,
     * so this building sets exactly one town anchor.
     */
    @Override protected Map<String, BlockPos> anchorTiles() {
        return Map.of("library", PublicLibraryGenerator.READING);
    }

    @Override
    protected String placedMessage() {
        return "Elven Library raised -- the town's reading anchor is set.";
    }
}
