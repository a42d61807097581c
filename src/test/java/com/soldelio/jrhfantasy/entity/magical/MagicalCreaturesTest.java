/*
 * Tests the kitsune, wisp and pixie on the shared overworld near a fixed block. put() uses the
 * natural spawn reason and runs finalizeSpawn, so spawn-time state such as the kitsune's tail
 * count is rolled. The overworld's day time is recorded once and restored after each test, since
 * the wisp test changes it. Cleanup also discards non-player entities within 24 blocks and sets a
 * 25 by 25 by 3 box around the point to air, removing the grass floor and any wisp light.
 */
package com.soldelio.jrhfantasy.entity.magical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Kitsune, wisp and pixie: their own rules as they tick and get hurt. */
class MagicalCreaturesTest {
    private static final BlockPos AT = new BlockPos(10000, 64, 10000);
    /**
     * Day time read before the tests, written back after each one.
     */
    private static long dayTime;

    @BeforeAll
    static void start() {
        dayTime = HostFixture.overworld().getDayTime();
    }

    private static ServerLevel level() {
        return HostFixture.overworld();
    }

    private static <T extends Mob> T put(EntityType<T> type, double x, double y, double z) {
        T mob = type.create(level(), EntitySpawnReason.NATURAL);
        mob.snapTo(x, y, z, 0F, 0F);
        // The null argument is the optional spawn group data.
        mob.finalizeSpawn(level(), level().getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.NATURAL, null);
        level().addFreshEntity(mob);
        return mob;
    }

    @AfterEach
    void cleanUp() {
        level().setDayTime(dayTime);
        level().getEntitiesOfClass(Entity.class, new AABB(AT).inflate(24), e -> !(e instanceof ServerPlayer)).forEach(Entity::discard);
        for (int dx = -12; dx <= 12; dx++)
            for (int dz = -12; dz <= 12; dz++)
                for (int dy = -1; dy <= 1; dy++)
                    level().setBlock(AT.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void aKitsuneRollsOddTailsNeverBreedsAndBlinksAwayWhenStruck() {
        // A 25 by 25 grass floor one block under AT.
        for (int dx = -12; dx <= 12; dx++)
            for (int dz = -12; dz <= 12; dz++)
                level().setBlock(AT.offset(dx, -1, dz), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        KitsuneEntity fox = put(ModEntities.KITSUNE, AT.getX() + 0.5, AT.getY(), AT.getZ() + 0.5);
        // The tail count must be one of 1, 3, 5, 7 or 9.
        assertTrue(Set.of(1, 3, 5, 7, 9).contains(fox.getTails()));
        assertFalse(fox.isFood(new ItemStack(Items.COOKED_BEEF)));
        // Cooked beef is not food, and pairing with itself gives no offspring.
        assertTrue(fox.getBreedOffspring(level(), fox) == null);

        // The goblin stands 2 blocks west of the kitsune, 1.5 blocks west of AT against the
        // kitsune's 0.5 east.
        Mob attacker = put(ModEntities.GOBLIN, AT.getX() - 1.5, AT.getY(), AT.getZ() + 0.5);
        Vec3 before = fox.position();
        assertTrue(fox.hurtServer(level(), level().damageSources().mobAttack(attacker), 1));
        double moved = fox.position().distanceTo(before);
        // The blink must cover between 4 and 8.5 blocks and end farther from the goblin than the
        // kitsune started.
        assertTrue(moved >= 4.0 && moved <= 8.5, "blinked " + moved);
        assertTrue(fox.position().distanceTo(attacker.position()) > before.distanceTo(attacker.position()), "away from the threat");
    }

    @Test
    void aWispLeavesLightAtNightAndFadesAtDaybreak() {
        // A day time of 18000 falls at night. The later 24000 + 6000 is 6000 ticks into the next
        // day.
        level().setDayTime(18000);
        WispEntity wisp = put(ModEntities.WISP, AT.getX() + 0.5, AT.getY() + 0.2, AT.getZ() + 0.5);
        wisp.tick();
        // After one tick, the block the wisp occupies holds WISP_LIGHT.
        assertTrue(level().getBlockState(wisp.blockPosition()).is(ModBlocks.WISP_LIGHT));
        assertFalse(wisp.isRemoved());

        float health = wisp.getHealth();
        // A hit from the player must lower health and set the wisp fleeing.
        wisp.hurtServer(level(), level().damageSources().mobAttack(HostFixture.player()), 1);
        assertTrue(wisp.getHealth() < health);
        assertTrue(wisp.isFleeing());

        level().setDayTime(24000 + 6000);
        wisp.tick();
        assertTrue(wisp.isRemoved(), "gone by day");
    }

    @Test
    void aPixieDriftsTowardAFarPlayerAndAwayFromACloseOne() {
        ServerPlayer player = HostFixture.player();
        Vec3 p = player.position();
        PixieEntity far = put(ModEntities.PIXIE, p.x + 10, p.y, p.z);
        far.tick();
        // After one tick, the navigation target's bottom centre must lie 2.5 to 5.5 blocks from
        // the player.
        BlockPos goal = far.getNavigation().getTargetPos();
        double d = Vec3.atBottomCenterOf(goal).distanceTo(p);
        assertTrue(d >= 2.5 && d <= 5.5, "hovers a few blocks off: " + d);

        PixieEntity close = put(ModEntities.PIXIE, p.x + 1, p.y, p.z);
        close.tick();
        // A pixie starting 1 block away must aim more than 3.5 blocks from the player.
        BlockPos back = close.getNavigation().getTargetPos();
        assertTrue(Vec3.atBottomCenterOf(back).distanceTo(p) > 3.5, "backs off");
        // These are discarded here because they sit by the shared player, which may be outside the
        // 24 blocks cleanUp sweeps around AT.
        far.discard();
        close.discard();
    }
}
