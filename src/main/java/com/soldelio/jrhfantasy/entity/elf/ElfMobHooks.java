/*
 * Adds elf-related AI goals to vanilla mobs as they load on the server. register() subscribes
 * onEntityLoad to the entity-load event, so mobs loaded before it runs get no goals. Zombies,
 * ravagers and illagers get a LoadedCount target goal aimed at LoadedCount.ELF, added to their
 * target selector through the mixin accessor. Creepers instead get an avoid goal in their ordinary
 * goal selector.
 */
package com.soldelio.jrhfantasy.entity.elf;

import com.soldelio.jrhfantasy.mixin.MobGoalSelectorAccessor;
import com.soldelio.jrhfantasy.neoforge.compat.ServerEntityEvents;
import com.soldelio.jrhfantasy.perf.LoadedCount;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;

/**
 * Load-time goal hooks: zombies (not zombified piglins), ravagers and illagers
 * get a goal to target elves, and creepers get a goal to avoid them.
 */
public final class ElfMobHooks {

    private ElfMobHooks() {}

    public static void register() {
        ServerEntityEvents.ENTITY_LOAD.register(ElfMobHooks::onEntityLoad);
    }

    private static void onEntityLoad(Entity entity, ServerLevel level) {
        // Zombified piglins pass the Zombie check, so they are excluded explicitly. The branches
        // are exclusive, so each entity receives at most one goal, from the first type that
        // matches.
        if (entity instanceof Zombie zombie && !(entity instanceof ZombifiedPiglin)) {
            ((MobGoalSelectorAccessor) zombie)
                    .jrhfantasy$getGiantTargetSelector()
                    .addGoal(3, new LoadedCount.TargetGoal<>(zombie, LoadedCount.ELF, HighElfBlacksmith.class, false));
        } else if (entity instanceof Ravager ravager) {
            ((MobGoalSelectorAccessor) ravager)
                    .jrhfantasy$getGiantTargetSelector()
                    .addGoal(4, new LoadedCount.TargetGoal<>(ravager, LoadedCount.ELF, HighElfBlacksmith.class, true));
        } else if (entity instanceof AbstractIllager illager) {
            ((MobGoalSelectorAccessor) illager)
                    .jrhfantasy$getGiantTargetSelector()
                    .addGoal(3, new LoadedCount.TargetGoal<>(illager, LoadedCount.ELF, HighElfBlacksmith.class, true));
        } else if (entity instanceof Creeper creeper) {
            ((MobGoalSelectorAccessor) creeper)
                    .jrhfantasy$getGiantGoalSelector()
                    .addGoal(3, new LoadedCount.AvoidGoal<>(creeper, LoadedCount.ELF, HighElfBlacksmith.class, 16.0F, 1.0, 1.3));
        }
    }
}
