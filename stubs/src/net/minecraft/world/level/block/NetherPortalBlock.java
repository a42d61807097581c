// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;

/** The nether portal's plane; the mod reads its transition time. */
public class NetherPortalBlock extends Block implements Portal {
    public NetherPortalBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** A survival player waits 80 ticks in the portal, a creative one a single tick; other entities go at once. */
    @Override
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        return entity instanceof net.minecraft.world.entity.player.Player p ? (p.isCreative() ? 1 : 80) : 0;
    }

    /** The server has no nether, so no entity is carried anywhere by this portal. */
    @Override
    public TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        return null;
    }
}
