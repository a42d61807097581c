/*
 * Spawns two blink drakes and a goblin in a row near a fixed point. One drake is hurt first by its
 * kin and then by the goblin, and the test checks which attacker becomes its target. It then makes
 * one ranged attack and counts the fireballs near the point. The server fixture starts once for
 * the class, and mobs within 24 blocks of the point are cleared after each test.
 */
package com.soldelio.jrhfantasy.entity.drake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.Mobs;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The blink drake turns only on whoever hurt it (never on another drake) and answers with its fireball. */
class BlinkDrakeEntityTest {
    /**
     * Fixed far-off point; the drow test uses 11600, so the two classes' 8- and 24-block boxes do
     * not overlap.
     */
    private static final Vec3 AT = new Vec3(12000.5, 64, 12000.5);

    @BeforeAll
    static void start() {
        HostFixture.server();
    }

    private static ServerLevel level() {
        return HostFixture.overworld();
    }

    private static <T extends Mob> T put(EntityType<T> type, double dx) {
        // The offset is along x only, so the mobs stand in a line: drake at 0, kin at 3, goblin at
        // 8.
        return Mobs.put(type, AT.add(dx, 0, 0));
    }

    @AfterEach
    void cleanUp() {
        Mobs.clearAround(AT, 24);
    }

    @Test
    void itTargetsOnlyWhoeverHurtItAndShootsAFireballBack() {
        BlinkDrakeEntity drake = put(ModEntities.BLINK_DRAKE, 0);
        BlinkDrakeEntity kin = put(ModEntities.BLINK_DRAKE, 3);
        Mob goblin = put(ModEntities.GOBLIN, 8);

        // A hit of 1 from a kin drake must leave the target unset, while the goblin's hit right
        // after must set it.
        drake.hurtServer(level(), level().damageSources().mobAttack(kin), 1);
        assertNull(drake.getTarget(), "no grudge against its own kind");
        drake.hurtServer(level(), level().damageSources().mobAttack(goblin), 1);
        assertSame(goblin, drake.getTarget());

        drake.performRangedAttack(goblin, 1F);
        // No tick runs between the shot and this search, so a fireball still near the drake at dx
        // 0 lies inside the 8-block box.
        var shots = level().getEntitiesOfClass(BlinkDrakeFireball.class, new AABB(AT, AT).inflate(8));
        assertEquals(1, shots.size());
        assertSame(drake, shots.get(0).getOwner());
    }
}
