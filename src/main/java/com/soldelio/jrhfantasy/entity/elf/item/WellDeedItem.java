/*
 * Places a 5×5 Elven Well near an existing town and records its draw tile as the town's "well"
 * anchor. useOn maps the generator's manifest through the site first, so the water check can
 * inspect what would be placed. It then runs the town, one-well-per-town, water-evaporation,
 * footprint-overlap and obstruction checks before evicting and building. After the blocks, a
 * quartz foundation skirt, entrance stairs and item frames are placed. The footprint is then
 * added, and registerWell writes the anchor and marks the registry dirty. registerWell is public
 * and static, so it can be called apart from the deed.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenWellGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.EntranceStairs;
import com.soldelio.jrhfantasy.entity.elf.structure.PlacementRules;
import com.soldelio.jrhfantasy.entity.elf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.WaterGuard;
import com.soldelio.jrhfantasy.entity.elf.town.DeedPlacementPolicy;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.entity.elf.town.PlacementClearance;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class WellDeedItem extends ElvenDeedItem {

    public WellDeedItem(Item.Properties properties, ChatFormatting accent, String tooltip) {
        super(properties, accent, tooltip);
    }

    /**
     * Register a built well: record the draw anchor ({@code drawAnchor}) on the town near
     * {@code origin}. Returns the town, or {@code null} when no town is near.
     */
    public static TownRecord registerWell(TownRegistry registry, BlockPos origin, BlockPos drawAnchor) {
        // With no town near origin, this returns null without touching the registry. Otherwise the
        // anchor is stored under "well" and the registry is marked dirty so the change is saved.
        TownRecord town = registry.townNear(origin);
        if (town == null) return null;
        town.putAnchor("well", drawAnchor);
        registry.setDirty();
        return town;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // On the client the use reports success and does nothing; all building happens on the
        // server.
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;

        ServerLevel server = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();
        BlockPos clicked = context.getClickedPos();

        // The well faces the player who places it.
        Direction desiredFront = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
        // The 5 matches the 5×5 square the skirt fills. The template's front is taken as NORTH and
        // turned toward the player.
        SitePlacement site = SitePlacement.at(clicked, Direction.NORTH, desiredFront, 5);
        BlockPos origin = site.origin();

        // The manifest is built before the gates because the water check below needs to know
        // whether it places water. The same list is placed later without being rebuilt.
        List<BlockPlacement> manifest = site.apply(ElvenWellGenerator.generate());

        // The well needs a town nearby, and only one well per town.
        TownRegistry registry = TownRegistry.get(server);
        // The town is looked up at the site origin, which is the same point registerWell uses
        // later.
        TownRecord gateTown = registry.townNear(origin);
        if (gateTown == null) {
            if (player != null) {
                player.sendSystemMessage(Component.literal(DeedPlacementPolicy.requiresCenterMessage()).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
        // A non-null result is the refusal message; null lets placement continue.
        String singletonRefusal = DeedPlacementPolicy.refuseSingleton(gateTown, List.of("well"));
        if (singletonRefusal != null) {
            if (player != null) {
                player.sendSystemMessage(Component.literal(singletonRefusal).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }

        // Refuse placing water where it would evaporate, before anything is evicted.
        if (WaterGuard.shouldRefuse(WaterGuard.placesWater(manifest),
                WaterGuard.waterEvaporatesAt(server, clicked))) {
            if (player != null) {
                player.sendOverlayMessage(Component.literal("The well's waters cannot flow here.").withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }

        // Only the height, 5, is passed on; the offset of 4 on X and Z marks the far corner of the
        // 5-block square.
        BlockPos boundsMax = origin.offset(4, 5, 4);
        BlockPos[] fp = site.entranceBounds(boundsMax.getY() - origin.getY());
        if (PlacementClearance.refuse(registry, fp[0], fp[1], player)) return InteractionResult.FAIL;

        if (PlacementRules.refuseObstructed(server, origin, 5, 5, player)) {
            return InteractionResult.FAIL;
        }
        // Eviction follows every refusal check, so a refused deed leaves the site as it was.
        PlacementRules.evict(server, origin, 5, 5);

        ElvenBlacksmithGenerator.placeAll(server, origin, manifest);
        fillFoundationSkirt(server, site);
        EntranceStairs.build(server, site);
        for (ElvenBlacksmithGenerator.FrameSpec spec : ElvenWellGenerator.itemFrames()) {
            ItemFrame frame = new ItemFrame(server, site.world(spec.pos()), site.rotation().rotate(spec.facing()));
            frame.setItem(new ItemStack(spec.item()), false);
            server.addFreshEntity(frame);
        }

        // The footprint is added before the anchor, using the same corners the clearance check
        // tested.
        registry.addFootprint("well", fp[0], fp[1]);

        // The town's well anchor is the draw tile.
        BlockPos drawWorld = site.world(ElvenWellGenerator.DRAW);
        // This repeats the gate's town lookup at the same origin, and the returned town supplies
        // the id for the log line.
        TownRecord town = registerWell(registry, origin, drawWorld);

        if (player != null) {
            player.sendSystemMessage(Component.literal("Elven Well raised -- the town's midday anchor is set.").withStyle(ChatFormatting.DARK_AQUA));
            // The deed is consumed only outside instant-build (creative) mode.
            if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        if (DevTools.DEV_TOOLS) JrhFantasy.LOGGER.info("Elven Well placed at {} (draw anchor {}, town {}).", origin, drawWorld, town.townId());
        return InteractionResult.SUCCESS_SERVER;
    }

    /** Fill below the footprint down to the ground, so the well stands on solid blocks, not on air. */
    private static void fillFoundationSkirt(ServerLevel level, SitePlacement site) {
        // This uses the same downward walk as larger buildings, here over 5×5 columns. Each column
        // goes down at most 12 blocks from just below local y=0, filling air or replaceable blocks
        // with smooth quartz and stopping at the first solid block, so at most 300 blocks are
        // placed in all.
        BlockState skirt = Blocks.SMOOTH_QUARTZ.defaultBlockState();
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                BlockPos column = site.world(new BlockPos(x, 0, z));
                BlockPos.MutableBlockPos cursor = column.below().mutable();
                for (int depth = 0; depth < 12; depth++) {
                    BlockState state = level.getBlockState(cursor);
                    if (state.isAir() || state.canBeReplaced()) {
                        level.setBlock(cursor, skirt, 3);
                        cursor.move(Direction.DOWN);
                    } else break;
                }
            }
        }
    }
}
