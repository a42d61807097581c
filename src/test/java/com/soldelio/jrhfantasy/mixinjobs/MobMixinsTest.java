/*
 * Checks loot and experience at deaths, and snowball damage to fire giants, in the overworld
 * around one fixed point, AT. Mobs are placed with Mobs.put at offsets along x and removed after
 * each test by Mobs.clearAround within 32 blocks, and count tallies live entities of a class in a
 * box of the same reach. Deaths are triggered by calling die directly with a chosen damage source,
 * so the checks see only what each death itself spawns.
 */
package com.soldelio.jrhfantasy.mixinjobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.Mobs;
import com.soldelio.jrhfantasy.entity.giant.FireGiantEntity;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Deaths that leave no loot (a warrior dwarf's kill, a drowned fire giant), and the snowball that burns a fire giant. */
class MobMixinsTest {
    private static final Vec3 AT = new Vec3(-7000.5, 64, 7000.5);

    @BeforeAll
    static void start() {
        // Starts the fixture server once, before any test asks for the overworld.
        HostFixture.server();
    }

    private static ServerLevel level() {
        return HostFixture.overworld();
    }

    private static <T extends Mob> T put(EntityType<T> type, double dx) {
        return Mobs.put(type, AT.add(dx, 0, 0));
    }

    private static <T extends Entity> int count(Class<T> kind) {
        // Inflating a point box by 32 gives a 64-block cube centred on AT, and removed entities
        // are left out of the count.
        return level().getEntitiesOfClass(kind, new AABB(AT, AT).inflate(32), e -> !e.isRemoved()).size();
    }

    @AfterEach
    void cleanUp() {
        Mobs.clearAround(AT, 32);
    }

    @Test
    void whatAWarriorDwarfKillsDropsNothing() {
        Mob warrior = put(ModEntities.WARRIOR_DWARF, 0);
        // A lich killed by a warrior dwarf's attack must leave neither its heart nor any orb.
        put(ModEntities.LICH, 6).die(level().damageSources().mobAttack(warrior));
        assertEquals(0, level().getEntitiesOfClass(ItemEntity.class, new AABB(AT, AT).inflate(32),
                i -> i.getItem().is(ModItems.LICHS_HEART)).size());
        assertEquals(0, count(ExperienceOrb.class));
    }

    @Test
    void aDrownedFireGiantLeavesNoExperienceButASlainOneDoes() {
        // Drowning is the death that must yield no experience.
        put(ModEntities.FIRE_GIANT, 0).die(level().damageSources().drown());
        assertEquals(0, count(ExperienceOrb.class));
        put(ModEntities.FIRE_GIANT, 8).die(level().damageSources().generic());
        // The giant slain by generic damage gives the single orb, since the drowned one gave none.
        assertEquals(1, count(ExperienceOrb.class));
    }

    @Test
    void aThrownSnowballHurtsAFireGiantByThree() {
        FireGiantEntity giant = put(ModEntities.FIRE_GIANT, 0);
        float before = giant.getHealth();
        ServerPlayer thrower = new ServerPlayer(HostFixture.server(), level(), "SnowballThrower");
        // The thrower stands 6 blocks west of AT and faces yaw -90, which points along +x toward
        // the giant.
        thrower.snapTo(AT.x - 6, AT.y, AT.z, -90F, 0F);
        ItemStack snowballs = new ItemStack(Items.SNOWBALL, 4);
        thrower.setItemInHand(InteractionHand.MAIN_HAND, snowballs);
        // Using the snowball throws one, leaving 3 of the 4.
        snowballs.getItem().use(level(), thrower, InteractionHand.MAIN_HAND);
        assertEquals(3, snowballs.getCount());
        // Ticks until the giant's health changes, for at most 20 ticks.
        for (int i = 0; i < 20 && giant.getHealth() == before; i++) level().tick();
        // The health must drop by exactly SNOWBALL_DAMAGE, within a float tolerance of 1e-4.
        assertEquals(before - FireGiantEntity.SNOWBALL_DAMAGE, giant.getHealth(), 1e-4);
    }
}
