/*
 * Builds an elven fortress where a deed is used and garrisons it with four guards. useOn refuses
 * bad dimensions, claimed land and obstructed ground, then clears the site, places the rotated
 * fort blocks, fills a quartz skirt beneath it, adds entrance stairs and item frames, records the
 * footprint and spawns the guards. Guard ids come from balancedGuardIds, so two guards work the
 * day shift and two the other shift. Each guard is registered in TownRegistry before it is
 * spawned.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.ElfRole;
import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfGuard;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenFortGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.EntranceStairs;
import com.soldelio.jrhfantasy.entity.elf.structure.PlacementRules;
import com.soldelio.jrhfantasy.entity.elf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.PlacementClearance;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FortDeedItem extends ElvenDeedItem {
	public FortDeedItem(final Item.Properties properties, final ChatFormatting accent, final String tooltip) {
		super(properties, accent, tooltip);
	}

	/**
	 * Four random guard ids, balanced by shift: draw ids until two map to
	 * the "high_elf_guard_day" template and two to the other one. The day
	 * pair comes first.
	 */
	public static List<UUID> balancedGuardIds() {
		List<UUID> day = new ArrayList<>(2);
		List<UUID> night = new ArrayList<>(2);
		// Draws continue until both shifts have two ids; any extra id drawn for an already full
		// shift is discarded.
		while (day.size() < 2 || night.size() < 2) {
			UUID id = UUID.randomUUID();
			if ("high_elf_guard_day".equals(HighElfGuard.shiftTemplateFor(id))) {
				if (day.size() < 2) day.add(id);
			} else if (night.size() < 2) {
				night.add(id);
			}
		}
		// Day guards take posts 0 and 1, the others posts 2 and 3.
		List<UUID> squad = new ArrayList<>(day);
		squad.addAll(night);
		return squad;
	}

	@Override
	public InteractionResult useOn(final UseOnContext context) {
		if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
		if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;
		ServerLevel server = (ServerLevel) context.getLevel();
		Player player = context.getPlayer();
		BlockPos clicked = context.getClickedPos();
		// The fort's front faces the player.
		Direction desiredFront = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
		// The fort template is authored facing NORTH on a 33 by 33 square, and SitePlacement
		// rotates it so its front matches desiredFront.
		SitePlacement site = SitePlacement.at(clicked, Direction.NORTH, desiredFront, 33);
		BlockPos origin = site.origin();
		TownRegistry registry = TownRegistry.get(server);
		// The corner is inclusive: offsets 0..32 give 33 cells across and 0..15 give 16 layers of
		// height.
		BlockPos boundsMax = origin.offset(32, 15, 32);
		BlockPos[] fp = site.entranceBounds(boundsMax.getY() - origin.getY());
		// Clearance is checked against earlier footprints before anything is built or evicted, so
		// a refusal leaves the world untouched.
		if (PlacementClearance.refuse(registry, fp[0], fp[1], player)) return InteractionResult.FAIL;
		if (PlacementRules.refuseObstructed(server, origin, 33, 15, player)) return InteractionResult.FAIL;
		PlacementRules.evict(server, origin, 33, 15);
		ElvenBlacksmithGenerator.placeAll(server, origin, site.apply(ElvenFortGenerator.generate()));
		// Skirt the raised square with smooth quartz down to the ground.
		fillFoundationSkirt(server, site);
		// The gate approach, transformed like the walls it leads to.
		EntranceStairs.build(server, site, 15, 16);
		for (ElvenBlacksmithGenerator.FrameSpec spec : ElvenFortGenerator.itemFrames()) {
			// Each frame's template position and facing go through the same site transform as the
			// walls, so after rotation it still hangs flush on its wall.
			ItemFrame frame = new ItemFrame(server, site.world(spec.pos()), site.rotation().rotate(spec.facing()));
			frame.setItem(new ItemStack(spec.item()), false);
			server.addFreshEntity(frame);
		}
		// The footprint is recorded only after a successful build, and later deeds' clearance
		// checks are refused against it.
		registry.addFootprint("fort", fp[0], fp[1]);
		BlockPos rally = site.world(ElvenFortGenerator.RALLY);
		// Four guards, two per shift, each on its own post.
		List<UUID> squad = balancedGuardIds();
		BlockPos[] posts = new BlockPos[ElvenFortGenerator.WARRIOR_POSTS.length];
		// Template posts are mapped to world positions once, so guard i stands on post i.
		for (int i = 0; i < posts.length; i++) posts[i] = site.world(ElvenFortGenerator.WARRIOR_POSTS[i]);
		for (int i = 0; i < squad.size(); i++) {
			HighElfGuard guard = ModEntities.HIGH_ELF_GUARD.create(server, EntitySpawnReason.MOB_SUMMONED);
			// If the entity cannot be created, its record is never stored, so the registry holds
			// no guard without a body.
			if (guard == null) continue;
			ElfRecord record = new ElfRecord(squad.get(i), null, rally, null, null, ElfRole.SMITH, ElfProfession.GUARD, ElfState.IDLE, 1, 0, null, posts[i]);
			// The schedule comes from the same shiftTemplateFor used for balancing, so the two day
			// ids in posts 0 and 1 get the day schedule.
			record.setScheduleTemplateId(HighElfGuard.shiftTemplateFor(squad.get(i)));
			registry.put(record);
			// Adding 0.5 centres the guard on its post block.
			guard.snapTo(posts[i].getX() + 0.5D, posts[i].getY(), posts[i].getZ() + 0.5D, 0.0F, 0.0F);
			guard.bindToRecord(record, registry);
			server.addFreshEntity(guard);
		}
		if (player != null) {
			player.sendSystemMessage(Component.literal("Elven Fortress raised -- four guards take the watch.").withStyle(accent));
			// The deed is consumed only outside creative mode, and never when there is no player.
			if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
		}
		if (DevTools.DEV_TOOLS) {
			JrhFantasy.LOGGER.info("Elven Fortress placed at {} (rally {}, townless by policy).", origin, rally);
		}
		return InteractionResult.SUCCESS_SERVER;
	}

	/**
	 * Fill the column under every cell of the site's rotated footprint with
	 * smooth quartz, down to the first solid block and at most 12 deep.
	 */
	private static void fillFoundationSkirt(final ServerLevel level, final SitePlacement site) {
		final BlockState quartz = Blocks.SMOOTH_QUARTZ.defaultBlockState();
		final int size = 33;
		for (int x = 0; x < size; x++)
			for (int z = 0; z < size; z++) {
				BlockPos pad = site.world(new BlockPos(x, 0, z));
				BlockPos.MutableBlockPos cursor = pad.below().mutable();
				// Example: with the pad at y=70 and solid ground at y=66, quartz fills y=69, 68
				// and 67, then the loop stops at 66. Replaceable blocks such as water or grass are
				// overwritten.
				for (int depth = 0; depth < 12; depth++) {
					BlockState here = level.getBlockState(cursor);
					if (!here.isAir() && !here.canBeReplaced()) break;
					// Flag 3 updates neighbours and sends the change to clients.
					level.setBlock(cursor, quartz, 3);
					cursor.move(Direction.DOWN);
				}
			}
	}
}
