// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    /** A filter over candidate targets, as the target goals take it. */
    @FunctionalInterface
    public interface Selector {
        boolean test(LivingEntity target, ServerLevel level);
    }
}
