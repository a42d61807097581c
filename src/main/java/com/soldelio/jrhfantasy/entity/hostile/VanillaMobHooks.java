package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.mixin.MobTargetSelectorAccessor;
import com.soldelio.jrhfantasy.neoforge.compat.ServerEntityEvents;
import com.soldelio.jrhfantasy.perf.LoadedCount;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;

/**
 * Modifies vanilla mobs when they load:
 * <ul>
 *   <li>Zombies, skeletons, witches, and spiders will actively hunt Gnolls.</li>
 *   <li>Witches will not target Goblins (goblin-witch truce).</li>
 * </ul>
 */
@SuppressWarnings("null")
public final class VanillaMobHooks {

    /** Target-selector priority of the gnoll hunt. */
    private static final int HUNT_PRIORITY = 3;

    private VanillaMobHooks() {
    }

    public static void register() {
        ServerEntityEvents.ENTITY_LOAD.register(VanillaMobHooks::onEntityLoad);
    }

    /**
     * May fire more than once for the same mob, so each goal addition below checks for an existing
     * copy first.
     */
    private static void onEntityLoad(final Entity entity, final ServerLevel level) {
        // Subclass checks also take in types derived from these, such as husks, strays and cave
        // spiders.
        if (entity instanceof Zombie
                || entity instanceof AbstractSkeleton
                || entity instanceof Witch
                || entity instanceof Spider) {
            final Mob mob = (Mob) entity;
            // The accessor exposes the mob's target selector, where target-picking goals live.
            final GoalSelector targets = ((MobTargetSelectorAccessor) mob).jrhfantasy$getTargetSelector();

            if (!hasGoal(targets, GnollHunterGoal.class)) {
                targets.addGoal(HUNT_PRIORITY, new GnollHunterGoal(mob));
            }

            // Priority 0 outranks every other target goal, so the truce check runs before the
            // gnoll hunt at priority 3.
            if (mob instanceof Witch witch && !hasGoal(targets, WitchGoblinTruceGoal.class)) {
                // Highest priority — witches leave goblins alone entirely.
                targets.addGoal(0, new WitchGoblinTruceGoal(witch));
            }
        }
    }

    /** Whether the selector already holds a goal of the given class (avoids duplicates on reload). */
    private static boolean hasGoal(final GoalSelector selector, final Class<? extends Goal> cls) {
        // isInstance also matches subclasses of the given goal class.
        return selector.getAvailableGoals().stream().anyMatch(w -> cls.isInstance(w.getGoal()));
    }

    // -------------------------------------------------------------------------
    // AI goals
    // -------------------------------------------------------------------------

    /** Actively hunt Gnolls (generic hostile). */
    static class GnollHunterGoal extends LoadedCount.TargetGoal<GnollEntity> {
        GnollHunterGoal(final Mob mob) {
            super(mob, LoadedCount.GNOLL, GnollEntity.class, true);
        }
    }

    // -------------------------------------------------------------------------
    // Witch: ignore goblins entirely (goblin truce)
    // -------------------------------------------------------------------------

    /**
     * High-priority goal that immediately drops any goblin target a witch acquires, so the witch
     * treats goblins as if they don't exist.
     */
    static class WitchGoblinTruceGoal extends Goal {
        private final Witch witch;

        WitchGoblinTruceGoal(final Witch witch) {
            this.witch = witch;
            // The TARGET flag makes this goal compete with the witch's other target goals.
            setFlags(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            // Runs only when the witch has a goblin as its target.
            return witch.getTarget() instanceof GoblinEntity;
        }

        @Override
        public void start() {
            // Clearing here lets other target goals choose again; a goblin picked again is dropped
            // on the next check.
            witch.setTarget(null);
        }

        @Override
        public boolean canContinueToUse() {
            // One-shot: clear and done.
            return false;
        }
    }
}
