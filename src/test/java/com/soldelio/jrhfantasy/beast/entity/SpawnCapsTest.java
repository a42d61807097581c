/*
 * Checks the natural-spawn caps for trolls, cyclopes, minotaurs and giant crabs through each
 * candidate's own checkSpawnRules. assertCap builds a crowd of one type around a NATURAL candidate
 * that is never added, at y 30 under a stone block. It expects the candidate to be allowed one
 * below the cap and refused at the cap, with that family's refusal counter rising by exactly one.
 * Each family gets its own x range at z 9000 and clears its crowd before the next one. A last case
 * shows that two frost trolls alone are enough to refuse a natural troll.
 */
package com.soldelio.jrhfantasy.beast.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The per-family natural-spawn caps, through each family's checkSpawnRules. */
class SpawnCapsTest {
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
    private final List<Entity> added = new ArrayList<>();

    @AfterEach
    void clear() {
        added.forEach(Entity::discard);
    }

    private <T extends Mob> T place(EntityType<T> type, double x, double z) {
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.snapTo(x, 30, z, 0.0F, 0.0F);
        level.addFreshEntity(e);
        added.add(e);
        return e;
    }

    private void assertCap(EntityType<? extends Mob> type, int cap, AtomicInteger refusals, double x) {
        Mob candidate = type.create(level, EntitySpawnReason.NATURAL);
        candidate.snapTo(x, 30, 9000, 0.0F, 0.0F);
        // The stone block stands ten blocks above the candidate, in the same column since (int) x
        // matches its x.
        level.setBlock(new BlockPos((int) x, 40, 9000), Blocks.STONE.defaultBlockState(), 3); // monsters spawn in the dark
        place(type, x + 300, 9000); // outside the 128-block box
        // A mob with zero health that has been discarded must not count toward the cap.
        Mob dead = place(type, x + 5, 9000);
        dead.setHealth(0.0F);
        dead.discard();
        // The loop places cap - 1 live mobs ten blocks apart at z 9010, one below the cap because
        // the candidate itself is not in the level; for cap 3 they go at x + 10 and x + 20.
        for (int i = 1; i < cap; i++) place(type, x + 10 * i, 9010);
        assertTrue(candidate.checkSpawnRules(level, EntitySpawnReason.NATURAL), type.getDescriptionId() + " below its cap");
        // This mob, 100 blocks west and 100 south, is still within the 128-block box and brings
        // the crowd up to the cap.
        place(type, x - 100, 8900);
        int before = refusals.get();
        assertFalse(candidate.checkSpawnRules(level, EntitySpawnReason.NATURAL), type.getDescriptionId() + " at its cap");
        assertEquals(before + 1, refusals.get());
        // With the crowd still at the cap, a SPAWNER spawn must pass.
        assertTrue(candidate.checkSpawnRules(level, EntitySpawnReason.SPAWNER), "only natural spawns are capped");
        // Cleared here so the next family starts with an empty range; the frost-troll case below
        // is left to the AfterEach discard.
        added.forEach(Entity::discard);
        added.clear();
    }

    @Test
    void naturalSpawnsStopAtEachFamilysCapWithin128Blocks() {
        assertCap(ModEntities.TROLL, SpawnCaps.TROLL_CAP, SpawnCaps.REFUSED_TROLL, 9000);
        assertCap(ModEntities.CYCLOPS, SpawnCaps.CYCLOPS_CAP, SpawnCaps.REFUSED_CYCLOPS, 10000);
        assertCap(ModEntities.MINOTAUR, SpawnCaps.MINOTAUR_CAP, SpawnCaps.REFUSED_MINOTAUR, 11000);
        assertCap(ModEntities.GIANTCRAB, SpawnCaps.CRAB_CAP, SpawnCaps.REFUSED_CRAB, 12000);

        // Frost trolls are trolls: they count toward the troll cap.
        TrollEntity troll = ModEntities.TROLL.create(level, EntitySpawnReason.NATURAL);
        troll.snapTo(13000, 30, 9000, 0.0F, 0.0F);
        level.setBlock(new BlockPos(13000, 40, 9000), Blocks.STONE.defaultBlockState(), 3);
        // Both frost trolls are within ten and twenty blocks of the candidate troll.
        place(ModEntities.FROST_TROLL, 13010, 9000);
        place(ModEntities.FROST_TROLL, 13020, 9000);
        assertFalse(troll.checkSpawnRules(level, EntitySpawnReason.NATURAL));
    }
}
