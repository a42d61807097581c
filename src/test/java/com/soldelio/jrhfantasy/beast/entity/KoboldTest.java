/*
 * Spawns two kobolds and a troll in a row in the fantasy level, then hurts one kobold with the
 * troll as the attacker. It ticks up to five times until the other kobold targets the troll. spawn
 * records each entity in added, and the AfterEach hook discards them after every test.
 */
package com.soldelio.jrhfantasy.beast.entity;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Kobolds fight as a band. */
class KoboldTest {
    /**
     * JUnit makes a new instance for each test by default, so added starts empty each time.
     */
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
    private final List<Entity> added = new ArrayList<>();

    @AfterEach
    void clear() {
        added.forEach(Entity::discard);
    }

    private <T extends Mob> T spawn(EntityType<T> type, double x) {
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.snapTo(x, 100, 9000, 0.0F, 0.0F);
        level.addFreshEntity(e);
        added.add(e);
        return e;
    }

    @Test
    void aHurtKoboldAlertsTheKoboldsNearby() {
        // The kobolds stand two blocks apart, and the troll stands four blocks beyond the second
        // one.
        KoboldEntity hurt = spawn(ModEntities.KOBOLD_GREEN, 9000);
        KoboldEntity other = spawn(ModEntities.KOBOLD_BLUE, 9002);
        TrollEntity troll = spawn(ModEntities.TROLL, 9006);
        level.tick();
        hurt.hurtServer(level, level.damageSources().mobAttack(troll), 1.0F);
        // The loop stops early once a target appears; five ticks is all the time the alert gets to
        // reach the kobold two blocks away.
        for (int i = 0; i < 5 && other.getTarget() == null; i++) level.tick();
        assertSame(troll, other.getTarget());
    }
}
