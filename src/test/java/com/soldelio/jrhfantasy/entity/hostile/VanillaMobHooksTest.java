/*
 * Checks that a zombie added to a level targets a gnoll 4 blocks away in z. Only the zombie's
 * target selector is ticked, through the mixin accessor, up to 200 times until it picks a target.
 * Both mobs are discarded in the finally block.
 */
package com.soldelio.jrhfantasy.entity.hostile;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.mixin.MobTargetSelectorAccessor;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import org.junit.jupiter.api.Test;

/** Vanilla monsters loaded into a level learn to hunt gnolls. */
class VanillaMobHooksTest {

    @Test
    void aLoadedZombieHuntsTheGnollNearIt() {
        ServerLevel level = HostFixture.overworld();
        GnollEntity gnoll = ModEntities.GNOLL.create(level, EntitySpawnReason.COMMAND);
        gnoll.snapTo(12400.5, 64, 12404.5, 0F, 0F);
        level.addFreshEntity(gnoll);
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        zombie.snapTo(12400.5, 64, 12400.5, 0F, 0F);
        level.addFreshEntity(zombie);
        try {
            // Ticking only the target selector keeps the zombie from moving or running other
            // goals, and the loop ends at its first target.
            for (int t = 0; t < 200 && zombie.getTarget() == null; t++)
                ((MobTargetSelectorAccessor) zombie).jrhfantasy$getTargetSelector().tick();
            assertSame(gnoll, zombie.getTarget());
        } finally {
            zombie.discard();
            gnoll.discard();
        }
    }
}
