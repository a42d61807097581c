/*
 * Builds a GoblinHutPiece into in-memory FlatWorld levels and checks the result. In a river with a
 * sand bed at 56, oak posts run from the bed to the deck through still or flowing water, and the
 * hut is hollow, with a spawner, a quartz chest sized by RobGoblinHutTemplate and persistent
 * kobolds with a goblin. On dry land the same piece stores no blocks. build runs postProcess once
 * over the piece's whole bounding box, so the hut is drawn in one call rather than chunk by chunk.
 */
package com.soldelio.jrhfantasy.worldgen.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.beast.entity.KoboldEntity;
import com.soldelio.jrhfantasy.entity.hostile.GoblinEntity;
import com.soldelio.jrhfantasy.worldgen.FlatWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** A goblin hut drawn from RobGoblinHutTemplate: on stilts in shallow water, furnished and peopled; refused on dry land. */
class GoblinHutPieceTest {
    /**
     * The hut is centred at (8, 8), inside chunk (0, 0), with the deck a fixed height above sea
     * level 63.
     */
    private static final int CX = 8, CZ = 8, SEA = 63, DECK = SEA + GoblinHutPiece.DECK_ABOVE_SEA;

    private static void build(FlatWorld level, GoblinHutPiece piece) {
        BoundingBox box = piece.getBoundingBox();
        // CX >> 4 and CZ >> 4 are both 0, the chunk holding the hut's centre.
        piece.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(), RandomSource.create(5L),
                box, new ChunkPos(CX >> 4, CZ >> 4), new BlockPos(CX, DECK, CZ));
    }

    @Test
    void aWaterHutStandsOnPostsDownToTheRiverBedWithSpawnerChestAndOccupants() {
        HostFixture.server();
        // The bed is raised to 56, so the water column runs from 57 up to sea level.
        FlatWorld river = new FlatWorld(FlatWorld.Kind.OCEAN, null).seabed(56);
        // Hash 0: no rotation, two kobolds and one goblin.
        build(river, new GoblinHutPiece(CX, DECK, CZ, 56, SEA, 0L));

        // Template cell (x, y, z) lands at (CX - 6 + x, SEA + y, CZ - 5 + z).
        for (int[] stilt : new int[][] {{3, 2}, {9, 2}, {3, 8}, {9, 8}}) {
            // Stilt cell (3, 2) lands at (5, 5) and (9, 8) at (11, 11).
            int x = CX - 6 + stilt[0], z = CZ - 5 + stilt[1];
            // Logs fill from the first water block at 57 through SEA + 1 = 64, one above the
            // surface, while the sand at 56 is left in place.
            for (int y = 57; y <= SEA + 1; y++) {
                assertTrue(river.getBlockState(new BlockPos(x, y, z)).is(Blocks.OAK_LOG), "the post at " + x + " " + z + " stops at " + y);
            }
            assertTrue(river.getBlockState(new BlockPos(x, 56, z)).is(Blocks.SAND), "the post dug into the river bed");
        }
        assertTrue(river.getBlockState(new BlockPos(CX, DECK, CZ)).is(Blocks.OAK_PLANKS), "no deck");
        assertTrue(river.getBlockState(new BlockPos(CX, SEA + 4, CZ)).isAir(), "the hut is not hollow");

        // Template cell (7, 3, 6), that is (9, 66, 9).
        assertTrue(river.getBlockEntity(new BlockPos(CX - 6 + 7, SEA + 3, CZ - 5 + 6)) instanceof SpawnerBlockEntity, "no spawner");
        ChestBlockEntity chest = (ChestBlockEntity) river.getBlockEntity(new BlockPos(CX - 6 + 5, SEA + 3, CZ - 5 + 6));
        // QUARTZ_CHESTS[0][3] sets how many leading slots hold quartz; the slot just after them
        // must be empty.
        for (int slot = 0; slot < RobGoblinHutTemplate.QUARTZ_CHESTS[0][3]; slot++) assertTrue(chest.getItem(slot).is(Items.QUARTZ));
        assertTrue(chest.getItem(RobGoblinHutTemplate.QUARTZ_CHESTS[0][3]).isEmpty());

        // A box 16 wide around the centre from y 40 to 90 takes in anything spawned on or under
        // the hut.
        AABB hut = new AABB(CX - 8, 40, CZ - 8, CX + 8, 90, CZ + 8);
        assertEquals(2, river.getEntitiesOfClass(KoboldEntity.class, hut).size());
        assertEquals(1, river.getEntitiesOfClass(GoblinEntity.class, hut).size());
        // Kobolds must be kept from despawning.
        assertTrue(river.getEntitiesOfClass(KoboldEntity.class, hut).stream().allMatch(k -> k.isPersistenceRequired()));
    }

    @Test
    void aPostRunsDownThroughFlowingWaterToo() {
        HostFixture.server();
        FlatWorld river = new FlatWorld(FlatWorld.Kind.OCEAN, null).seabed(56);
        int x = CX - 6 + 3, z = CZ - 5 + 2; // the stilt at template cell (3, 2)
        // Level 1 makes these blocks flowing water from 57 to 62; the post must still replace
        // them.
        for (int y = 57; y < SEA; y++) river.setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 1), 2);
        build(river, new GoblinHutPiece(CX, DECK, CZ, 56, SEA, 0L));
        for (int y = 57; y < SEA; y++) assertTrue(river.getBlockState(new BlockPos(x, y, z)).is(Blocks.OAK_LOG), "no post in the flowing water at " + y);
    }

    @Test
    void aWaterHutIsRefusedWhereThereIsNoWater() {
        HostFixture.server();
        FlatWorld land = new FlatWorld(FlatWorld.Kind.LAND, null);
        build(land, new GoblinHutPiece(CX, DECK, CZ, 56, SEA, 0L));
        // stored() of 0 means the piece placed no block at all.
        assertEquals(0, land.stored(), "a water hut was built on dry land");
    }
}
