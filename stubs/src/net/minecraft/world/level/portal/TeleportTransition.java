// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where a teleport goes: the level, position, motion and facing, and what runs after the entity arrives. */
public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
                                 PostTeleportTransition postTeleportTransition) {
    /** The portal sound: no sound is played by the stand-in. */
    public static final PostTeleportTransition PLAY_PORTAL_SOUND = entity -> {
    };
    /** The chunk ticket that keeps the arrival loaded: every chunk of the stand-in stays loaded. */
    public static final PostTeleportTransition PLACE_PORTAL_TICKET = entity -> {
    };
    public static final PostTeleportTransition DO_NOTHING = entity -> {
    };

    /** Runs after an entity has arrived. */
    @FunctionalInterface
    public interface PostTeleportTransition {
        void onTransition(Entity entity);

        default PostTeleportTransition then(PostTeleportTransition next) {
            return entity -> {
                onTransition(entity);
                next.onTransition(entity);
            };
        }
    }
}
