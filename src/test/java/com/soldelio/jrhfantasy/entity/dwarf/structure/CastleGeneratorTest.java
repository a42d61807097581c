/*
 * Checks the castle plan as plain data, then staffs a placed castle. The first test walks every
 * placement once, collecting them into a position map to check the plot bounds, deduplication, a
 * repeatable size and pricing. It then checks that each warrior post is open air over a solid
 * floor and that each shop's station and job spots fall inside a 9-by-9 square from that shop's
 * origin. The second test places the whole plan at once on a fresh site, runs the castle roster
 * and counts traders, warriors and the single recruiter inside the plot box.
 */
package com.soldelio.jrhfantasy.entity.dwarf.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.dwarf.RecruiterDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.TraderDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.WarriorDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedRosters;
import com.soldelio.jrhfantasy.entity.elf.Sites;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The castle: a 129-square plot up to y 23, priceable, with open posts and shops inside it, staffed by its roster. */
class CastleGeneratorTest {

    @Test
    void castlePlanKeepsItsRules() {
        List<BlockPlacement> plan = CastleGenerator.generate();
        Map<BlockPos, BlockState> cells = new HashMap<>();
        for (BlockPlacement p : plan) {
            BlockPos q = p.pos();
            // X and Z must be below SIZE, but Y may equal TOP_Y, so the top layer is inclusive.
            assertTrue(q.getX() >= 0 && q.getX() < CastleGenerator.SIZE && q.getZ() >= 0 && q.getZ() < CastleGenerator.SIZE
                    && q.getY() >= 0 && q.getY() <= CastleGenerator.TOP_Y, "outside the plot: " + q);
            cells.put(q, p.state());
        }
        // The map keeps one entry per position, so any repeated position would leave it smaller
        // than the list.
        assertEquals(plan.size(), cells.size(), "the plan is deduplicated");
        // Only the sizes of two generated plans are compared here.
        assertEquals(plan.size(), CastleGenerator.generate().size(), "the plan is the same every time (the bill prices it again)");
        // Every block is one the bill can price (an unpriced one throws).
        assertTrue(OutpostBill.compute(plan, 14, CastleGenerator.WARRIOR_POSTS.length).emeraldBlocks() > 0);

        for (BlockPos post : CastleGenerator.WARRIOR_POSTS) {
            // A position with no placement counts as air, so a post passes as open when nothing is
            // planned there, while its floor one block down must be an explicit non-air placement.
            assertTrue(cells.getOrDefault(post, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState()).isAir(), "post blocked: " + post);
            assertFalse(cells.getOrDefault(post.below(), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState()).isAir(), "post floats: " + post);
        }
        assertEquals(14, CastleGenerator.SHOPS.size());
        for (CastleGenerator.ShopSpot shop : CastleGenerator.SHOPS) {
            for (BlockPos p : new BlockPos[] {shop.station(), shop.job()}) {
                // Offsets are measured from the shop's own origin, so a spot at origin plus (8, 0,
                // 8) passes and one at (9, 0, 0) fails.
                BlockPos d = p.subtract(shop.origin());
                assertTrue(d.getX() >= 0 && d.getX() < 9 && d.getZ() >= 0 && d.getZ() < 9, shop.variant() + " spot outside its shop: " + p);
            }
        }
    }

    @Test
    void castleRosterStaffsShopsWallsAndOffice() {
        ServerLevel level = HostFixture.overworld();
        BlockPos origin = Sites.fresh(level, 0).above();
        // Every block is set in one go rather than through a timed build, so the roster can run
        // straight away.
        OutpostGenerator.placeAll(level, origin, CastleGenerator.generate());
        DeedRosters.castle(level, new SitePlacement(origin, Rotation.NONE, CastleGenerator.SIZE));

        // The box starts at the origin block and grows by SIZE on X and Z and by TOP_Y + 2 upward,
        // reaching two blocks past the top layer.
        AABB plot = new AABB(origin).expandTowards(CastleGenerator.SIZE, CastleGenerator.TOP_Y + 2, CastleGenerator.SIZE);
        assertEquals(CastleGenerator.SHOPS.size(), level.getEntitiesOfClass(TraderDwarfEntity.class, plot).size());
        assertEquals(CastleGenerator.WARRIOR_POSTS.length, level.getEntitiesOfClass(WarriorDwarfEntity.class, plot).size());
        assertEquals(1, level.getEntitiesOfClass(RecruiterDwarfEntity.class, plot).size());
    }
}
