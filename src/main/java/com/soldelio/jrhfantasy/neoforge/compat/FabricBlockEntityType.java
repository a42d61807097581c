package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;

/**
 * Fabric API's {@code FabricBlockEntityType.addValidBlock} adds a block to an existing
 * block-entity type. On NeoForge call sites enqueue the addition via {@link #addValidBlock}
 * rather than mutating the type directly; {@link #apply} drains the queue into NeoForge's
 * {@code BlockEntityTypeAddBlocksEvent}.
 */
public interface FabricBlockEntityType {

	List<Map.Entry<BlockEntityType<?>, Block>> PENDING = Collections.synchronizedList(new ArrayList<>());

	default void addValidBlock(Block block) {
		// Assumes the implementer is a BlockEntityType; otherwise the cast throws
		// ClassCastException.
		PENDING.add(Map.entry((BlockEntityType<?>) this, block));
	}

	/** Applies every queued block addition to the event. */
	static void apply(BlockEntityTypeAddBlocksEvent event) {
		// A synchronized list must be locked by hand while iterating, or a concurrent add could
		// throw ConcurrentModificationException. Entries stay in the list after they are applied.
		synchronized (PENDING) {
			for (Map.Entry<BlockEntityType<?>, Block> e : PENDING) {
				event.modify(e.getKey(), e.getValue());
			}
		}
	}
}
