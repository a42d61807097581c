// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;
import java.util.function.Predicate;
import java.util.Set;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.EnumSet;

import java.util.EnumMap;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {
    }

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        availableGoals.removeIf(w -> {
            if (!filter.test(w.getGoal())) return false;
            if (w.isRunning()) w.stop();
            return true;
        });
    }

    public void removeGoal(Goal goal) {
        for (WrappedGoal w : availableGoals) {
            if (w.getGoal() == goal && w.isRunning()) w.stop();
        }
        availableGoals.removeIf(w -> w.getGoal() == goal);
    }

    private boolean flagsFree(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            if (disabledFlags.contains(flag)) return false;
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder != goal && !holder.canBeReplacedBy(goal)) return false;
        }
        return true;
    }

    /** Stops what can no longer run, starts what can by priority (flags permitting), then ticks the running goals. */
    public void tick() {
        for (WrappedGoal w : availableGoals) {
            if (w.isRunning() && (!w.canContinueToUse() || w.getFlags().stream().anyMatch(disabledFlags::contains))) {
                w.stop();
            }
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        java.util.List<WrappedGoal> byPriority = new java.util.ArrayList<>(availableGoals);
        // Sorting by priority differs from the host's selector, which walks goals in insertion
        // order and lets a better-priority goal replace one it started earlier in the same tick.
        byPriority.sort(java.util.Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : byPriority) {
            if (!w.isRunning() && flagsFree(w) && w.canUse()) {
                for (Goal.Flag flag : w.getFlags()) {
                    WrappedGoal holder = lockedFlags.get(flag);
                    if (holder != null && holder != w) holder.stop();
                    lockedFlags.put(flag, w);
                }
                w.start();
            }
        }
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean tickAllRunning) {
        for (WrappedGoal w : availableGoals) {
            if (w.isRunning() && (tickAllRunning || w.requiresUpdateEveryTick())) w.tick();
        }
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    public void disableControlFlag(Goal.Flag flag) {
        disabledFlags.add(flag);
    }

    public void enableControlFlag(Goal.Flag flag) {
        disabledFlags.remove(flag);
    }

    public void setControlFlag(Goal.Flag flag, boolean enabled) {
        if (enabled) enableControlFlag(flag); else disableControlFlag(flag);
    }
}
