/*
 * Supplies the public-building deed's shrine geometry (a 7-wide plan with top Y 5), the shrine
 * generator's blocks and frames, and one town anchor, "shrine", at the worship tile.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenShrineGenerator;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;

/** Elven Shrine deed — registers the town's "shrine" worship anchor. */
public class ShrineDeedItem extends PublicBuildingDeedItem {
    public ShrineDeedItem(Item.Properties properties, ChatFormatting tier, String label) {
        super(properties, tier, label);
    }

    @Override
    protected int size() {
        return 7;
    }

    /**
     * With size 7, the volume checked and evicted reaches from the origin to origin plus (6, 5,
     * 6).
     */
    @Override
    protected int topY() {
        return 5;
    }

    @Override
    protected List<BlockPlacement> manifest() {
        return ElvenShrineGenerator.generate();
    }

    @Override
    protected List<ElvenBlacksmithGenerator.FrameSpec> frames() {
        return ElvenShrineGenerator.itemFrames();
    }

    @Override
    protected Map<String, BlockPos> anchorTiles() {
        // The single key "shrine" is the one the singleton policy checks. The local worship tile
        // is stored as a world position.
        return Map.of("shrine", ElvenShrineGenerator.WORSHIP);
    }

    @Override
    protected String placedMessage() {
        return "Elven Shrine raised -- the town's worship anchor is set.";
    }
}
