/*
 * Adapts one BuildCreativeModeTabContentsEvent to CreativeModeTab.Output. It forwards accepts and
 * ordered insertions straight to that event.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/** Fabric's per-creative-tab output facade: accept and insert-after ops map to {@code BuildCreativeModeTabContentsEvent}. */
public class FabricCreativeModeTabOutput implements CreativeModeTab.Output {
	private final BuildCreativeModeTabContentsEvent event;
	public FabricCreativeModeTabOutput(BuildCreativeModeTabContentsEvent event) {
		this.event = event;
	}
	@Override
	public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) { event.accept(stack, visibility); }
	public void insertAfter(ItemLike after, ItemLike... newItems) {
		ItemStack anchor = new ItemStack(after);
		for (ItemLike i : newItems) {
			ItemStack s = new ItemStack(i);
			// Inserted stacks are always shown in both the parent tab and the search tab.
			event.insertAfter(anchor, s, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			// Each new stack becomes the next anchor, so the arguments keep their order. For
			// example, insertAfter(A, B, C) places B after A and then C after B, giving A, B, C.
			// An empty newItems inserts nothing.
			anchor = s;
		}
	}
}
