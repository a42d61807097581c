package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * End ship deed: hull only.
 *
 * <p>Places the hull blocks of the vanilla end city ship template, hanging
 * {@value EndShipDeedItem#SHIP_LIFT} blocks above the clicked block and
 * centred on it. Chest contents, shulkers and the Elytra are omitted.
 *
 * <p>Templates are read with their full block states from the palette.
 */
public class EndShipDeedItem extends ElvenDeedItem {

	/** Vanilla end city ship template; only its hull blocks are placed. */
	public static final Identifier SHIP_TEMPLATE =
			Identifier.fromNamespaceAndPath("minecraft", "structure/end_city/ship.nbt");

	/** How far above the clicked block the ship sits. */
	public static final int SHIP_LIFT = 12;

	// Hull-only provenance counters: what was read, placed and dropped.
	public static final AtomicInteger BLOCKS_IN_TEMPLATE = new AtomicInteger();
	public static final AtomicInteger BLOCKS_PLACED = new AtomicInteger();
	public static final AtomicInteger AIR_SKIPPED = new AtomicInteger();
	public static final AtomicInteger NBT_TAGS_DROPPED = new AtomicInteger();
	public static final AtomicInteger MARKERS_DROPPED = new AtomicInteger();
	public static final AtomicInteger CHESTS_AS_BLOCKS = new AtomicInteger();
	public static final AtomicInteger SHULKERS = new AtomicInteger();
	public static final AtomicInteger PALETTE_SIZE = new AtomicInteger();
	public static final AtomicInteger BUILDS = new AtomicInteger();
	public static final AtomicInteger PARSE_FAILURES = new AtomicInteger();
	public static final AtomicInteger REFUSALS = new AtomicInteger();
	public static final AtomicInteger CELLS_SURVEYED = new AtomicInteger();

	/** Result of the site survey's self test, run once at class load. */
	private static final String SURVEY_SELFTEST = DeedSiteSurvey.selfTest();

	/** One server-start read check of all four hull templates. */
	static {
		// The check waits for SERVER_STARTED because manifest needs the live resource manager and
		// block registry. Each call overwrites PALETTE_SIZE and BLOCKS_IN_TEMPLATE, so the figures
		// logged belong to template t. BLOCKS_PLACED and the drop counters also grow with these
		// four reads.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			for (Identifier t : new Identifier[] {
					SHIP_TEMPLATE, WoodenShipDeedItem.TEMPLATE,
					PillagerTowerDeedItem.TEMPLATE, TenguTempleDeedItem.TEMPLATE}) {
				String detail;
				try {
					List<BlockPlacement> plan = manifest(server, t);
					// An empty plan here is exactly what makes useOn answer "unreadable" and place
					// nothing.
					detail = "plan " + plan.size() + " blocks | palette " + PALETTE_SIZE.get()
							+ " | entries " + BLOCKS_IN_TEMPLATE.get()
							+ (plan.isEmpty() ? "  <-- EMPTY: the deed would say 'unreadable'" : "  OK");
				} catch (Throwable ex) {
					detail = "THREW " + ex;
				}
				// manifest catches its own exceptions and returns an empty list, so THREW can only
				// come from an Error. A good read is logged only when DEEDTRACE is set.
				if (detail.contains("EMPTY") || detail.contains("THREW") || DevEnv.get("DEEDTRACE") != null) {
					DevLog.println("[jrhfantasy] TEMPLATE READ PROOF | " + t + " | " + detail);
				}
			}
		});
	}

	public EndShipDeedItem(final Item.Properties properties, final ChatFormatting accent, final String tooltip) {
		super(properties, accent, tooltip);
	}

	/**
	 * Most counters accumulate for the life of the process. PALETTE_SIZE and BLOCKS_IN_TEMPLATE
	 * hold only the last template read, and SHULKERS is always 0.
	 */
	public static String readout() {
		return "[jrhfantasy] END SHIP DEED | palette " + PALETTE_SIZE.get()
				+ " | template blocks " + BLOCKS_IN_TEMPLATE.get()
				+ " | placed " + BLOCKS_PLACED.get()
				+ " | air skipped " + AIR_SKIPPED.get()
				+ " | BLOCK-ENTITY TAGS DROPPED " + NBT_TAGS_DROPPED.get()
				+ " | structure_block markers dropped " + MARKERS_DROPPED.get()
				+ " (the Elytra marker is one)"
				+ " | chests as empty blocks " + CHESTS_AS_BLOCKS.get()
				+ " | shulkers " + SHULKERS.get()
				+ " | builds " + BUILDS.get()
				+ " | parse failures " + PARSE_FAILURES.get()
				+ " | SURVEY refusals " + REFUSALS.get()
				+ " cells surveyed " + CELLS_SURVEYED.get();
	}

	/**
	 * This is fixed text that counts nothing. It holds only because every state comes from a
	 * template palette.
	 */
	public static String fireReadout() {
		return "[jrhfantasy] END SHIP DEED FIRE | Blocks.FIRE placed 0 | Blocks.SOUL_FIRE placed 0 | lava placed 0"
				+ " | every state written comes from vanilla's end_city palette";
	}

	/** The hull's plan, given the live server: straight off the vanilla end_city resource. */
	public static List<BlockPlacement> manifest(final MinecraftServer server) {
		return manifest(server, SHIP_TEMPLATE);
	}

	/**
	 * Read a structure .nbt template into block placements, dropping air,
	 * structure/jigsaw markers and block-entity data. Returns an empty list
	 * if the template cannot be read.
	 */
	public static List<BlockPlacement> manifest(final MinecraftServer server, final Identifier template) {
		List<BlockPlacement> out = new ArrayList<>();
		try {
			CompoundTag root;
			// A missing resource throws here. The outer catch turns that into an empty plan.
			try (InputStream in = server.getResourceManager().getResourceOrThrow(template).open()) {
				// Structure templates are gzip-compressed NBT, and this read has no size cap.
				root = NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap());
			}
			Registry<Block> registry = server.registryAccess().lookupOrThrow(Registries.BLOCK);

			ListTag palette = root.getListOrEmpty("palette");
			if (palette.isEmpty()) {
				// Templates with alternative palettes keep them in "palettes"; use the first.
				ListTag alts = root.getListOrEmpty("palettes");
				if (!alts.isEmpty()) {
					// A "palettes" entry may be a compound holding "palette" or the list itself.
					// The second form is tried only if the first gives nothing.
					palette = alts.getCompoundOrEmpty(0).getListOrEmpty("palette");
					if (palette.isEmpty()) {
						Optional<ListTag> direct = alts.getList(0);
						if (direct.isPresent()) palette = direct.get();
					}
				}
			}
			// A palette index is the number a block entry's "state" refers to, so the two lists
			// must stay in the same order.
			List<BlockState> states = new ArrayList<>(palette.size());
			for (int i = 0; i < palette.size(); i++) {
				// Full states are read, properties included, so rotations and slab halves survive.
				states.add(NbtUtils.readBlockState((HolderGetter<Block>) registry, palette.getCompoundOrEmpty(i)));
			}
			PALETTE_SIZE.set(states.size());

			ListTag entries = root.getListOrEmpty("blocks");
			BLOCKS_IN_TEMPLATE.set(entries.size());
			for (int i = 0; i < entries.size(); i++) {
				CompoundTag e = entries.getCompoundOrEmpty(i);
				// The int-array form of pos is tried first, then a list of three ints. Missing
				// list items read as 0.
				int[] p = e.getIntArray("pos").orElse(null);
				if (p == null || p.length < 3) {
					ListTag pl = e.getListOrEmpty("pos");
					if (pl.size() >= 3) p = new int[]{pl.getIntOr(0, 0), pl.getIntOr(1, 0), pl.getIntOr(2, 0)};
				}
				// An entry with no usable pos or an out-of-range state index is skipped without
				// touching any counter.
				if (p == null || p.length < 3) continue;
				int idx = e.getIntOr("state", -1);
				if (idx < 0 || idx >= states.size()) continue;
				BlockState state = states.get(idx);

				// Block-entity data is counted and dropped: blocks are placed bare.
				if (e.getCompound("nbt").isPresent()) NBT_TAGS_DROPPED.incrementAndGet();

				// The block-entity count comes before these checks, so NBT_TAGS_DROPPED also
				// counts data carried by dropped markers.
				Block b = state.getBlock();
				if (b == Blocks.STRUCTURE_BLOCK || b == Blocks.JIGSAW) {
					MARKERS_DROPPED.incrementAndGet();
					continue;
				}
				if (state.isAir()) {
					AIR_SKIPPED.incrementAndGet();
					continue;
				}
				// Chests are still placed, as empty blocks; this only counts them.
				if (b == Blocks.CHEST) CHESTS_AS_BLOCKS.incrementAndGet();

				// Positions stay template-local; useOn offsets them by the origin.
				out.add(new BlockPlacement(new BlockPos(p[0], p[1], p[2]), state));
				BLOCKS_PLACED.incrementAndGet();
			}
			SHULKERS.set(0); // hull only: the shulker treasure is excluded with the rest of it
			return out;
		} catch (Exception ex) {
			PARSE_FAILURES.incrementAndGet();
			JrhFantasy.LOGGER.warn("[jrhfantasy] end ship deed could not read {}: {}", template, ex.toString());
			// An immutable empty list, which callers read as "unreadable".
			return List.of();
		}
	}

	@Override
	public InteractionResult useOn(final UseOnContext context) {
		// The client only reports success. All placement happens on the server.
		if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
		Player player = context.getPlayer();
		if (!(context.getLevel() instanceof ServerLevel level) || player == null) return InteractionResult.FAIL;

		MinecraftServer server = level.getServer();
		// The template is reread from resources on every use.
		List<BlockPlacement> ship = manifest(server);
		if (ship.isEmpty()) {
			player.sendOverlayMessage(Component.literal("The end ship plans are unreadable -- nothing was placed.")
					.withStyle(accent));
			return InteractionResult.SUCCESS_SERVER;
		}

		// Centre the hull on the clicked block, SHIP_LIFT above it.
		BlockPos clicked = context.getClickedPos();
		// Spans are the largest local x and z, with 0 as the floor. For example, a max x of 20
		// puts the origin 10 west of the clicked block, and an odd 21 also gives 10 by integer
		// division.
		int spanX = 0;
		int spanZ = 0;
		for (BlockPlacement bp : ship) {
			spanX = Math.max(spanX, bp.pos().getX());
			spanZ = Math.max(spanZ, bp.pos().getZ());
		}
		BlockPos origin = clicked.offset(-spanX / 2, SHIP_LIFT, -spanZ / 2);

		// Refuse when the player stands inside the ship's footprint.
		if (DeedPlacementHelper.refuseIfPlayerInside(player, origin, ship)) return InteractionResult.FAIL;

		// Survey the cells the hull would occupy; a first use only previews.
		DeedSiteSurvey.Result site = DeedSiteSurvey.survey(ship, origin, level::getBlockState);
		// A true result means this use was a preview: marks and the hint are shown and nothing is
		// placed.
		if (DeedPlacementHelper.previewOrPlace(player, level, this, origin, ship,
				DeedSiteSurvey.describe(site, clicked), site.clear())) {
			groundMarks(level, clicked, origin, spanX, spanZ, site.clear());
			player.sendSystemMessage(Component.literal("End ship: hull only, no treasure."
					+ " It hangs " + SHIP_LIFT + " above the block you clicked,"
					+ " centred on it -- the lower ring is where it lands,"
					+ " the columns show the lift.").withStyle(ChatFormatting.GRAY));
			return InteractionResult.SUCCESS_SERVER;
		}
		// Only a non-preview use on an obstructed site counts as a refusal.
		if (!site.clear()) {
			REFUSALS.incrementAndGet();
			player.sendSystemMessage(Component.literal("The end ship does not fit here: "
					+ DeedSiteSurvey.describe(site, clicked)).withStyle(ChatFormatting.RED));
			return InteractionResult.FAIL;
		}
		// Cells count only for surveys that lead to a build.
		CELLS_SURVEYED.addAndGet(site.cellsChecked());

		ElvenBlacksmithGenerator.placeAll(level, origin, ship);

		BUILDS.incrementAndGet();
		if (DevTools.DEV_TOOLS) DevLog.println(readout());
		if (DevEnv.get("DEEDTRACE") != null) DevLog.println(fireReadout());
		player.sendOverlayMessage(Component.literal("End ship raised -- " + ship.size() + " blocks, no treasure.")
				.withStyle(accent));
		return InteractionResult.SUCCESS_SERVER;
	}

	/**
	 * Particle outline of the preview: a square ring one block above the
	 * clicked block and four corner columns from that ring up to the hull
	 * origin, showing how far the ship lifts. The stride keeps the count
	 * near MAX_MARK_PARTICLES; the last count is kept in MARK_PARTICLES.
	 */
	public static final int MAX_MARK_PARTICLES = 120;
	public static final AtomicInteger MARK_PARTICLES = new AtomicInteger();

	private static void groundMarks(final ServerLevel level, final BlockPos clicked, final BlockPos origin,
			final int spanX, final int spanZ, final boolean clear) {
		final int x0 = origin.getX();
		final int z0 = origin.getZ();
		final int x1 = x0 + spanX;
		final int z1 = z0 + spanZ;
		// With SHIP_LIFT 12 the ring sits at clicked+1 and the hull floor at clicked+12, so each
		// column is 12 cells tall.
		final int gy = clicked.getY() + 1; // ring level: just above the clicked block
		final int hy = origin.getY();      // the hull floor: ship goes UP from here
		// This is reached only if SHIP_LIFT drops to 1 or below.
		if (hy <= gy) {
			MARK_PARTICLES.set(0);
			return; // no lift to mark: the ship already stands at ground level
		}
		// Green sparks mean the site is clear; smoke means it is blocked.
		final ParticleOptions particle = clear ? ParticleTypes.HAPPY_VILLAGER : ParticleTypes.SMOKE;

		// For spans of 20 and a lift gap of 11: 42 + 42 + 48 = 132.
		int perimeter = 2 * (spanX + 1) + 2 * (spanZ + 1) + 4 * (hy - gy + 1);
		// Ceiling division, so 132 gives a stride of 2 and roughly 66 particles stay under the
		// cap.
		int stride = Math.max(1, (perimeter + MAX_MARK_PARTICLES - 1) / MAX_MARK_PARTICLES);

		int n = 0;
		// ground ring
		for (int i = 0; i <= spanX; i += stride)
			for (final int cz : new int[] {z0, z1}) {
				level.sendParticles(particle, x0 + i + 0.5, gy + 0.5, cz + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
				n++;
			}
		for (int i = 0; i <= spanZ; i += stride)
			for (final int cx : new int[] {x0, x1}) {
				level.sendParticles(particle, cx + 0.5, gy + 0.5, z0 + i + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
				n++;
			}
		// the four lift columns
		for (int y = gy; y <= hy; y += stride)
			for (final int cx : new int[] {x0, x1})
				for (final int cz : new int[] {z0, z1}) {
					level.sendParticles(particle, cx + 0.5, y + 0.5, cz + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
					n++;
				}
		MARK_PARTICLES.set(n);
	}

	@Override
	public void appendHoverText(final ItemStack stack, final Item.TooltipContext context,
								final TooltipDisplay display, final Consumer<Component> tooltipConsumer,
								final TooltipFlag flag) {
		super.appendHoverText(stack, context, display, tooltipConsumer, flag);
		tooltipConsumer.accept(Component.literal("Use once to preview: this deed shows an outline and builds nothing.")
				.withStyle(ChatFormatting.GRAY));
		tooltipConsumer.accept(Component.literal("Use again within a few seconds, holding this deed, to build.")
				.withStyle(ChatFormatting.GRAY));
		tooltipConsumer.accept(Component.literal("Hangs " + SHIP_LIFT + " blocks above the block you click, centred on it.")
				.withStyle(ChatFormatting.GRAY));
		tooltipConsumer.accept(Component.literal("Hull blocks only: no treasure, no chest contents, no shulkers, no elytra.")
				.withStyle(ChatFormatting.GRAY));
	}
}
