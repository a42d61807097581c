/*
 * Places a wisp light, which starts at level 12, and runs STEP_TICKS level ticks per step,
 * checking for levels 9, 6 and 3 in turn and for air after one more step.
 */
package com.soldelio.jrhfantasy.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

/** A wisp-light mote fades 12, 9, 6, 3 and is gone, one step per scheduled tick. */
class WispLightBlockTest {

    @Test
    void aMoteStepsDownOnItsScheduledTicksUntilItIsRemoved() {
        ServerLevel level = HostFixture.overworld();
        BlockPos pos = new BlockPos(10400, 80, 10400);
        level.setBlock(pos, ModBlocks.WISP_LIGHT.defaultBlockState(), 3);
        assertEquals(12, level.getBlockState(pos).getValue(WispLightBlock.LEVEL));

        for (int expected : new int[] {9, 6, 3}) {
            // Each step is exactly STEP_TICKS level ticks, so a scheduled tick that fires any
            // later would fail the next check.
            for (int t = 0; t < WispLightBlock.STEP_TICKS; t++) level.tick();
            // The block type is checked before LEVEL is read, because getValue on a state of
            // another block would throw instead of failing with a clear message.
            assertTrue(level.getBlockState(pos).is(ModBlocks.WISP_LIGHT));
            assertEquals(expected, level.getBlockState(pos).getValue(WispLightBlock.LEVEL));
        }
        for (int t = 0; t < WispLightBlock.STEP_TICKS; t++) level.tick();
        assertTrue(level.getBlockState(pos).isAir());
    }
}
