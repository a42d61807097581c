package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;

import net.minecraft.core.BlockPos;

/** Pure schedule evaluation: time → resolved (activity, anchor world position). No side effects. */
public final class SchedulePlanner {

    /** A resolved plan. worldAnchor is null when the elf has no assignment for the anchor. */
    public record ResolvedPlan(Activity activity, BlockPos worldAnchor) {}

    private SchedulePlanner() {}

    /** Plan for mid-block time: first matching variant wins, else base. */
    public static ResolvedPlan plan(ScheduleTemplate template, ElfRecord record, EvalContext ctx) {
        TimeBlock block = template.blockFor(ctx.worldTime());
        // Variant order is precedence: the first match wins and later variants are not evaluated.
        for (TimeBlock.Variant v : block.variants()) {
            // ambient-only contexts cannot consult loaded-only conditions
            if (!v.condition().ambient() && !ctx.loadedActive()) continue;
            if (v.condition().evaluate(ctx)) {
                // The anchor may resolve to null while the activity is still returned.
                return new ResolvedPlan(v.activity(), v.anchor().resolve(record, ctx.town()));
            }
        }
        return new ResolvedPlan(block.baseActivity(), block.baseAnchor().resolve(record, ctx.town()));
    }

    /**
     * Highest-priority matching reactive rule, or null. Only meaningful for a loaded elf;
     * an ambient-only context returns null (reactions need the entity's world).
     */
    public static Activity reactive(ScheduleTemplate template, Activity scheduledActivity, EvalContext ctx) {
        if (!ctx.loadedActive()) return null;
        ReactiveRule best = null;
        for (ReactiveRule r : template.reactiveRules()) {
            // An empty during list applies in every scheduled activity.
            if (!r.during().isEmpty() && !r.during().contains(scheduledActivity)) continue;
            // Only a strictly higher priority replaces the current best, so on ties the earlier
            // rule wins. Triggers that could not win are never evaluated.
            if (best != null && r.priority() <= best.priority()) continue;
            if (r.trigger().evaluate(ctx)) best = r;
        }
        return best == null ? null : best.activity();
    }
}
