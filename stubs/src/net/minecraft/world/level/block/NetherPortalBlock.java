// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/** The nether portal's plane: a portal between the overworld and the nether. */
public class NetherPortalBlock extends Block implements Portal {
    public NetherPortalBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** A survival player waits 80 ticks in the portal, a creative one a single tick; other entities go at once. */
    @Override
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        return entity instanceof net.minecraft.world.entity.player.Player p ? (p.isCreative() ? 1 : 80) : 0;
    }

    /**
     * The other side (nether from the overworld, else the overworld), at the position scaled by 8, on
     * top of the highest block there; nowhere when the server has no such level.
     */
    @Override
    public TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        boolean toNether = level.dimension() != Level.NETHER;
        ServerLevel to = level.getServer().getLevel(toNether ? Level.NETHER : Level.OVERWORLD);
        if (to == null) return null;
        double scale = toNether ? 1.0 / 8.0 : 8.0;
        int x = net.minecraft.util.Mth.floor(entity.getX() * scale), z = net.minecraft.util.Mth.floor(entity.getZ() * scale);
        int y = to.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return new TeleportTransition(to, new Vec3(x + 0.5, y, z + 0.5), Vec3.ZERO, entity.getYRot(), entity.getXRot(),
                TeleportTransition.PLAY_PORTAL_SOUND);
    }
}
