package com.soldelio.jrhfantasy;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The creature tests' mobs: put in the overworld as a command puts them, and cleared away after. */
public final class Mobs {
    private Mobs() {
    }

    public static <T extends Mob> T put(EntityType<T> type, Vec3 at) {
        ServerLevel level = HostFixture.overworld();
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.snapTo(at.x, at.y, at.z, 0F, 0F);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Discards every entity but the players within {@code r} of {@code at}. */
    public static void clearAround(Vec3 at, double r) {
        HostFixture.overworld().getEntitiesOfClass(Entity.class, new AABB(at, at).inflate(r), e -> !(e instanceof ServerPlayer))
                .forEach(Entity::discard);
    }
}
