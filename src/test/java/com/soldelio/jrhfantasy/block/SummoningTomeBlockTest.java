/*
 * Checks the Summoning Tome against a hand-built altar in the overworld. Placing the block with
 * setBlock is enough to trigger the summon, so each test builds the arena, places the tome and
 * inspects blocks and entities right after the call. buildAltar and clear share ARENA_REACH and
 * ARENA_DEPTH from the block class. Each test clears in finally, so its fixed spot is left empty.
 */
package com.soldelio.jrhfantasy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.hostile.LichEntity;
import com.soldelio.jrhfantasy.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The Summoning Tome set on its altar raises the lich; anywhere short of the full arena it is only a book. */
class SummoningTomeBlockTest {

    /** Builds the End-stone arena, the crying-obsidian altar and the gold corners around {@code tome}. */
    private static void buildAltar(ServerLevel level, BlockPos tome) {
        // Fills a square of side 2 * ARENA_REACH + 1 under the tome, ARENA_DEPTH layers deep
        // starting one block below it, with End stone. The 3-by-3 directly below is then
        // overwritten with crying obsidian, and gold goes on the four diagonal neighbours on the
        // tome's own layer.
        int r = SummoningTomeBlock.ARENA_REACH;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                for (int d = 0; d < SummoningTomeBlock.ARENA_DEPTH; d++)
                    level.setBlock(tome.offset(dx, -1 - d, dz), Blocks.END_STONE.defaultBlockState(), 3);
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                level.setBlock(tome.offset(dx, -1, dz), Blocks.CRYING_OBSIDIAN.defaultBlockState(), 3);
                // Both dx and dz nonzero selects only the four corners.
                if (dx != 0 && dz != 0) level.setBlock(tome.offset(dx, 0, dz), Blocks.GOLD_BLOCK.defaultBlockState(), 3);
            }
    }

    private static void clear(ServerLevel level, BlockPos tome) {
        // Sets air from ARENA_DEPTH below the tome up to its own layer, which is exactly the span
        // buildAltar filled. It then discards every entity within 40 blocks, including any
        // summoned lich.
        int r = SummoningTomeBlock.ARENA_REACH;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                for (int dy = -SummoningTomeBlock.ARENA_DEPTH; dy <= 0; dy++)
                    level.setBlock(tome.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), 3);
        level.getEntitiesOfClass(Entity.class, new AABB(tome).inflate(40)).forEach(Entity::discard);
    }

    private static List<LichEntity> lichesAt(ServerLevel level, BlockPos tome) {
        // Looks only 4 blocks out from the tome's block.
        return level.getEntitiesOfClass(LichEntity.class, new AABB(tome).inflate(4));
    }

    @Test
    void tomeOnTheAltarConsumesGoldAndBookAndRaisesTheBoundLich() {
        ServerLevel level = HostFixture.overworld();
        BlockPos tome = new BlockPos(6000, 100, 6000);
        buildAltar(level, tome);
        try {
            // Placement alone must run the summon: the tome and gold are already gone when the
            // next line runs.
            level.setBlock(tome, ModBlocks.SUMMONING_TOME.defaultBlockState(), 3);

            assertTrue(level.getBlockState(tome).isAir(), "the tome is consumed");
            assertTrue(level.getBlockState(tome.offset(1, 0, 1)).isAir(), "the gold is consumed");
            assertTrue(level.getBlockState(tome.offset(-1, 0, -1)).isAir());
            assertTrue(level.getBlockState(tome.below()).is(Blocks.CRYING_OBSIDIAN), "the obsidian stays");
            List<LichEntity> liches = lichesAt(level, tome);
            assertEquals(1, liches.size());
            LichEntity lich = liches.get(0);
            // The lich records the obsidian block below the tome as its altar, is BOUND and starts
            // at full health.
            assertEquals(tome.below(), lich.altar());
            assertEquals(LichEntity.Binding.BOUND, lich.binding());
            assertEquals(LichEntity.LICH_MAX_HEALTH, lich.getHealth(), 1e-6);
        } finally {
            clear(level, tome);
        }
    }

    @Test
    void aGapInTheArenaLeavesTheTomeAsABook() {
        ServerLevel level = HostFixture.overworld();
        BlockPos tome = new BlockPos(6200, 100, 6000);
        buildAltar(level, tome);
        // One End-stone block missing at the arena's far edge, at the bottom layer.
        level.setBlock(tome.offset(SummoningTomeBlock.ARENA_REACH, -SummoningTomeBlock.ARENA_DEPTH, 0),
                Blocks.STONE.defaultBlockState(), 3);
        try {
            // With the gap, the tome and gold stay, isAltar reports false and no lich appears.
            level.setBlock(tome, ModBlocks.SUMMONING_TOME.defaultBlockState(), 3);

            assertTrue(level.getBlockState(tome).is(ModBlocks.SUMMONING_TOME));
            assertTrue(level.getBlockState(tome.offset(1, 0, -1)).is(Blocks.GOLD_BLOCK));
            assertFalse(SummoningTomeBlock.isAltar(level, tome));
            assertTrue(lichesAt(level, tome).isEmpty());
        } finally {
            clear(level, tome);
        }
    }
}
