/*
 * Drives SettlementExclusion.refuse with one town footprint registered in both the fantasy level
 * and the overworld. It probes a point inside the footprint, a point exactly MARGIN blocks east of
 * it and a point one block further. It checks which entity types, spawn reasons and levels are
 * refused, and that the shared REFUSED counter rises once per refusal. It also checks that kindAt
 * names the settlement kind. The footprints are removed in a finally block.
 */
package com.soldelio.jrhfantasy.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import org.junit.jupiter.api.Test;

/** Wild spawns are refused inside a fantasy town's footprint and its 32-block margin, and nowhere else. */
class SettlementExclusionTest {

    @Test
    void naturalSpawnsOfWildTypesAreRefusedInAndAroundATown() {
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        ServerLevel overworld = HostFixture.overworld();
        BlockPos min = new BlockPos(70000, 64, -70000), max = new BlockPos(70010, 72, -69990);
        TownRegistry.get(fantasy).addFootprint("test_hall", min, max);
        // The same footprint is added to the overworld as well, so that a pass there is down to
        // the level and not to a missing town.
        TownRegistry.get(overworld).addFootprint("test_hall", min, max);
        BlockPos inside = new BlockPos(70005, 65, -69995);
        // The margin is inclusive: edge sits exactly MARGIN blocks past the footprint's largest x,
        // and beyond is one block further east.
        BlockPos edge = new BlockPos(70010 + SettlementExclusion.MARGIN, 65, -69995);
        BlockPos beyond = edge.east();
        // The counter is shared across tests, so only its rise from this baseline is checked.
        int refused = SettlementExclusion.REFUSED.get();
        try {
            assertTrue(SettlementExclusion.refuse(EntityTypes.ZOMBIE, fantasy, EntitySpawnReason.NATURAL, inside));
            assertTrue(SettlementExclusion.refuse(ModEntities.GOBLIN, fantasy, EntitySpawnReason.NATURAL, edge));
            assertFalse(SettlementExclusion.refuse(ModEntities.GOBLIN, fantasy, EntitySpawnReason.NATURAL, beyond));
            // Predators outside the monster category count as wild; other animals do not.
            assertTrue(SettlementExclusion.refuse(ModEntities.BEAR, fantasy, EntitySpawnReason.NATURAL, inside));
            assertTrue(SettlementExclusion.refuse(ModEntities.TIGER, fantasy, EntitySpawnReason.NATURAL, inside));
            assertFalse(SettlementExclusion.refuse(ModEntities.DEER, fantasy, EntitySpawnReason.NATURAL, inside));
            // Spawners, eggs and commands always pass; so does the overworld.
            assertFalse(SettlementExclusion.refuse(EntityTypes.ZOMBIE, fantasy, EntitySpawnReason.SPAWNER, inside));
            assertFalse(SettlementExclusion.refuse(EntityTypes.ZOMBIE, overworld, EntitySpawnReason.NATURAL, inside));
            // Chunk generation looks at structure starts only, not at town footprints.
            assertFalse(SettlementExclusion.refuse(EntityTypes.ZOMBIE, fantasy, EntitySpawnReason.CHUNK_GENERATION, inside));
            // Four calls returned true (the zombie inside, the goblin at the edge, the bear and
            // the tiger), so the counter must rise by exactly 4; the refused calls that returned
            // false must not count.
            assertEquals(refused + 4, SettlementExclusion.REFUSED.get());
            assertEquals("elven_town", SettlementExclusion.kindAt(fantasy, inside, 0));
        } finally {
            // The footprint to remove is rebuilt from the same name and corners that addFootprint
            // was given.
            TownRegistry.get(fantasy).removeFootprint(new TownRegistry.BuildingFootprint("test_hall", min, max));
            TownRegistry.get(overworld).removeFootprint(new TownRegistry.BuildingFootprint("test_hall", min, max));
        }
    }
}
