// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public interface Portal {
    /** Ticks an entity must stand inside before it travels. */
    default int getPortalTransitionTime(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.Entity entity) {
        return 0;
    }
    /** Where the entity goes, or null for nowhere. */
    net.minecraft.world.level.portal.TeleportTransition getPortalDestination(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.Entity entity, net.minecraft.core.BlockPos pos);
    default Transition getLocalTransition() {
        return Transition.NONE;
    }
    enum Transition {
        CONFUSION, NONE
    }
}
