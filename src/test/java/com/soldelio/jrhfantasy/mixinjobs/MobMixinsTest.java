package com.soldelio.jrhfantasy.mixinjobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.giant.FireGiantEntity;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Deaths that leave no loot (a warrior dwarf's kill, a drowned fire giant), and the snowball that burns a fire giant. */
class MobMixinsTest {
    private static final Vec3 AT = new Vec3(-7000.5, 64, 7000.5);

    /** The host's snowball type (the stand-in registers none; the mod throws none of its own). */
    private static final EntityType<Snowball> SNOWBALL = EntityType.Builder.<Snowball>of(Snowball::new, MobCategory.MISC)
            .sized(0.25F, 0.25F).build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("snowball")));

    @BeforeAll
    static void start() {
        HostFixture.server();
    }

    private static ServerLevel level() {
        return HostFixture.overworld();
    }

    private static <T extends Mob> T put(EntityType<T> type, double dx) {
        T mob = type.create(level(), EntitySpawnReason.COMMAND);
        mob.snapTo(AT.x + dx, AT.y, AT.z, 0F, 0F);
        level().addFreshEntity(mob);
        return mob;
    }

    private static <T extends Entity> int count(Class<T> kind) {
        return level().getEntitiesOfClass(kind, new AABB(AT, AT).inflate(32), e -> !e.isRemoved()).size();
    }

    @AfterEach
    void cleanUp() {
        level().getEntitiesOfClass(Entity.class, new AABB(AT, AT).inflate(32), e -> !(e instanceof ServerPlayer))
                .forEach(Entity::discard);
    }

    @Test
    void whatAWarriorDwarfKillsDropsNothing() {
        Mob warrior = put(ModEntities.WARRIOR_DWARF, 0);
        put(ModEntities.LICH, 6).die(level().damageSources().mobAttack(warrior));
        assertEquals(0, level().getEntitiesOfClass(ItemEntity.class, new AABB(AT, AT).inflate(32),
                i -> i.getItem().is(ModItems.LICHS_HEART)).size());
        assertEquals(0, count(ExperienceOrb.class));
    }

    @Test
    void aDrownedFireGiantLeavesNoExperienceButASlainOneDoes() {
        put(ModEntities.FIRE_GIANT, 0).die(level().damageSources().drown());
        assertEquals(0, count(ExperienceOrb.class));
        put(ModEntities.FIRE_GIANT, 8).die(level().damageSources().generic());
        assertEquals(1, count(ExperienceOrb.class));
    }

    @Test
    void aSnowballHurtsAFireGiantByThree() {
        FireGiantEntity giant = put(ModEntities.FIRE_GIANT, 0);
        float before = giant.getHealth();
        Snowball ball = new Snowball(SNOWBALL, level());
        ball.setPos(giant.getX(), giant.getY() + 1, giant.getZ());
        level().addFreshEntity(ball);
        ball.tick();
        assertEquals(before - FireGiantEntity.SNOWBALL_DAMAGE, giant.getHealth(), 1e-4);
    }
}
