/*
 * Spawns an elf, a zombie six blocks east and a creeper six blocks west on a fresh site. It then
 * ticks the level until the zombie picks a target and checks that the target is the elf and that
 * the creeper's goal selector holds an avoid goal. The join helper creates each mob, centres it on
 * its block with zero rotation and adds it to the level, so every mob enters through the level's
 * normal entity-add path.
 */
package com.soldelio.jrhfantasy.entity.elf;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.mixin.MobGoalSelectorAccessor;
import com.soldelio.jrhfantasy.perf.LoadedCount;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.zombie.Zombie;
import org.junit.jupiter.api.Test;

/** The ENTITY_LOAD hook: zombies that join a level hunt elves, creepers shy away from them. */
class ElfMobHooksTest {

    private static <T extends Mob> T join(ServerLevel level, net.minecraft.world.entity.EntityType<T> type, BlockPos at) {
        T mob = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        mob.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(mob);
        return mob;
    }

    @Test
    void zombiesHuntElvesAndCreepersAvoidThem() {
        ServerLevel level = HostFixture.overworld();
        BlockPos at = Sites.fresh(level, 12).above();
        HighElfBlacksmith elf = join(level, ModEntities.HIGH_ELF_BLACKSMITH, at);
        Zombie zombie = join(level, EntityTypes.ZOMBIE, at.offset(6, 0, 0));
        Creeper creeper = join(level, EntityTypes.CREEPER, at.offset(-6, 0, 0));

        // The loop stops as soon as the zombie has any target, capped at 200 ticks; assertSame
        // then fails if it picked nobody or something other than the elf.
        for (int t = 0; t < 200 && zombie.getTarget() == null; t++) level.tick();
        assertSame(elf, zombie.getTarget());
        // The goal list is read through the mixin accessor, and only the goal's type is checked,
        // not what it avoids.
        assertTrue(((MobGoalSelectorAccessor) creeper).jrhfantasy$getGiantGoalSelector().getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof LoadedCount.AvoidGoal<?>),
                "the creeper got no avoid-elves goal");
    }
}
