/*
 * Places a deed-built public building and ties it to the nearest town. Subclasses supply the plan
 * size, top height, block manifest, item frames, anchor keys and success message, and useOn runs
 * one fixed sequence over them. It rejects on the client or by dimension, requires a town near the
 * site origin, and applies the singleton policy to the anchor keys. It then applies the clearance
 * and obstruction checks, evicts, and builds the blocks, foundation skirt, stairs and frames
 * before recording the footprint and anchors. Every refusal returns before eviction or building
 * starts. registerAnchorsExisting repeats only the anchor step, for a structure that already
 * stands.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.EntranceStairs;
import com.soldelio.jrhfantasy.entity.elf.structure.PlacementRules;
import com.soldelio.jrhfantasy.entity.elf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.elf.town.DeedPlacementPolicy;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.entity.elf.town.PlacementClearance;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;

import java.util.List;
import java.util.Map;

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
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base for deed-placed public buildings.
 *
 * <p>Carries the shared placement flow: validate, town and singleton checks,
 * clearance and obstruction checks, evict, construct, skirt, stairs, item
 * frames, footprint and anchor registration. Subclasses supply the geometry
 * and the anchor keys.</p>
 */
public abstract class PublicBuildingDeedItem extends ElvenDeedItem {

    /**
     * The accent is handed to ElvenDeedItem, and useOn later reads the inherited accent to colour
     * the success message.
     */
    protected PublicBuildingDeedItem(Item.Properties properties, ChatFormatting accent, String shortLabel) {
        super(properties, accent, shortLabel);
    }

    // --------------------------------------------------------- subclass surface

    /** Edge length of the square building plan. */
    protected abstract int size();

    /** Local top Y of the structure's anchor/bounds volume. */
    protected abstract int topY();

    /** The local, unrotated block manifest. */
    protected abstract List<BlockPlacement> manifest();

    /** This building's decorative item frames. */
    protected abstract List<ElvenBlacksmithGenerator.FrameSpec> frames();

    /** {@code key -> local anchor block} to register as town anchors. */
    protected abstract Map<String, BlockPos> anchorTiles();

    /** Message sent to the player after a successful placement. */
    protected abstract String placedMessage();

    // ---------------------------------------------------------------- placement

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client copy of the call only reports success; the checks, building and registry
        // writes all run on the server.
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;
        ServerLevel server = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();

        BlockPos clicked = context.getClickedPos();
        // The direction opposite the player's facing is passed as the site's front; with no
        // player, such as a non-player use, the front defaults to north.
        Direction front = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
        // The manifest is authored facing north; the site maps local plan coordinates to world
        // positions and rotation for the chosen front, using size() as the square edge.
        SitePlacement site = SitePlacement.at(clicked, Direction.NORTH, front, size());
        BlockPos origin = site.origin();

        TownRegistry registry = TownRegistry.get(server);

