package com.soldelio.jrhfantasy.entity.elf.town;

import java.util.Collection;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Placement clearance: a building may be placed only if, for every existing elven structure, there
 * are more than {@link #CLEARANCE} clear blocks between them on at least one horizontal axis.
 *
 * <p>Pure geometry over the registry's {@link TownRegistry.BuildingFootprint}s.</p>
 */
public final class PlacementClearance {

    private PlacementClearance() {}

    /** More than this many clear blocks must separate two elven structures on at least one axis. */
    public static final int CLEARANCE = 5;

    public static final String TOO_CLOSE_MESSAGE =
            "Too close to another elven structure -- clear at least " + CLEARANCE + " blocks.";

    /**
     * True if a new structure spanning {@code [min..max]} is within {@link #CLEARANCE} blocks of any
     * existing footprint on BOTH the X and Z axes.
     */
    public static boolean tooClose(Collection<TownRegistry.BuildingFootprint> footprints, BlockPos min, BlockPos max) {
        for (TownRegistry.BuildingFootprint fp : footprints) {
            // Coordinates are inclusive. With fp.max X = 10, min X must be 16 or more, leaving
            // blocks 11–15 (five) clear.
            boolean separatedX = min.getX() > fp.max().getX() + CLEARANCE
                    || max.getX() < fp.min().getX() - CLEARANCE;
            boolean separatedZ = min.getZ() > fp.max().getZ() + CLEARANCE
                    || max.getZ() < fp.min().getZ() - CLEARANCE;
            // Being separated on either axis is enough. An empty footprint collection is never too
            // close.
            if (!separatedX && !separatedZ) return true; // within CLEARANCE on both axes -> too close
        }
        return false;
    }

    /**
     * Refuse a placement that is too close to an existing elven structure, messaging the player if
     * present. Returns true if REFUSED.
     */
    public static boolean refuse(TownRegistry registry, BlockPos min, BlockPos max, Player player) {
        if (!tooClose(registry.footprints(), min, max)) return false;
        // With a null player the placement is still refused, just without a message.
        if (player != null)
            player.sendSystemMessage(Component.literal(TOO_CLOSE_MESSAGE).withStyle(ChatFormatting.RED));
        return true;
    }
}
