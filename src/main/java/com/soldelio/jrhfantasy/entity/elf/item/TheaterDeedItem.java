/*
 * Supplies the size, generated blocks, item frames, anchors and message that the shared
 * public-building deed pipeline uses to raise a 25x25 elven theater.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenTheaterGenerator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;

/**
 * Deed that raises a 25x25 elven theater through the public-building
 * pipeline.  Anchors: theater (at the audience bowl), the stage marks, and
 * theater_wing.
 */
public class TheaterDeedItem extends PublicBuildingDeedItem {

    public TheaterDeedItem(Item.Properties properties, ChatFormatting accent, String tooltipLine) {
        super(properties, accent, tooltipLine);
    }

    /**
     * A footprint edge of 25 and a top height of 7, read by the base pipeline.
     */
    @Override protected int size() { return 25; }
    @Override protected int topY() { return 7; }
    @Override protected List<BlockPlacement> manifest() { return ElvenTheaterGenerator.generate(); }
    @Override protected List<ElvenBlacksmithGenerator.FrameSpec> frames() { return ElvenTheaterGenerator.itemFrames(); }

    @Override
    protected Map<String, BlockPos> anchorTiles() {
        // A LinkedHashMap keeps insertion order: theater first, then the stage marks, then
        // theater_wing. A stage mark keyed "theater" would replace the audience entry, and
        // theater_wing would replace a stage mark of that name.
        Map<String, BlockPos> anchors = new LinkedHashMap<>();
        anchors.put("theater", ElvenTheaterGenerator.AUDIENCE);
        anchors.putAll(ElvenTheaterGenerator.STAGE_MARKS);
        anchors.put("theater_wing", ElvenTheaterGenerator.WING);
        return anchors;
    }

    @Override
    protected String placedMessage() {
        return "Elven Theater raised -- the matinee awaits its troupe.";
    }
}
