/*
 * Sets the north, east, south and west properties of each pane or bar placement from the other
 * placements in the same list. A position-keyed lookup is built first, so neighbours come only
 * from the list, never from a world. Other placements pass through unchanged, and the output keeps
 * the input order.
 */
package com.soldelio.jrhfantasy.entity.dwarf.structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Fills in the {@code north}/{@code east}/{@code south}/{@code west} connections of pane and bar
 * placements from their neighbours within the same placement list.
 */
public final class PaneConnections {
    private PaneConnections() {}

    /**
     * DIRS and SIDES are parallel, so index i of one matches index i of the other.
     */
    private static final Direction[] DIRS = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
    private static final BooleanProperty[] SIDES = {
            BlockStateProperties.NORTH, BlockStateProperties.EAST, BlockStateProperties.SOUTH, BlockStateProperties.WEST
    };

    public static List<BlockPlacement> connect(List<BlockPlacement> placements) {
        // If two placements share a position, the later one is the neighbour seen here, but both
        // still reach the output.
        Map<Long, BlockState> at = new HashMap<>();
        for (BlockPlacement p : placements) at.put(p.pos().asLong(), p.state());

        List<BlockPlacement> out = new ArrayList<>(placements.size());
        for (BlockPlacement p : placements) {
            BlockState s = p.state();
            if (!(s.getBlock() instanceof IronBarsBlock)) {
                out.add(p);
                continue;
            }
            for (int i = 0; i < 4; i++) {
                // A position missing from the list gives null, so that side stays unconnected.
                BlockState n = at.get(p.pos().relative(DIRS[i]).asLong());
                // Attach to other panes/bars, walls, or any sturdy face toward this block.
                boolean attach = n != null && !n.isAir()
                        && (n.getBlock() instanceof IronBarsBlock
                            || n.is(BlockTags.WALLS)
                            || n.isFaceSturdy(EmptyBlockGetter.INSTANCE, BlockPos.ZERO, DIRS[i].getOpposite()));
                // Sturdiness is checked against an empty getter, so it depends only on the
                // neighbour's own shape; for example, stone bricks to the west set west to true.
                if (s.hasProperty(SIDES[i])) s = s.setValue(SIDES[i], attach);
            }
            // An unchanged state reuses the original placement; otherwise the copy keeps its
            // position and sign lines.
            out.add(s == p.state() ? p : new BlockPlacement(p.pos(), s, p.signLines()));
        }
        return out;
    }
}
