package com.soldelio.jrhfantasy.entity.hostile;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The camp-building factions. Each one carries the palette {@link CampBuild} raises its camp
 * from: the fence ring, the corner posts, the tent cloth and the bedding.
 */
public enum CampFaction {
    /** Goblin camps: spruce fencing, moss-green tents. */
    GOBLIN("goblin", Blocks.SPRUCE_FENCE, Blocks.SPRUCE_LOG, Blocks.GREEN_WOOL, Blocks.GREEN_CARPET),
    /** Gnoll camps: bone-pale posts and hide-brown tents out on the plains. */
    GNOLL("gnoll", Blocks.ACACIA_FENCE, Blocks.BONE_BLOCK, Blocks.BROWN_WOOL, Blocks.BROWN_CARPET);

    private final String id;
    private final Block fence;
    private final Block post;
    private final Block cloth;
    private final Block bedding;

    CampFaction(String id, Block fence, Block post, Block cloth, Block bedding) {
        this.id = id;
        this.fence = fence;
        this.post = post;
        this.cloth = cloth;
        this.bedding = bedding;
    }

    /** Name written into the saved camp record. */
    public String id() { return id; }
    public Block fence() { return fence; }
    public Block post() { return post; }
    public Block cloth() { return cloth; }
    public Block bedding() { return bedding; }

    /** The faction saved under {@code id}, or GOBLIN for an unknown name. */
    public static CampFaction byId(String id) {
        for (CampFaction f : values()) {
            if (f.id.equals(id)) return f;
        }
        return GOBLIN;
    }
}
