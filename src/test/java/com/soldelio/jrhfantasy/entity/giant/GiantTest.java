/*
 * Tests giant behaviour on the shared host server by placing mobs along a line through one far-off
 * point. The shared point and the after-each sweep mean each test starts with no mobs, items or
 * boulders left over from the test before. One test checks that adding a hill giant writes its
 * UUID and type id into the level's GiantRegistry, and that its death removes them. The others
 * check that vanilla mobs gain an avoid goal while storm giants do not, that a giant's kill drops
 * no lich's heart, how a boulder hits, and whom an iron golem chooses to hunt.
 */
package com.soldelio.jrhfantasy.entity.giant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.Mobs;
import com.soldelio.jrhfantasy.entity.hostile.LichEntity;
import com.soldelio.jrhfantasy.mixin.MobGoalSelectorAccessor;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Giants: the load and death hooks, kills by a giant, the stone giant's boulder. */
class GiantTest {
    /**
     * Every mob in this class is placed relative to this point, which is far from the points the
     * other test classes use, so their mobs stay apart.
     */
    private static final Vec3 AT = new Vec3(8000.5, 64, 8000.5);

    @BeforeAll
    static void start() {
        // Runs once before any test so the server exists before level() asks it for the overworld.
        HostFixture.server();
    }

    private static ServerLevel level() {
        return HostFixture.overworld();
    }

    /**
     * Offsets only along x. For example, a dx of -10 puts the mob at x 7990.5 with the same y and
     * z as AT.
     */
    private static <T extends Mob> T put(EntityType<T> type, double dx) {
        return Mobs.put(type, AT.add(dx, 0, 0));
    }

    @AfterEach
    void cleanUp() {
        // A 32-block sweep covers every offset used here, from -10 to 12, and any heart items
        // dropped nearby.
        Mobs.clearAround(AT, 32);
    }

    @Test
    void loadAndDeathHooksKeepTheGiantRegistryAndOtherMobsFearTheStormGiant() {
        HillGiantEntity giant = put(ModEntities.HILL_GIANT, 0);
        GiantRegistry registry = GiantRegistry.get(level());
        // The entry must match both the UUID and the type id, so a hill giant registered under the
        // wrong kind fails the check.
        assertTrue(registry.entries().stream().anyMatch(e -> e.uuid().equals(giant.getUUID())
                && e.type().equals("jrhfantasy:hill_giant")));

        Zombie zombie = put(EntityTypes.ZOMBIE, 10);
        // The goal selector is read through a mixin accessor, because the test needs to see the
        // goals a load hook added.
        assertTrue(((MobGoalSelectorAccessor) zombie).jrhfantasy$getGiantGoalSelector().getAvailableGoals().stream()
                .anyMatch(w -> w.getGoal() instanceof AvoidEntityGoal<?>), "a zombie keeps away from storm giants");
        StormGiantEntity storm = put(ModEntities.STORM_GIANT, -10);
        assertFalse(((MobGoalSelectorAccessor) storm).jrhfantasy$getGiantGoalSelector().getAvailableGoals().stream()
                .anyMatch(w -> w.getGoal() instanceof AvoidEntityGoal<?>), "giants fear no giant");

        // Calling die directly tests the death hook on its own, without relying on how much damage
        // kills a giant.
        giant.die(level().damageSources().generic());
        assertTrue(registry.entries().stream().noneMatch(e -> e.uuid().equals(giant.getUUID())));
    }

    @Test
    void whatAGiantKillsDropsNothing() {
        HillGiantEntity giant = put(ModEntities.HILL_GIANT, 0);
        LichEntity byGiant = put(ModEntities.LICH, 6);
        // The kill is credited to the giant, so hearts() must find no lich's heart within 32
        // blocks of AT.
        byGiant.die(level().damageSources().mobAttack(giant));
        assertEquals(0, hearts());

        LichEntity byPlayer = put(ModEntities.LICH, 12);
        byPlayer.die(level().damageSources().mobAttack(HostFixture.player()));
        // The player's kill yields exactly one heart. That also shows the earlier giant kill left
        // nothing within range.
        assertEquals(1, hearts());
    }

    private static int hearts() {
        return level().getEntitiesOfClass(ItemEntity.class, new AABB(AT, AT).inflate(32),
                i -> i.getItem().is(ModItems.LICHS_HEART)).size();
    }

    @Test
    void aBoulderHurtsWhatItHitsButNotAStoneGiant() {
        StoneGiantEntity thrower = put(ModEntities.STONE_GIANT, 0);
        Zombie zombie = put(EntityTypes.ZOMBIE, 8);
        // The stone giant is the boulder's owner. The boulder is added to the level and then hit
        // directly, with no flight simulated.
        BoulderEntity boulder = new BoulderEntity(ModEntities.BOULDER, thrower, level(), new ItemStack(Items.COBBLESTONE));
        level().addFreshEntity(boulder);
        // Motion along +x is the direction the zombie's knockback is expected to follow.
        boulder.setDeltaMovement(new Vec3(1, 0, 0));
        float before = zombie.getHealth();
        boulder.onHit(new EntityHitResult(zombie));
        // Health must drop by exactly BOULDER_DAMAGE, within 1e-6.
        assertEquals(before - BoulderEntity.BOULDER_DAMAGE, zombie.getHealth(), 1e-6);
        assertTrue(zombie.getDeltaMovement().x > 0, "knocked away along the flight");
        assertTrue(boulder.isRemoved());

        StoneGiantEntity other = put(ModEntities.STONE_GIANT, -8);
        BoulderEntity second = new BoulderEntity(ModEntities.BOULDER, thrower, level(), new ItemStack(Items.COBBLESTONE));
        level().addFreshEntity(second);
        // A boulder from one stone giant hitting a different stone giant leaves it at full health,
        // but the boulder is still removed.
        second.onHit(new EntityHitResult(other));
        assertEquals(other.getMaxHealth(), other.getHealth(), 1e-6);
        assertTrue(second.isRemoved());
    }

    @Test
    void anIronGolemHuntsAMonsterButNotTheNearerGiant() {
        IronGolem golem = put(EntityTypes.IRON_GOLEM, 0);
        put(ModEntities.HILL_GIANT, 4);
        Zombie zombie = put(EntityTypes.ZOMBIE, 12);
        // Ticks the whole level up to 40 times and stops as soon as the golem takes any target.
        // The giant at 4 blocks is nearer than the zombie at 12, so choosing the zombie means the
        // giant was passed over, not just out of reach.
        for (int i = 0; i < 40 && golem.getTarget() == null; i++) level().tick();
        assertSame(zombie, golem.getTarget());
    }
}
