/*
 * Adds hooks that change other mobs' AI when they load and keep the giant registry in step with
 * giants' lives. onEntityLoad gives pathfinding mobs an avoidance goal, swaps golem target goals
 * so golems leave giants alone, and records any loading giant in GiantRegistry. afterDeath removes
 * a dead giant's entry. Goal selectors are reached through mixin accessor interfaces cast onto the
 * mob.
 */
package com.soldelio.jrhfantasy.entity.giant;

import com.soldelio.jrhfantasy.mixin.MobGoalSelectorAccessor;
import com.soldelio.jrhfantasy.mixin.NearestAttackableTargetGoalAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;

/**
 * Server-side hooks: avoidance and golem targeting goals injected when mobs
 * load, and giant registry bookkeeping on load and death.
 */
public final class GiantHooks {

    private GiantHooks() {
    }

    // ─── Entity-load hook body ────────────────────────────────────────

    public static void onEntityLoad(Entity entity, ServerLevel world) {
        if (entity instanceof PathfinderMob mob) {
            // The accessor cast exposes the mob's normal goal selector so goals can be added after
            // construction.
            GoalSelector goals = ((MobGoalSelectorAccessor) mob).jrhfantasy$getGiantGoalSelector();
            // The key is the full namespaced id, matching the strings held in
            // HillGiantIds.FLEES_HILL_GIANT.
            String id = EntityType.getKey(entity.getType()).toString();

            // Mobs on that list flee every giant, not only hill giants; the else-if keeps them
            // from also getting the storm-giant goal.
            if (HillGiantIds.FLEES_HILL_GIANT.contains(id)) {
                // Keeps 16 blocks away, at walk speed factor 1.0 and 1.2 when the giant is close.
                goals.addGoal(3, new AvoidEntityGoal<>(mob, AbstractGiantEntity.class, 16.0F, 1.0, 1.2));
            } else if (fearsTheStormGiant(mob)) {
                // Every other non-giant, non-golem mob keeps away from Storm Giants.
                goals.addGoal(3, new AvoidEntityGoal<>(mob, StormGiantEntity.class, 16.0F, 1.0, 1.2));
            }

            // Golems skip avoidance and instead have their targeting changed.
            if (mob instanceof IronGolem
                    || mob instanceof SnowGolem) {
                exemptGiantsFromGolemProactiveTargeting(mob, mob instanceof IronGolem);
            }
        }

        // Runs on every load, but recordIfAbsent ignores a UUID already present, so the stored
        // position and time stay those of the first load.
        if (entity instanceof AbstractGiantEntity giant) {
            GiantRegistry.get(world).recordIfAbsent(EntityType.getKey(giant.getType()).toString(),
                    giant.getUUID(), giant.blockPosition(), world.getGameTime());
        }
    }

    // ─── After-death hook body ────────────────────────────────────────

    public static void afterDeath(LivingEntity entity, DamageSource source) {
        // Client-side deaths are ignored, since only a ServerLevel has the saved data.
        if (entity instanceof AbstractGiantEntity && entity.level() instanceof ServerLevel world) {
            GiantRegistry.get(world).remove(entity.getUUID());
        }
    }

    // ─── Goal injection helpers ───────────────────────────────────────

    /** Any mob that is neither a giant nor a golem avoids the Storm Giant. */
    private static boolean fearsTheStormGiant(PathfinderMob mob) {
        return !(mob instanceof AbstractGiantEntity)
                && !(mob instanceof IronGolem)
                && !(mob instanceof SnowGolem);
    }

    /** Replaces a golem's goals that target any Mob with ones that only take
     *  Enemy mobs and skip giants; iron golems also keep ignoring creepers. */
    private static void exemptGiantsFromGolemProactiveTargeting(
            Mob golem, boolean ironGolem) {
        GoalSelector targets = ((MobGoalSelectorAccessor) golem).jrhfantasy$getGiantTargetSelector();
        List<Goal> proactive = new ArrayList<>();
        int priority = -1;
        // Collects every nearest-target goal aimed at Mob.class exactly; priority ends up as that
        // of the last match.
        for (WrappedGoal wrapped : targets.getAvailableGoals()) {
            var goal = wrapped.getGoal();
            if (goal instanceof NearestAttackableTargetGoal<?> nat
                    && ((NearestAttackableTargetGoalAccessor) nat).jrhfantasy$getTargetType() == Mob.class) {
                proactive.add(goal);
                priority = wrapped.getPriority();
            }
        }
        // A golem with no such goal keeps its goals unchanged.
        if (proactive.isEmpty()) return;

        // Removal happens after the loop so the goal set is not changed while it is being
        // iterated.
        for (var goal : proactive) {
            targets.removeGoal(goal);
        }
        if (ironGolem) {
            // Check interval 5, no line of sight or reachability needed; enemies only, never
            // creepers or giants.
            targets.addGoal(priority, new NearestAttackableTargetGoal<>(golem,
                    Mob.class, 5, false, false,
                    (entity, level) -> entity instanceof Enemy
                            && !(entity instanceof Creeper)
                            && !(entity instanceof AbstractGiantEntity)));
        } else {
            // Interval 10 and line of sight required; still enemies only, with giants excluded.
            targets.addGoal(priority, new NearestAttackableTargetGoal<>(golem,
                    Mob.class, 10, true, false,
                    (entity, level) -> entity instanceof Enemy
                            && !(entity instanceof AbstractGiantEntity)));
        }
    }
}
