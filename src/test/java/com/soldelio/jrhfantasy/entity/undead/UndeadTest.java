/*
 * Tests what rises when zombie dwarves and zombie elves kill. Mobs are placed along x through a
 * fixed point, and kill() lands a 10000-point blow credited to the killer, then asserts the victim
 * died. count() then tallies the living mobs of each kind within 16 blocks, and the after-each
 * sweep clears that same radius.
 */
package com.soldelio.jrhfantasy.entity.undead;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.Mobs;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Zombie dwarves and zombie elves: what they kill rises as their kind. */
class UndeadTest {
    private static final Vec3 AT = new Vec3(10800.5, 64, 10800.5);

    @BeforeAll
    static void start() {
        HostFixture.server();
    }

    private static ServerLevel level() {
        return HostFixture.overworld();
    }

    private static <T extends Mob> T put(EntityType<T> type, double dx) {
        return Mobs.put(type, AT.add(dx, 0, 0));
    }

    @AfterEach
    void cleanUp() {
        Mobs.clearAround(AT, 16);
    }

    private static int count(Class<? extends Entity> cls) {
        // The isAlive filter leaves out slain victims still present in the level.
        return level().getEntitiesOfClass(cls, new AABB(AT, AT).inflate(16), Entity::isAlive).size();
    }

    /** The killer lands the killing blow on the victim. */
    private static void kill(LivingEntity killer, LivingEntity victim) {
        // The assert that follows makes sure this blow was a killing one.
        victim.hurtServer(level(), level().damageSources().mobAttack(killer), 10000);
        assertFalse(victim.isAlive());
    }

    @Test
    void aDwarfKilledByAZombieDwarfRisesAsOne() {
        ZombieDwarfEntity zombie = put(ModEntities.ZOMBIE_DWARF, 0);
        kill(zombie, put(ModEntities.WARRIOR_DWARF, 2));
        // Two zombie dwarves: the killer, plus the warrior dwarf that rose.
        assertEquals(2, count(ZombieDwarfEntity.class));

        // A high-elf blacksmith rises as a zombie elf, whoever of the two undead slew it.
        kill(zombie, put(ModEntities.HIGH_ELF_BLACKSMITH, 4));
        // One zombie elf where there were none, raised by a zombie dwarf's kill.
        assertEquals(1, count(ZombieElfEntity.class));

        // Anything else stays dead.
        kill(put(ModEntities.ZOMBIE_ELF, -2), put(ModEntities.GOBLIN, -4));
        // Two zombie elves are the killer and the one risen earlier. The goblin raised neither
        // kind.
        assertEquals(2, count(ZombieElfEntity.class));
        assertEquals(2, count(ZombieDwarfEntity.class));
    }
}
