package com.soldelio.jrhfantasy.tales;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.Filterable;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Written books loaded from text files, jrhfantasy:tales/NN.txt: a title line, an author line,
 * then pages separated by lines holding only ---.
 *
 * The book is written from the file when the loot is rolled.
 */
public final class TaleBooks {

	private TaleBooks() {}

	public static final String NS = "jrhfantasy";

	public static Identifier fileId(int n) {
		// n = 7 gives tales/07.txt. The codec's 1–99 range keeps this at two digits.
		return Identifier.fromNamespaceAndPath(NS, String.format(java.util.Locale.ROOT, "tales/%02d.txt", n));
	}

	public record Tale(String title, String author, List<String> pages) {}

	/** Title (leading #s stripped), author (an optional "by " stripped), then pages split at
	 *  lines holding only ---. Blank pages are dropped. */
	public static Tale parse(String text) {
		// Normalizes line endings so the splits below see only \n; a lone \r is left as it is.
		String t = text.replace("\r\n", "\n");
		while(t.startsWith("\n")) t = t.substring(1);
		while(t.endsWith("\n")) t = t.substring(0, t.length() - 1);

		// The limit of -1 keeps trailing empty strings. ls[0] always exists, so empty text yields
		// title "" and no pages.
		String[] ls = t.split("\n", -1);
		String title = ls[0].replaceFirst("^#+", "").strip();
		String author = ls.length > 1 ? ls[1].strip() : "";
		// "By " matches in any case, and the remainder is stripped again.
		if(author.toLowerCase(java.util.Locale.ROOT).startsWith("by ")) author = author.substring(3).strip();

		StringBuilder rest = new StringBuilder();
		for(int i = 2; i < ls.length; i++) {
			if(i > 2) rest.append('\n');
			rest.append(ls[i]);
		}
		String r = rest.toString();
		while(r.startsWith("\n")) r = r.substring(1);
		while(r.endsWith("\n")) r = r.substring(0, r.length() - 1);

		List<String> pages = new ArrayList<>();
		// A separator must be a whole line of exactly ---. Inner whitespace on a page is kept;
		// only its outer newlines are trimmed.
		for(String p : r.split("(?md)^---$", -1)) {
			String q = p;
			while(q.startsWith("\n")) q = q.substring(1);
			while(q.endsWith("\n")) q = q.substring(0, q.length() - 1);
			// A piece holding only "---" is skipped too; e.g. "A\n---\n---" gives the single page "A".
			if(q.strip().isEmpty() || q.strip().equals("---")) continue;
			pages.add(q);
		}
		return new Tale(title, author, pages);
	}

	/** Empty if the file is absent, unreadable or has no pages. */
	public static Optional<Tale> read(ResourceManager rm, int n) {
		try {
			Optional<Resource> res = rm.getResource(fileId(n));
			if(res.isEmpty()) return Optional.empty();
			try(java.io.BufferedReader br = res.get().openAsReader()) {
				// lines() drops the terminators, so CRLF files are already normalized here.
				Tale tale = parse(br.lines().collect(java.util.stream.Collectors.joining("\n")));
				// A file with no pages is treated the same as a missing one.
				return tale.pages().isEmpty() ? Optional.empty() : Optional.of(tale);
			}
		}
		catch(Exception e) {
			return Optional.empty();
		}
	}

	/** Book contents with every page as plain text, marked resolved. */
	public static WrittenBookContent content(Tale tale) {
		List<Filterable<Component>> pages = new ArrayList<>();
		for(String p : tale.pages()) pages.add(Filterable.passThrough(Component.literal(p)));
		return new WrittenBookContent(Filterable.passThrough(tale.title()), tale.author(), 0, pages, true);
	}

	public static final class TaleBookFunction extends LootItemConditionalFunction {
		public static final MapCodec<TaleBookFunction> MAP_CODEC = RecordCodecBuilder.mapCodec(
				i -> commonFields(i).and(
						Codec.intRange(1, 99).fieldOf("tale").forGetter(f -> f.tale)
				).apply(i, TaleBookFunction::new)
		);

		public int tale() { return tale; }
		final int tale;

		TaleBookFunction(Optional<Holder<LootItemCondition>> condition, int tale) {
			super(condition);
			this.tale = tale;
		}

		@Override
		public MapCodec<TaleBookFunction> codec() { return MAP_CODEC; }

		@Override
		protected ItemStack run(ItemStack stack, LootContext ctx) {
			// The file is read on every roll, so edits apply after a resource reload.
			Optional<Tale> t = read(ctx.getLevel().getServer().getResourceManager(), tale);
			// No tale: the loot yields nothing.
			if(t.isEmpty()) return ItemStack.EMPTY;
			stack.set(net.minecraft.core.component.DataComponents.WRITTEN_BOOK_CONTENT, content(t.get()));
			return stack;
		}
	}

	/** Passes in the fantasy; with eclipse set to "double", only while the eclipse state is DOUBLE. */
	public record InFantasyCondition(Optional<String> eclipse) implements LootItemCondition {
		public static final MapCodec<InFantasyCondition> MAP_CODEC = RecordCodecBuilder.mapCodec(
				i -> i.group(
						Codec.STRING.optionalFieldOf("eclipse").forGetter(InFantasyCondition::eclipse)
				).apply(i, InFantasyCondition::new)
		);

		@Override
		public MapCodec<InFantasyCondition> codec() { return MAP_CODEC; }

		@Override
		public boolean test(LootContext ctx) {
			net.minecraft.server.level.ServerLevel level = ctx.getLevel();
			if(!com.soldelio.jrhfantasy.eclipse.EclipseRules.isServerFantasy(level)) return false;
			if(eclipse.isEmpty()) return true;
			// Any eclipse value other than exactly "double" (case-sensitive) never passes, even in
			// the fantasy.
			return "double".equals(eclipse.get())
					&& com.soldelio.jrhfantasy.eclipse.EclipseClock.stateNow(level.getServer())
					== com.soldelio.jrhfantasy.eclipse.EclipseSchedule.State.DOUBLE;
		}
	}

	public static void register() {
		Registry.register(BuiltInRegistries.LOOT_FUNCTION_TYPE,
				Identifier.fromNamespaceAndPath(NS, "tale_book"), TaleBookFunction.MAP_CODEC);
		Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
				Identifier.fromNamespaceAndPath(NS, "in_fantasy"), InFantasyCondition.MAP_CODEC);
	}
}
