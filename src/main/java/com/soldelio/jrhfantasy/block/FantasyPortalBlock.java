package com.soldelio.jrhfantasy.block;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/**
 * The portal plane block, modelled on
 * {@code net.minecraft.world.level.block.NetherPortalBlock} but linking to the
 * Fantasy dimension.
 *
 * <p>Entering it uses vanilla's {@link Portal} machinery: standing inside marks
 * the entity as inside a portal and the delayed teleport runs its course on the
 * server; only {@link #getPortalDestination} is overridden.</p>
 *
 * <h3>routing</h3>
 * <ul>
 *   <li>From the Fantasy dimension a portal leads to the overworld; from
 *       anywhere else it leads to the Fantasy dimension.</li>
 *   <li>The partner link from {@link FantasyPortalLinks} is followed if the
 *       partner portal still exists. With no (or a dead) partner, a return
 *       portal is built by {@link FantasyPortalFrame} and the two are
 *       linked.</li>
 *   <li>The arrival at a linked partner is one block in front of the
 *       destination portal, not inside it.</li>
 * </ul>
 */
public class FantasyPortalBlock extends Block implements Portal {

    /** The plane axis: X means the portal extends east-west, like the nether portal. */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    /**
     * X is only the default; ignite() and place() always set AXIS explicitly.
     */
    public FantasyPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // AXIS must be registered here, or the default state above and every setValue(AXIS, ...)
        // would fail.
        builder.add(AXIS);
    }

    /**
     * Marks the entity as charging its portal timer while overlapping this
     * block -- vanilla's delayed teleport then runs its course on the server.
     */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                                InsideBlockEffectApplier effectApplier, boolean isPrecise) {
        // Passing false turns away entities that ride another entity.
        if (entity.canUsePortal(false)) {
            entity.setAsInsidePortal(this, pos);
        }
    }

    /**
     * Like nether portals, the plane turns to air when a change from a
     * neighbour in its own plane (or above/below) leaves the frame incomplete,
     * as in {@code NetherPortalBlock.updateShape}.
     */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction directionToNeighbour, BlockPos neighbourPos, BlockState neighbourState,
                                     RandomSource random) {
        Direction.Axis axis = state.getValue(AXIS);
        // True only for neighbours in front of or behind the plane; changes there never collapse
        // it.
        boolean vertical = directionToNeighbour.getAxis().isHorizontal()
                && directionToNeighbour.getAxis() != axis;
        // Portal neighbours are skipped so that filling a plane block by block leaves it standing.
        // A removed block becomes air, which fails the next neighbour's ring check, so the
        // collapse spreads across the plane.
        if (!vertical && !neighbourState.is(this) && !FantasyPortalFrame.isPortalIntact(level, pos, axis)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, ticks, pos, directionToNeighbour, neighbourPos, neighbourState, random);
    }

    @Override
    public TeleportTransition getPortalDestination(ServerLevel currentLevel, Entity entity, BlockPos portalPos) {
        MinecraftServer server = currentLevel.getServer();
        boolean inFantasy = currentLevel.dimension() == JrhFantasy.FANTASY_LEVEL;
        // Every level except Fantasy routes to Fantasy, so a portal in the Nether also leads
        // there.
        ServerLevel dest = inFantasy ? server.overworld() : server.getLevel(JrhFantasy.FANTASY_LEVEL);
        // getLevel gives null when the Fantasy level is not loaded; returning null means no
        // teleport.
        if (dest == null) {
            return null;
        }

        BlockState portalState = currentLevel.getBlockState(portalPos);
        // The plane block may already be gone at this point, so X is assumed in that case.
        Direction.Axis axis = portalState.hasProperty(AXIS)
                ? portalState.getValue(AXIS)
                : Direction.Axis.X;
        // Links are keyed by this portal's ANCHOR so every plane block shares
        // one link.
        BlockPos anchorPos = FantasyPortalFrame.portalAnchor(currentLevel, portalPos, axis);
        GlobalPos sourceAnchor = GlobalPos.of(currentLevel.dimension(), anchorPos);
        FantasyPortalLinks links = FantasyPortalLinks.get(server);

        GlobalPos partner = links.partner(sourceAnchor);
        if (partner != null) {
            ServerLevel partnerLevel = server.getLevel(partner.dimension());
            // Only the block at the stored anchor is checked. The partner counts as alive while
            // that one block is still a portal.
            if (partnerLevel != null && partnerLevel.getBlockState(partner.pos()).is(ModBlocks.FANTASY_PORTAL)) {
                return transition(dest, arriveInFrontOf(partnerLevel, partner.pos()), entity);
            }
            // The partner portal is gone -- drop the dead link and build anew.
            links.unlink(sourceAnchor);
        }

        // No partner: build a return portal and persist the link.
        FantasyPortalFrame.Built built =
                FantasyPortalFrame.buildReturnPortal(dest, portalPos.getX(), portalPos.getZ());
        // The X/Z of the entered block is reused unscaled, so entering at x=300 starts the search
        // around x=300 in the destination.
        links.link(sourceAnchor, GlobalPos.of(dest.dimension(), built.anchor()));
        return transition(dest, built.spawn(), entity);
    }

    /**
     * Arrival point = one block in front of the destination portal, so the
     * entity steps out facing the frame instead of landing inside the portal
     * blocks.
     */
    private static Vec3 arriveInFrontOf(ServerLevel level, BlockPos anchor) {
        BlockState st = level.getBlockState(anchor);
        Direction.Axis axis = st.hasProperty(AXIS) ? st.getValue(AXIS) : Direction.Axis.X;
        // Front is north for X planes and west for Z planes; place() builds its standing room
        // north of its X-axis plane. For example, anchor (10,65,20) on X gives an arrival at
        // (10.5,65,19.5).
        Direction front = axis == Direction.Axis.X ? Direction.NORTH : Direction.WEST;
        BlockPos stand = anchor.relative(front);
        return new Vec3(stand.getX() + 0.5, anchor.getY(), stand.getZ() + 0.5);
    }

    private static TeleportTransition transition(ServerLevel dest, Vec3 target, Entity entity) {
        // Velocity is zeroed and facing is kept. The ticket keeps the chunks around the arrival
        // loaded.
        return new TeleportTransition(dest, target, Vec3.ZERO,
                entity.getYRot(), entity.getXRot(),
                TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET));
    }
}
