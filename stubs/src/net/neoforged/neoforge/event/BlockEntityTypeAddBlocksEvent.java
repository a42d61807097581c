// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.event;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus once, for adding valid blocks to existing block entity types. */
public class BlockEntityTypeAddBlocksEvent extends Event {
    public void modify(BlockEntityType<?> type, Block... blocks) {
        for (Block b : blocks) type.getValidBlocks().add(b);
    }
}
