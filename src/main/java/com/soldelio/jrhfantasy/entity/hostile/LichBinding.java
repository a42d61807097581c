package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.mixin.MobTargetSelectorAccessor;
import com.soldelio.jrhfantasy.neoforge.compat.ServerEntityEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLivingEntityEvents;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;

/**
 * Binding for the lich's summons. Two effects:
 * <ul>
 *   <li>Damage between a lich and a tagged summon is blocked in both directions
 *       ({@link ServerLivingEntityEvents#ALLOW_DAMAGE}).</li>
 *   <li>Summons never keep a lich as their target: a zero-priority goal in the target selector
 *       clears any lich target.</li>
 * </ul>
 */
public final class LichBinding {
    /** Entity tag marking a summon bound to a lich. Plain tag, so it survives chunk reloads. */
    public static final String LICH_SUMMON_TAG = "jrhfantasy_lich_summon";

    private LichBinding() {}

    public static void register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            Entity attacker = source.getEntity();
            // Damage with no causing entity, such as falls or fire, is always allowed.
            if (attacker == null) return true;
            // A lich can't hurt a summon, and a summon can't hurt a lich.
            if (entity.entityTags().contains(LICH_SUMMON_TAG) && attacker instanceof LichEntity) {
                return false;
            }
            if (entity instanceof LichEntity && attacker.entityTags().contains(LICH_SUMMON_TAG)) {
                return false;
            }
            return true;
        });

        // Goals aren't saved, so re-add the truce goal to tagged summons when they load.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // Tags are saved with the entity but goals are not, so the tag is what lets the goal
            // be restored.
            if (entity instanceof Mob mob
                    && mob.entityTags().contains(LICH_SUMMON_TAG)) {
                addTruceGoal(mob);
            }
        });
    }

    /**
     * Bind a freshly-summoned minion: tag it (so the truce goal is restored on load) and
     * add the goal that keeps it from targeting a lich.
     */
    public static void bind(net.minecraft.world.entity.Mob minion) {
        minion.addTag(LICH_SUMMON_TAG);
        addTruceGoal(minion);
    }

    private static void addTruceGoal(Mob mob) {
        // The target selector is reached through the accessor because Mob does not expose it
        // publicly.
        GoalSelector targets = ((MobTargetSelectorAccessor) mob).jrhfantasy$getTargetSelector();
        // Prevents a duplicate goal when bind and a later load both add one to the same mob.
        boolean present = targets.getAvailableGoals().stream()
                .anyMatch(g -> g.getGoal() instanceof SummonTruceGoal);
        if (!present) {
            // Priority 0 puts it ahead of the mob's other target goals.
            targets.addGoal(0, new SummonTruceGoal(mob));
        }
    }

    /** Zero-priority target goal that clears a summon's target whenever it is a lich. */
    static class SummonTruceGoal extends Goal {
        private final Mob summon;

        SummonTruceGoal(Mob summon) {
            this.summon = summon;
            // The TARGET flag makes it compete with, and interrupt, the other targeting goals.
            this.setFlags(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            return summon.getTarget() instanceof LichEntity;
        }

        @Override
        public void start() {
            // Another target goal may pick the lich again later; this goal then clears it again on
            // its next run.
            summon.setTarget(null);
        }

        /** One-shot: clears the target once and stops. */
        @Override
        public boolean canContinueToUse() {
            return false;
        }
    }
}
