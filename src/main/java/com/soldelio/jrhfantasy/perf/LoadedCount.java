/*
 * Keeps, for each of seven tracked entity classes, a count of loaded entities per level. Once
 * register() has hooked the server events, the count is raised on entity load, lowered on unload,
 * and wiped when the server stops. The two nested goals read in(level) before running their own
 * entity searches and skip the search while the count is zero. Matching uses isInstance, so an
 * entity that fits several tracked classes raises each of their counters.
 */
package com.soldelio.jrhfantasy.perf;

import com.soldelio.jrhfantasy.beast.entity.AlligatorEntity;
import com.soldelio.jrhfantasy.entity.dwarf.AbstractDwarfEntity;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.giant.AbstractGiantEntity;
import com.soldelio.jrhfantasy.entity.giant.StormGiantEntity;
import com.soldelio.jrhfantasy.entity.hostile.GnollEntity;
import com.soldelio.jrhfantasy.entity.wildlife.TigerEntity;
import com.soldelio.jrhfantasy.neoforge.compat.ServerEntityEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.level.Level;

/**
 * Per-(type, level) counters of loaded entities, kept up to date by server entity load/unload events.
 * Lets goals skip their searches while no matching entity is loaded in the level.
 */
public final class LoadedCount {
    // The tracked entity types.
    public static final LoadedCount STORM_GIANT = new LoadedCount(StormGiantEntity.class);
    public static final LoadedCount GIANT = new LoadedCount(AbstractGiantEntity.class);
    public static final LoadedCount DWARF = new LoadedCount(AbstractDwarfEntity.class);
    public static final LoadedCount ELF = new LoadedCount(HighElfBlacksmith.class);
    public static final LoadedCount GNOLL = new LoadedCount(GnollEntity.class);
    public static final LoadedCount TIGER = new LoadedCount(TigerEntity.class);
    public static final LoadedCount ALLIGATOR = new LoadedCount(AlligatorEntity.class);

    /**
     * Every event handler walks only this array, so a counter left out of it is never updated and
     * in() stays 0 for it.
     */
    public static final LoadedCount[] ALL = {STORM_GIANT, GIANT, DWARF, ELF, GNOLL, TIGER, ALLIGATOR};

    public final Class<? extends Entity> type;
    /**
     * Keyed by Level identity rather than equals. Each int[1] is a mutable box, so the handlers
     * change the count in place without re-putting it.
     */
    private final Map<Level, int[]> perLevel = new IdentityHashMap<>();

    private LoadedCount(Class<? extends Entity> type) {
        this.type = type;
    }

    public int in(Level level) {
        int[] n = perLevel.get(level);
        // A level with no entry reads as zero loaded.
        return n == null ? 0 : n[0];
    }

    /** Registers load/unload tracking and the reset on server stop. */
    public static void register() {
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            for (LoadedCount c : ALL) {
                if (c.type.isInstance(entity)) {
                    c.perLevel.computeIfAbsent(level, k -> new int[1])[0]++;
                }
            }
        });
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            for (LoadedCount c : ALL) {
                if (c.type.isInstance(entity)) {
                    // An unload with no matching load drives the box below zero. The goals test
                    // for more than 0, so a negative count behaves as none loaded.
                    c.perLevel.computeIfAbsent(level, k -> new int[1])[0]--;
                }
            }
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            for (LoadedCount c : ALL) {
                // Drops every Level key, so a later server starts all counts from zero and holds
                // no stopped level.
                c.perLevel.clear();
            }
        });
    }

    /** {@link AvoidEntityGoal} that only runs while a matching entity is loaded. */
    public static final class AvoidGoal<T extends LivingEntity> extends AvoidEntityGoal<T> {
        private final LoadedCount count;

        public AvoidGoal(PathfinderMob mob, LoadedCount count, Class<T> type, float dist,
                         double walk, double sprint) {
            super(mob, type, dist, walk, sprint);
            this.count = count;
        }

        @Override
        public boolean canUse() {
            // The && short-circuits, so the inherited search in super.canUse runs only when at
            // least one matching entity is loaded.
            return count.in(mob.level()) > 0 && super.canUse();
        }
    }

    /** {@link NearestAttackableTargetGoal} that only hunts while a matching entity is loaded. */
    public static class TargetGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {
        private final LoadedCount count;

        public TargetGoal(Mob mob, LoadedCount count, Class<T> type, boolean mustSee) {
            super(mob, type, mustSee);
            this.count = count;
        }

        @Override
        protected void findTarget() {
            if (count.in(mob.level()) > 0) {
                super.findTarget();
            } else {
                // Clearing target leaves no result from an earlier search, so the goal acts as if
                // nothing was found.
                target = null;
            }
        }
    }
}
