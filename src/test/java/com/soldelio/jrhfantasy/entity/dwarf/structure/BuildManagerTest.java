/*
 * Drives dwarven builds through real server ticks and checks both their progress and their
 * completion step. The placed helper counts how many non-air blocks of a plan already stand at
 * their offsets from an origin. The first test samples a guard post after half the minimum
 * duration and again after the rest, then checks that the builder dwarves have gone and warrior
 * dwarves stand in the same box. The second test starts a two-stone build by hand and checks that
 * flushing the server ends it at once and runs its callback.
 */
package com.soldelio.jrhfantasy.entity.dwarf.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.dwarf.BuilderDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.WarriorDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedTypes;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Timed dwarven builds: blocks rise over the server's ticks, then the crew leaves and the roster moves in. */
class BuildManagerTest {

    /**
     * Air entries are skipped because an untouched cell already reads as air, so counting them
     * would inflate progress. Only the block type is compared, not the full state, so a placed
     * block counts whatever its properties.
     */
    private static int placed(ServerLevel level, BlockPos origin, List<BlockPlacement> plan) {
        int n = 0;
        for (BlockPlacement p : plan) {
            if (!p.state().isAir() && level.getBlockState(origin.offset(p.pos())).getBlock() == p.state().getBlock()) n++;
        }
        return n;
    }

    @Test
    void guardPostRisesOverTheTicksThenItsWarriorsTakeOver() {
        ServerLevel level = HostFixture.overworld();
        BlockPos clicked = Sites.fresh(level, 20);
        Sites.use(HostFixture.player(), new ItemStack(ModItems.GUARD_POST_DEED), clicked);
        // Recomputes the plot origin from the clicked block, the two directions and the 9-wide
        // size, so the plan's relative offsets can be checked against the world.
        BlockPos origin = SitePlacement.at(clicked, Direction.NORTH, Direction.NORTH, 9).origin();
        List<BlockPlacement> plan = DeedTypes.byId("guard_post").generate();
        // solid is the highest value placed can return, since both skip the same air entries.
        int solid = (int) plan.stream().filter(p -> !p.state().isAir()).count();
        AABB box = new AABB(origin).inflate(16);
        assertEquals(3, level.getEntitiesOfClass(BuilderDwarfEntity.class, box).size(), "a 9-wide plot gets a crew of three");

        // After half of the minimum duration the build must be partly done: at least one block but
        // not every one.
        for (int t = 0; t < BuildManager.MIN_DURATION_TICKS / 2; t++) HostFixture.server().tickServer();
        int half = placed(level, origin, plan);
        assertTrue(half > 0 && half < solid, "half way: " + half + " of " + solid);

        // Together the two loops tick MIN_DURATION_TICKS / 2 twice plus two more, which passes the
        // minimum duration even when it is odd (for an odd 101, that is 50 + 52 = 102 ticks).
        for (int t = 0; t < BuildManager.MIN_DURATION_TICKS / 2 + 2; t++) HostFixture.server().tickServer();
        assertEquals(solid, placed(level, origin, plan));
        assertTrue(level.getEntitiesOfClass(BuilderDwarfEntity.class, box).isEmpty(), "the crew is dismissed");
        assertEquals(GuardPostGenerator.GUARD_SPOTS.length, level.getEntitiesOfClass(WarriorDwarfEntity.class, box).size());
    }

    /** On server stop every unfinished build lands at once and its completion runs. */
    @Test
    void flushFinishesEveryBuild() {
        ServerLevel level = HostFixture.overworld();
        BlockPos origin = Sites.fresh(level, 0).above();
        BlockState stone = Blocks.STONE.defaultBlockState();
        List<BlockPlacement> plan = List.of(new BlockPlacement(BlockPos.ZERO, stone), new BlockPlacement(new BlockPos(0, 1, 0), stone));
        AtomicBoolean done = new AtomicBoolean();
        // The callback only sets a flag, so the test can see whether completion ran.
        BuildManager.start(level, origin, 1, 2, plan, () -> done.set(true));

        // No tick runs between start and flush, so any placed stone can only come from the flush
        // itself.
        BuildManager.flushAll(HostFixture.server());
        assertTrue(done.get());
        // Checking the upper stone at origin.above() shows the second placement landed too, not
        // only the first.
        assertEquals(stone, level.getBlockState(origin.above()));
    }
}
