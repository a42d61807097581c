/*
 * Builds two fixed written-book manuals as item stacks and gives one to a player at most once.
 * Each public factory passes its title and literal pages to `book`, which wraps them in
 * written-book content signed by `AUTHOR`. `grantGuide` runs only on the server and treats any
 * carried written book with the same raw title as already owned.
 */
package com.soldelio.jrhfantasy.entity.dwarf.vehicle;

import com.soldelio.jrhfantasy.FantasyCompat;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * Builds the ocean-ship and covered-wagon instruction books and hands them to
 * players.
 */
public final class VehicleBooks {
	private static final String AUTHOR = "Borin Quillhand";

	/**
	 * `grantGuide` tells manuals apart only by this text, so renaming a title makes previously
	 * handed-out copies stop counting as the same guide.
	 */
	public static final String OCEAN_SHIP_TITLE = "Dwarven Ocean Ship Manual";
	public static final String COVERED_WAGON_TITLE = "Dwarven Covered Wagon Manual";

	private VehicleBooks() {}

	/**
	 * Each call returns a new stack, so it can go straight into `grantGuide`, which may insert
	 * that same stack into the inventory.
	 */
	public static ItemStack oceanShipManual() {
		return book(OCEAN_SHIP_TITLE, List.of(
			Component.literal("Ocean Ship\n\n"
				+ "A deep-water sailing ship.\n\n"
				+ "Place it on water at least 2 blocks deep. "
				+ "It treats shallower water as shore and will not enter it."),
			Component.literal("Boarding\n\n"
				+ "Right-click the ship to board. The captain takes the centered helm at the middle of the deck."),
			Component.literal("Sailing\n\n"
				+ "Steer by LOOKING where you want to go.\n\n"
				+ "W = forward, S = back.\n\n"
				+ "She sails about twice as fast as a boat."),
			Component.literal("Deck & Cargo\n\n"
				+ "The deck is walkable when the ship is parked.\n\n"
				+ "Sneak + right-click the hull to open her large cargo hold."),
			Component.literal("Dismantling\n\n"
				+ "Chop the ship with an axe to take her down. "
				+ "Arrows and mobs will NOT destroy her.\n\n"
				+ "Dismantling drops the ship and all its cargo.")
		));
	}

	public static ItemStack coveredWagonManual() {
		return book(COVERED_WAGON_TITLE, List.of(
			Component.literal("Covered Wagon\n\n"
				+ "A horse-drawn land wagon.\n\n"
				+ "Place it on solid land."),
			Component.literal("Driving\n\n"
				+ "Steer by LOOKING where you want to go; the horse pulls it along.\n\n"
				+ "W = forward, S = back."),
			Component.literal("Cargo\n\n"
				+ "Sneak + right-click the wagon to open its cargo hold."),
			Component.literal("Dismantling\n\n"
				+ "Chop the wagon with an axe to take it down. "
				+ "Arrows and mobs will NOT destroy it.\n\n"
				+ "Dismantling drops the wagon and all its cargo.")
		));
	}

	/**
	 * Gives {@code player} a copy of {@code book} unless they already carry one
	 * with the same title; drops it at their feet if the inventory is full.
	 */
	public static void grantGuide(Player player, ItemStack book) {
		// Inventory changes happen only on the server side; on the client the call does nothing.
		if (player.level().isClientSide()) return;
		WrittenBookContent want = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
		// A stack without written-book content, such as a plain item, is ignored rather than
		// given.
		if (want == null) return;
		String title = want.title().raw();

		Inventory inv = player.getInventory();
		// Scans every slot the inventory reports, comparing unfiltered titles; the first match
		// ends the call without giving anything.
		for (int i = 0; i < inv.getContainerSize(); i++) {
			WrittenBookContent have = inv.getItem(i).get(DataComponents.WRITTEN_BOOK_CONTENT);
			if (have != null && title.equals(have.title().raw())) return;
		}
		if (!inv.add(book)) FantasyCompat.dropAtFeet(player, book);
	}

	private static ItemStack book(String title, List<Component> pages) {
		// `passThrough` gives the same text for the raw and filtered versions of each page, so
		// there is no separate filtered text.
		List<Filterable<Component>> filterablePages = pages.stream().map(Filterable::passThrough).toList();
		// Generation 0 marks the book as an original rather than a copy.
		WrittenBookContent content = new WrittenBookContent(
			Filterable.passThrough(title), AUTHOR, 0, filterablePages, true);
		ItemStack stack = new ItemStack(Items.WRITTEN_BOOK);
		stack.set(DataComponents.WRITTEN_BOOK_CONTENT, content);
		return stack;
	}
}
