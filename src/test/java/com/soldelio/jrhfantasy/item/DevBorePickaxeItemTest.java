/*
 * Fills a 5x5 slab of stone, DEPTH+1 blocks deep along +z, plants one bedrock block inside it,
 * turns the fixture's shared player to face due south and level, and calls the static bore
 * routine. The checks expect air throughout the 3x3 core except at the bedrock, and stone one
 * block past each edge. The finally block restores the player's rotation and clears the whole area
 * to air, because the player and level come from the fixture and outlive this test.
 */
package com.soldelio.jrhfantasy.item;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The dev bore pickaxe bores a 3x3 tunnel along the player's view, leaving bedrock standing. */
class DevBorePickaxeItemTest {

    @Test
    void boresA3x3TunnelSouthAndLeavesBedrock() {
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = HostFixture.player();
        float yRot = player.getYRot(), xRot = player.getXRot();
        BlockPos start = new BlockPos(11200, 40, 11200);
        int d = DevBorePickaxeItem.DEPTH;
        for (int x = -2; x <= 2; x++)
            for (int y = -2; y <= 2; y++)
                for (int z = 0; z <= d; z++)
                    level.setBlock(start.offset(x, y, z), Blocks.STONE.defaultBlockState(), 3);
        // At (1, 1, 5) the bedrock sits inside the 3x3 core, so it lies in the bore's path.
        BlockPos bedrock = start.offset(1, 1, 5);
        level.setBlock(bedrock, Blocks.BEDROCK.defaultBlockState(), 3);
        try {
            // Facing south (+z), level.
            player.setYRot(0F);
            player.setXRot(0F);
            DevBorePickaxeItem.bore(level, start, player);

            for (int x = -1; x <= 1; x++)
                for (int y = -1; y <= 1; y++)
                    for (int z = 0; z < d; z++) {
                        BlockPos p = start.offset(x, y, z);
                        if (!p.equals(bedrock)) assertTrue(level.getBlockState(p).isAir(), "bored at " + p);
                    }
            assertTrue(level.getBlockState(bedrock).is(Blocks.BEDROCK));
            assertTrue(level.getBlockState(start.offset(2, 0, 3)).is(Blocks.STONE), "the tunnel is 3 wide");
            assertTrue(level.getBlockState(start.offset(0, 2, 3)).is(Blocks.STONE), "and 3 tall");
            // The tunnel covers z from 0 to DEPTH-1, so the block at DEPTH must still be stone.
            assertTrue(level.getBlockState(start.offset(0, 0, d)).is(Blocks.STONE), "and DEPTH long");
        } finally {
            player.setYRot(yRot);
            player.setXRot(xRot);
            for (int x = -2; x <= 2; x++)
                for (int y = -2; y <= 2; y++)
                    for (int z = 0; z <= d; z++)
                        level.setBlock(start.offset(x, y, z), Blocks.AIR.defaultBlockState(), 3);
        }
    }
}
