/*
 * Rebuilds the held book's written-book content each time a server player uses it, then opens it.
 * The page strings come from AlmanacText.pages, fed with the eclipse clock's running ticks, its
 * ledger, the current settings and whether the reader is in Fantasy. Each string becomes a
 * literal, unfiltered page. The title and author are fixed, and the content is overwritten on
 * every use rather than kept.
 */
package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.JrhFantasy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;

/**
 * The Almanac: a written book whose pages are built fresh each time it is read,
 * so the sky shown is always the sky now.
 */
public class AlmanacItem extends Item {

	public AlmanacItem(Properties settings) {
		super(settings);
	}

	@Override
	public InteractionResult use(Level level, Player user, InteractionHand hand) {
		// On the client, or with no server, return success without touching the stack, so only the
		// server writes pages.
		if (!(user instanceof ServerPlayer player) || level.getServer() == null) {
			return InteractionResult.SUCCESS;
		}
		ItemStack stack = player.getItemInHand(hand);
		EclipseClock clock = EclipseClock.get(level.getServer());
		// The last argument is true only in the Fantasy dimension; when false, the first page
		// gains a note about reading from afar.
		List<String> text = AlmanacText.pages(clock.runTicks(), clock.ledger(), EclipseSettings.get(),
				level.dimension() == JrhFantasy.FANTASY_LEVEL);
		List<Filterable<Component>> pages = new ArrayList<>();
		for (String t : text) {
			pages.add(Filterable.passThrough(Component.literal(t)));
		}
		stack.set(DataComponents.WRITTEN_BOOK_CONTENT,
				new WrittenBookContent(Filterable.passThrough("Almanac"), "the Keeper", 0, pages, true));
		// Send the changed stack to the client before opening, so the book screen shows the new
		// pages.
		player.containerMenu.broadcastChanges();
		player.openItemGui(stack, hand);
		return InteractionResult.SUCCESS;
	}
}
