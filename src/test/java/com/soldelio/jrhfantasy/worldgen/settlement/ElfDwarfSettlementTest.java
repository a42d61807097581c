/*
 * Checks the settlement layer at three levels: the elven and dwarven blueprints as data, one
 * guard-tower piece built by chunk-by-chunk post-processing, and the populator queue that founds a
 * town and staffs buildings. The blueprint test only reads plans; the other two reach a level
 * through HostFixture. The tower test counts guards inside the piece's box after every chunk is
 * processed, so a guard posted per chunk instead of per tower shows up as a surplus. The populator
 * test drives the queue through a helper that enqueues a job and drains until its origin is done.
 */
package com.soldelio.jrhfantasy.worldgen.settlement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.dwarf.ArchitectDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.structure.DeedShopGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.OutpostGenerator;
import com.soldelio.jrhfantasy.entity.elf.HighElfGuard;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.entity.elf.town.TownPillars;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.worldgen.FlatWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The elven and dwarven settlement plans, and the populator that founds the town and staffs the buildings. */
class ElfDwarfSettlementTest {

    @Test
    void blueprintsSpaceTheirBuildingsAndJoinThemByStreets() {
        for (SettlementBlueprint.Plan plan : List.of(SettlementBlueprint.elven(), SettlementBlueprint.dwarven())) {
            List<SettlementBlueprint.Building> bs = plan.buildings();
            assertTrue(bs.size() > 3, plan.kind());
            for (int i = 0; i < bs.size(); i++) {
                SettlementBlueprint.Building a = bs.get(i);
                assertFalse(a.blocks().isEmpty(), a.label());
                // Buildings are squares of side size: one at offX 4 with size 7 covers x 4 up to
                // 11, and 11 must not pass maxX.
                assertTrue(a.offX() >= plan.minX() && a.offZ() >= plan.minZ()
                        && a.offX() + a.size() <= plan.maxX() && a.offZ() + a.size() <= plan.maxZ(), a.label() + " outside the plan");
                for (int j = i + 1; j < bs.size(); j++) {
                    SettlementBlueprint.Building b = bs.get(j);
                    // Two squares are apart when one ends at or before the other starts on x or on
                    // z, so shared edges pass: a at 0 with size 5 and b at 5 gives 5 <= 5.
                    boolean apart = a.offX() + a.size() <= b.offX() || b.offX() + b.size() <= a.offX()
                            || a.offZ() + a.size() <= b.offZ() || b.offZ() + b.size() <= a.offZ();
                    assertTrue(apart, plan.kind() + ": " + a.label() + " overlaps " + b.label());
                }
            }
            // A street leads from the hub (the first building) to every other building's door.
            for (int i = 1; i < bs.size(); i++) {
                // A copy the lambda can capture, since i changes.
                int to = i;
                // A negative doorX marks a building without a door, which needs no street.
                if (bs.get(i).doorX() < 0) continue;
                assertTrue(plan.streets().stream().anyMatch(st -> st.building() == to), plan.kind() + ": no street to " + bs.get(i).label());
            }
        }
    }

    @Test
    void aGuardTowerAcrossFourChunksPostsEachOfItsGuardsOnce() {
        HostFixture.server();
        FlatWorld land = new FlatWorld(FlatWorld.Kind.LAND, null);
        SettlementBlueprint.Building tower = SettlementBlueprint.elven().buildings().stream()
                .filter(b -> b.label().equals("guard_tower")).findFirst().orElseThrow();
        // Its corner at 12, 12, so the tower's box runs over the corner of four chunks.
        SettlementPiece piece = new SettlementPiece("elven", "guard_tower", 12, 64, 12, 64, tower.size());
        BoundingBox box = piece.getBoundingBox();
        // Every chunk the box touches gets its own call, clipped to that column, all with seed 5.
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++)
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++)
                piece.postProcess(land, land.structureManager(), land.getChunkSource().getGenerator(), RandomSource.create(5L),
                        new BoundingBox(cx << 4, land.getMinY(), cz << 4, (cx << 4) + 15, land.getMaxY(), (cz << 4) + 15),
                        new ChunkPos(cx, cz), piece.origin());
        // BoundingBox max is inclusive, so + 1 makes the AABB reach the far face of the last
        // block.
        assertEquals(SettlementBlueprint.elven().guardPosts().size(),
                land.getEntitiesOfClass(HighElfGuard.class, new AABB(box.minX(), 40, box.minZ(), box.maxX() + 1, 100, box.maxZ() + 1)).size());
    }

    /** Drains the queue in this level until the job at origin is done. */
    private static void populate(ServerLevel level, String kind, String label, BlockPos origin) {
        SettlementPopulator.enqueue(level, kind, label, origin);
        // At most 50 drains, stopping early once the origin is done; the assert after it fails the
        // test if 50 were not enough.
        for (int i = 0; i < 50 && !SettlementPopulator.get(level).isDone(origin); i++) SettlementPopulator.drain(level);
        assertTrue(SettlementPopulator.get(level).isDone(origin));
    }

    @Test
    void populatorRaisesTheTownPillarAndStaffsTheDeedOffice() {
        ServerLevel level = HostFixture.overworld();
        BlockPos center = Sites.fresh(level, 30).above();
        populate(level, "elven", "town_center", center);
        TownRecord town = TownRegistry.get(level).townNear(center);
        assertNotNull(town, "no town founded at the town centre");
        assertTrue(TownPillars.isPillar(level, town.pillarPos()));
        int queued = SettlementPopulator.queued();
        // Same level, kind, label and origin as the finished job.
        SettlementPopulator.enqueue(level, "elven", "town_center", center);
        assertEquals(queued, SettlementPopulator.queued(), "a populated building is not queued again");

        // 12 blocks toward positive z from the town centre.
        BlockPos office = center.offset(0, 0, 12);
        // Places the deed shop's blocks at the office before the populator runs on it.
        OutpostGenerator.placeAll(level, office, DeedShopGenerator.generate());
        populate(level, "dwarven", "deed_office", office);
        // AABB(office) is the single block there; inflate(12) widens it by 12 blocks each way, to
        // 25 wide, and exactly one architect must be inside.
        assertEquals(1, level.getEntitiesOfClass(ArchitectDwarfEntity.class, new AABB(office).inflate(12)).size());
    }
}
