/*
 * Places an elven tavern from a deed on the server. A use must pass a chain of refusals: the
 * dimension rule, a town centre near the rotated site origin, the town's singleton rule for
 * "tavern", clearance against recorded footprints, and an unobstructed build box. Only after every
 * check passes are occupants evicted and the generated blocks, foundation skirt, entrance stairs
 * and item frames placed. The footprint is then recorded in the town registry, and the bar tile,
 * mapped into world coordinates, becomes the town's tavern anchor through registerTavern.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenTavernGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.EntranceStairs;
import com.soldelio.jrhfantasy.entity.elf.structure.PlacementRules;
import com.soldelio.jrhfantasy.entity.elf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.elf.town.DeedPlacementPolicy;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.entity.elf.town.PlacementClearance;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Deed that raises a 13x13 elven tavern inside an existing town and registers
 * its bar tile as the town's tavern anchor.
 */
public class TavernDeedItem extends ElvenDeedItem {

    public TavernDeedItem(Item.Properties properties, ChatFormatting accent, String tooltipLine) {
        super(properties, accent, tooltipLine);
    }

    /** Registers the tavern anchor on the town near {@code origin}; returns
     *  null when there is no such town. */
    public static TownRecord registerTavern(TownRegistry registry, BlockPos origin, BlockPos barTile) {
        // The town is looked up from the site origin, not from the bar tile, which is the same
        // lookup the gate in useOn makes.
        TownRecord town = registry.townNear(origin);
        if (town == null) return null;                   // no centre in range -- refuse
        town.putAnchor("tavern", barTile);
        // Marks the registry as changed so the new anchor is kept with the saved data.
        registry.setDirty();
        return town;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client only reports success; all building and registry work runs on the server copy
        // of the level.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) {
            return InteractionResult.FAIL;
        }
        net.minecraft.server.level.ServerLevel server = (net.minecraft.server.level.ServerLevel) context.getLevel();
        net.minecraft.world.entity.player.Player player = context.getPlayer();
        BlockPos clicked = context.getClickedPos();

        // Square footprint, face forward toward the player.
        Direction desiredFront = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
        // The tavern template faces north, and the site turns it so its front faces desiredFront.
        // A player looking east gets a front facing west, toward them; without a player the
        // template keeps its north front.
        SitePlacement site = SitePlacement.at(clicked, Direction.NORTH, desiredFront, 13);
        BlockPos origin = site.origin();

        // City-centre gate.
        TownRegistry registry = TownRegistry.get(server);
        TownRecord gateTown = registry.townNear(origin);
        if (gateTown == null) {
            if (player != null) player.sendSystemMessage(Component.literal(DeedPlacementPolicy.requiresCenterMessage())
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        // A non-null result is the refusal text shown to the player; null lets placement continue.
        String singletonRefusal = DeedPlacementPolicy.refuseSingleton(gateTown, java.util.List.of("tavern"));
        if (singletonRefusal != null) {
            if (player != null) player.sendSystemMessage(Component.literal(singletonRefusal).withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        // Footprint + the approach tiles across the doorway.
        BlockPos boundsMax = origin.offset(12, 10, 12);
        // boundsMax lies 10 above origin, so the entrance bounds cover the 13x13 footprint plus
        // the doorway approach over a height of 10. fp[0] and fp[1] are the corners used both for
        // the clearance check and for the footprint recorded later.
        BlockPos[] fp = site.entranceBounds(boundsMax.getY() - origin.getY());
        if (PlacementClearance.refuse(registry, fp[0], fp[1], player)) return InteractionResult.FAIL;
        if (PlacementRules.refuseObstructed(server, origin, 13, 10, player)) {
            return InteractionResult.FAIL;
        }
        // Eviction runs only after every refusal check, so a refused deed never moves anything out
        // of the box.
        PlacementRules.evict(server, origin, 13, 10);

        java.util.List<BlockPlacement> manifest = site.apply(ElvenTavernGenerator.generate());
        ElvenBlacksmithGenerator.placeAll(server, origin, manifest);
        // The skirt is filled after the building, so gaps under the floor are sealed beneath the
        // finished footprint.
        fillFoundationSkirt(server, site);
        EntranceStairs.build(server, site);

        // Item frames are entities rather than block placements, so each one is spawned separately
        // at its site-mapped position, with its facing turned by the site rotation.
        for (ElvenBlacksmithGenerator.FrameSpec spec : ElvenTavernGenerator.itemFrames()) {
            BlockPos pos = site.world(spec.pos());
            net.minecraft.world.entity.decoration.ItemFrame frame =
                    new net.minecraft.world.entity.decoration.ItemFrame(server, pos,
                            site.rotation().rotate(spec.facing()));
            frame.setItem(new net.minecraft.world.item.ItemStack(spec.item()), false);
            server.addFreshEntity(frame);
        }
        // Recording the footprint lets later clearance checks against this registry see the
        // tavern.
        registry.addFootprint("tavern", fp[0], fp[1]);

        BlockPos barWorld = site.world(ElvenTavernGenerator.BAR);
        TownRecord town = registerTavern(registry, origin, barWorld);

        if (player != null) {
            player.sendSystemMessage(Component.literal("Elven Tavern raised -- the town's evening anchor is set.")
                    .withStyle(ChatFormatting.AQUA));
            // Creative (instabuild) players keep the deed; otherwise one is consumed.
            if (!player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
        }
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("Elven Tavern placed at {} (bar anchor {}, town {}).",
                    origin, barWorld, town.townId());
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    /** Seals up to 12 cells of air or replaceable ground under every
     *  footprint cell with smooth quartz. */
    private static void fillFoundationSkirt(net.minecraft.server.level.ServerLevel level, SitePlacement site) {
        net.minecraft.world.level.block.state.BlockState quartz =
                net.minecraft.world.level.block.Blocks.SMOOTH_QUARTZ.defaultBlockState();
        for (int x = 0; x < 13; x++) {
            for (int z = 0; z < 13; z++) {
                BlockPos pad = site.world(new BlockPos(x, 0, z));
                BlockPos.MutableBlockPos cursor = pad.below().mutable();
                // Each column walks down at most 12 cells from just below the floor and stops at
                // the first block that is neither air nor replaceable. Over a hole 3 deep it fills
                // 3 cells and stops on the ground beneath.
                for (int depth = 0; depth < 12; depth++) {
                    net.minecraft.world.level.block.state.BlockState here = level.getBlockState(cursor);
                    if (!here.isAir() && !here.canBeReplaced()) break;
                    // Flag 3 updates neighbours and sends the change to clients.
                    level.setBlock(cursor, quartz, 3);
                    cursor.move(Direction.DOWN);
                }
            }
        }
    }
}