        // ── Town membership + singleton gate ──
        TownRecord town = registry.townNear(origin);
        // A deed cannot found a town: with no town registered near the origin, the player is told
        // a centre is needed and nothing is built.
        if (town == null) {
            if (player != null) player.sendSystemMessage(
                    Component.literal(DeedPlacementPolicy.requiresCenterMessage()).withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        // The policy returns a refusal reason, or null to allow placement. It is given this
        // building's anchor keys so it can judge the singleton rule against the town.
        String refuseWhy = DeedPlacementPolicy.refuseSingleton(town, anchorTiles().keySet());
        if (refuseWhy != null) {
            if (player != null) player.sendSystemMessage(
                    Component.literal(refuseWhy).withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        // ── Clearance + obstruction ──
        BlockPos maxCorner = origin.offset(size() - 1, topY(), size() - 1);
        // Only maxCorner's height above origin is used, and that height always equals topY(). For
        // the shrine (size 7, topY 5), maxCorner is origin plus (6, 5, 6) and the height passed is
        // 5. The resulting bounds feed both the clearance test and the footprint registered later.
        BlockPos[] fp = site.entranceBounds(maxCorner.getY() - origin.getY());
        if (PlacementClearance.refuse(registry, fp[0], fp[1], player)) return InteractionResult.FAIL;
        // Clearance is checked against registered footprints first, then the obstruction check
        // runs against the blocks in the world. Both must pass before any world change.
        if (PlacementRules.refuseObstructed(server, origin, size(), topY(), player)) return InteractionResult.FAIL;
        // Eviction clears the plan volume only after both checks pass, so a refused deed leaves
        // the site untouched.
        PlacementRules.evict(server, origin, size(), topY());

        // ── Construct ──
        ElvenBlacksmithGenerator.placeAll(server, origin, site.apply(manifest()));
        fillFoundationSkirt(server, site);
        EntranceStairs.build(server, site);

        // ── Frames (rotation-aware) ──
        for (ElvenBlacksmithGenerator.FrameSpec f : frames()) {
            // Frame positions and facings are authored in local plan space, so both go through the
            // site. Without rotating the facing, a turned building would hang its frames against
            // the wrong wall.
            ItemFrame frame = new ItemFrame(server, site.world(f.pos()), site.rotation().rotate(f.facing()));
            frame.setItem(new ItemStack(f.item()), false);
            server.addFreshEntity(frame);
        }

        // ── Bind: footprint and world-coordinate anchors ──
        registry.addFootprint(getClass().getSimpleName(), fp[0], fp[1]);
        // Anchors are stored in world coordinates, so the town never needs to know the building's
        // rotation.
        for (Map.Entry<String, BlockPos> e : anchorTiles().entrySet()) {
            town.putAnchor(e.getKey(), site.world(e.getValue()));
        }
        // Marked dirty after the footprint and anchors change so the registry's new state is
        // saved.
        registry.setDirty();

        if (player != null) {
            player.sendSystemMessage(Component.literal(placedMessage()).withStyle(accent));
            // Creative players (instabuild) keep the deed; everyone else spends one.
            if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("{} placed at {} (anchors {}, town {}).",
                    getClass().getSimpleName(), origin, anchorTiles().keySet(), town.townId());
        }
        // This server-side success is returned only after the full build and binding have
        // completed.
        return InteractionResult.SUCCESS_SERVER;
    }

    /** Bind an already-built structure's anchors, never placing blocks. Returns
     *  false if no town exists at the spot to adopt it. */
    public boolean registerAnchorsExisting(ServerLevel server, BlockPos origin) {
        // North is passed as both the plan facing and the front, giving the unrotated layout.
        return registerAnchorsExisting(server, SitePlacement.at(origin, Direction.NORTH, Direction.NORTH, size()), origin);
    }

    public boolean registerAnchorsExisting(ServerLevel server, BlockPos origin, Rotation rot) {
        return registerAnchorsExisting(server, new SitePlacement(origin, rot, size()), origin);
    }

    /**
     * The anchor step of useOn alone: no checks, no blocks, no frames and no footprint. It returns
     * false only when no town is near the origin.
     */
    private boolean registerAnchorsExisting(ServerLevel server, SitePlacement site, BlockPos origin) {
        TownRegistry registry = TownRegistry.get(server);
        TownRecord town = registry.townNear(origin);
        if (town == null) return false;
        for (Map.Entry<String, BlockPos> e : anchorTiles().entrySet()) {
            town.putAnchor(e.getKey(), site.world(e.getValue()));
        }
        registry.setDirty();
        return true;
    }

    /**
     * Each column of the plan is filled downward from the block just below local y 0 with smooth
     * quartz, for at most 12 blocks. A column standing on 3 blocks of air gets 3 quartz blocks,
     * and one over a 20-deep drop gets 12. Flag 3 both updates neighbours and sends the change to
     * clients.
     */
    private void fillFoundationSkirt(ServerLevel level, SitePlacement site) {
        BlockState plinth = Blocks.SMOOTH_QUARTZ.defaultBlockState();
        for (int x = 0; x < size(); x++) {
            for (int z = 0; z < size(); z++) {
                BlockPos padTop = site.world(new BlockPos(x, 0, z));
                BlockPos.MutableBlockPos cursor = padTop.below().mutable();
                for (int depth = 0; depth < 12; depth++) {
                    BlockState c = level.getBlockState(cursor);
                    // Filling stops at the first block that is neither air nor replaceable, so the
                    // skirt never overwrites solid ground.
                    if (!c.isAir() && !c.canBeReplaced()) break;
                    level.setBlock(cursor, plinth, 3);
                    cursor.move(Direction.DOWN);
                }
            }
        }
    }
}
