/*
 * Checks that deed use returns FAIL in each refusal case, and that a refused use leaves the stack
 * count unchanged while an accepted use takes one deed. The elven test runs in a fixed order on
 * one site: a tavern before any town, a town centre at (-40, 0, -30) founding a town, a second
 * centre 60 blocks further along z, the tavern accepted, a second tavern, and a deed shop clicked
 * where a stone block stands. The dwarven test opens a hole under a stable plot, refills it, then
 * tries a second stable three blocks over.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Where deeds refuse: no town, one per town, too near another centre, blocked or unflat ground; a refusal never burns the deed. */
class DeedRulesTest {

    @Test
    void elvenDeedsKeepTheirTownRules() {
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = HostFixture.player();
        BlockPos site = Sites.fresh(level, 72);
        ItemStack tavern = new ItemStack(ModItems.TAVERN_DEED, 2);
        assertEquals(InteractionResult.FAIL, Sites.use(player, tavern, site), "a tavern needs a town");
        // Still 2 after the refusal: nothing was burned.
        assertEquals(2, tavern.getCount());

        ItemStack center = new ItemStack(ModItems.TOWN_CENTER_DEED, 2);
        assertNotEquals(InteractionResult.FAIL, Sites.use(player, center, site.offset(-40, 0, -30)));
        // townNear(site) finding a town shows the tavern site now lies in the new town.
        assertNotNull(TownRegistry.get(level).townNear(site));
        // The second centre is 60 blocks from the first, well inside the 1024 named in the
        // message.
        assertEquals(InteractionResult.FAIL, Sites.use(player, center, site.offset(-40, 0, 30)), "a second centre within 1024 blocks");
        // 2 → 1: the founding use took one centre deed and the refused one took none.
        assertEquals(1, center.getCount());

        // The same site that was refused before the town existed.
        assertNotEquals(InteractionResult.FAIL, Sites.use(player, tavern, site));
        // 30 blocks along +x from the accepted tavern, still in the same town.
        assertEquals(InteractionResult.FAIL, Sites.use(player, tavern, site.offset(30, 0, 0)), "one tavern per town");

        ItemStack shop = new ItemStack(ModItems.DEED_SHOP);
        BlockPos blocked = site.offset(0, 0, -45);
        // A single stone block at (0, 3, 5) from the shop's click is enough to make it refuse.
        level.setBlock(blocked.offset(0, 3, 5), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, Sites.use(player, shop, blocked), "no building into standing blocks");
        assertEquals(1, shop.getCount());
    }

    @Test
    void dwarvenDeedsNeedFlatGroundAndTheirOwnPlot() {
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = HostFixture.player();
        BlockPos site = Sites.fresh(level, 30);
        ItemStack deed = new ItemStack(ModItems.STABLE_DEED, 3);
        // Removes the ground block at (2, 0, 4) from the click, under the stable's plot.
        level.setBlock(site.offset(2, 0, 4), Blocks.AIR.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, Sites.use(player, deed, site), "a hole under the plot");
        // Sites.built with 12 confirms the refusal placed nothing.
        assertFalse(Sites.built(level, site, 12));

        level.setBlock(site.offset(2, 0, 4), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        // The same site is accepted once the hole is refilled with grass.
        assertNotEquals(InteractionResult.FAIL, Sites.use(player, deed, site));
        // Three blocks over overlaps the first stable, whose timed build is still under way.
        assertEquals(InteractionResult.FAIL, Sites.use(player, deed, site.offset(3, 0, 0)), "overlaps the stable being built");
        // 3 → 2: only the one accepted use consumed a deed.
        assertEquals(2, deed.getCount());
    }
}
