/*
 * Puts a warrior dwarf with a crossbow and a home of radius 20 on fresh ground, with a zombie 6
 * blocks east. It ticks the whole level to drive the dwarf's goals. The first test ticks until the
 * dwarf has a bolt out, then checks the target and the held crossbow. It then moves the zombie to
 * 2 blocks and expects melee mode with an iron sword after one tick. The second test expects a
 * draw under way to stop within one tick of the zombie being discarded.
 */
package com.soldelio.jrhfantasy.entity.dwarf;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** A warrior dwarf with its crossbow: it takes a monster in range as target, draws, and looses a bolt; up close it swaps to the sword. */
class DwarfCrossbowAttackGoalTest {

    @Test
    void warriorShootsAMonsterInRangeAndSwapsToSwordUpClose() {
        ServerLevel level = HostFixture.overworld();
        BlockPos at = Sites.fresh(level, 12).above();
        WarriorDwarfEntity dwarf = crossbowDwarf(level, at);
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.MOB_SUMMONED);
        zombie.snapTo(at.getX() + 6.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(zombie);

        // A one-block box at the position grown by 12 on every side, 25 blocks wide around the
        // dwarf.
        AABB around = new AABB(at).inflate(12);
        // Stops at the first arrow owned by the dwarf or after 120 ticks, so a goal that never
        // fires cannot hang the test and the asserts report it.
        for (int t = 0; t < 120 && level.getEntitiesOfClass(Arrow.class, around, a -> a.getOwner() == dwarf).isEmpty(); t++) {
            level.tick();
        }
        assertSame(zombie, dwarf.getTarget());
        List<Arrow> bolts = level.getEntitiesOfClass(Arrow.class, around, a -> a.getOwner() == dwarf);
        assertFalse(bolts.isEmpty(), "no bolt was loosed");
        assertTrue(dwarf.getMainHandItem().is(Items.CROSSBOW));

        // The zombie moves to 2 blocks from the dwarf (x + 2.5 against x + 0.5).
        zombie.snapTo(at.getX() + 2.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        level.tick();
        // A single tick must be enough for the swap to melee.
        assertTrue(dwarf.isInMeleeMode());
        assertTrue(dwarf.getMainHandItem().is(Items.IRON_SWORD));
    }

    @Test
    void aHalfDrawnCrossbowIsLetDownWhenTheTargetIsGone() {
        ServerLevel level = HostFixture.overworld();
        BlockPos at = Sites.fresh(level, 12).above();
        WarriorDwarfEntity dwarf = crossbowDwarf(level, at);
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.MOB_SUMMONED);
        zombie.snapTo(at.getX() + 6.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(zombie);

        // Allows up to 20 ticks for the draw to begin.
        for (int t = 0; t < 20 && !dwarf.isUsingItem(); t++) level.tick();
        assertTrue(dwarf.isUsingItem(), "the dwarf never drew");
        zombie.discard();
        // One tick after the target is removed, the draw must already be let down.
        level.tick();
        assertFalse(dwarf.isUsingItem(), "still drawing after the fight");
        dwarf.discard();
    }

    private static WarriorDwarfEntity crossbowDwarf(ServerLevel level, BlockPos at) {
        WarriorDwarfEntity dwarf = ModEntities.WARRIOR_DWARF.create(level, EntitySpawnReason.MOB_SUMMONED);
        dwarf.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        dwarf.setHome(at, 20);
        // Armed before it joins the level, so the crossbow is in hand from its first tick.
        dwarf.equipCrossbow();
        level.addFreshEntity(dwarf);
        return dwarf;
    }
}
