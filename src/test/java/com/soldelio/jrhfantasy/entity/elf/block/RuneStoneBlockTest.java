/*
 * Checks how rune stone pillars found, adopt and drop towns in the town registry. The first test
 * places stones one at a time: two make no town, and the third founds one whose centre, pillar and
 * town_center anchor are all the base block. Removing the middle stone then deletes that town. The
 * second test registers a shop and its town by hand and stacks a pillar 20 blocks away. The pillar
 * must recentre that town instead of adding one, and breaking its top stone must clear the pillar
 * and move the centre back to the shop.
 */
package com.soldelio.jrhfantasy.entity.elf.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.entity.elf.town.ShopRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.registry.ModBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Rune stones stacked three high raise a town pillar; breaking one out of it reverts the town. */
class RuneStoneBlockTest {

    private static void stack(ServerLevel level, BlockPos base) {
        // Stacks three stones from base upward, base included.
        for (int y = 0; y < 3; y++) level.setBlock(base.above(y), ModBlocks.RUNE_STONE.defaultBlockState(), 3);
    }

    @Test
    void threeStonesFoundATownAndBreakingOneRemovesIt() {
        ServerLevel level = HostFixture.overworld();
        TownRegistry registry = TownRegistry.get(level);
        BlockPos base = Sites.fresh(level, 4).above();
        level.setBlock(base, ModBlocks.RUNE_STONE.defaultBlockState(), 3);
        level.setBlock(base.above(), ModBlocks.RUNE_STONE.defaultBlockState(), 3);
        assertNull(registry.townNear(base), "two stones are no pillar");

        // The top stone completes the stack; the pillar is found from any of its blocks.
        level.setBlock(base.above(2), ModBlocks.RUNE_STONE.defaultBlockState(), 3);
        TownRecord town = registry.nearestTown(base);
        // The base, the lowest stone, becomes the centre even though the top stone completed the
        // stack.
        assertEquals(base, town.center());
        assertEquals(base, town.pillarPos());
        assertEquals(base, town.anchor("town_center"));

        // A shopless pillar town has nothing to fall back on: breaking the middle stone removes it.
        level.setBlock(base.above(), Blocks.AIR.defaultBlockState(), 3);
        assertNull(registry.townById(town.townId()));
    }

    @Test
    void pillarNearATownRecentresItAndBreakingFallsBackToItsShop() {
        ServerLevel level = HostFixture.overworld();
        TownRegistry registry = TownRegistry.get(level);
        BlockPos shopOrigin = Sites.fresh(level, 4).above();
        UUID shopId = UUID.randomUUID();
        registry.putShop(new ShopRecord(shopId, shopOrigin, shopOrigin));
        TownRecord town = registry.joinOrCreateTown(shopOrigin, shopId);
        // The count is taken after the shop's town exists, so a second town made by the pillar
        // would raise it.
        int towns = registry.allTowns().size();

        // 20 blocks east of the shop lies well inside the 128-block adoption range.
        BlockPos base = shopOrigin.offset(20, 0, 0);
        stack(level, base);
        assertEquals(towns, registry.allTowns().size(), "a pillar within 128 blocks adopts the town");
        assertSame(town, registry.nearestTown(base));
        assertEquals(base, town.center());

        // Breaking the top stone instead of the middle one also ends the pillar.
        level.setBlock(base.above(2), Blocks.AIR.defaultBlockState(), 3);
        assertNull(town.pillarPos());
        assertEquals(shopOrigin, town.center());
        // The town survives because it still has its shop to fall back on.
        assertNotNull(registry.townById(town.townId()));
    }
}
