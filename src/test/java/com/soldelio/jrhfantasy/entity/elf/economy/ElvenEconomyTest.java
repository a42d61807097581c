/*
 * Checks the elven economy in two parts. The first test checks that every deed for sale is a
 * registered item with positive prices, and that the colony cost equals the sum of its parts. It
 * also checks how loose emeralds round up into blocks. The second builds a two-chest vault inside
 * a town, with one emerald stack hidden in a shulker box. It reads the vault's totals and
 * shortfall, then checks that a debit which cannot be paid takes nothing and one that can is taken
 * from the world's containers.
 */
package com.soldelio.jrhfantasy.entity.elf.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.entity.elf.town.TownPillars;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import org.junit.jupiter.api.Test;

/** The elven purse: deed prices, the colony's cost, and emeralds changed into blocks, and the vault's all-or-nothing debit. */
class ElvenEconomyTest {

    @Test
    void everyDeedForSaleHasAPriceAndTheColonySumsItsParts() {
        // Starting the server first fills the item registry that the lookup below reads.
        HostFixture.server();
        assertEquals(22, ElvenDeedBills.allIds().size());
        for (String id : ElvenDeedBills.allIds()) {
            // An id with no registered item resolves to air, which this assertion rejects.
            assertNotEquals(Items.AIR, BuiltInRegistries.ITEM.getValue(Identifier.parse(id)), id + " is no item");
            Map<ElvenDeedCurrency, Integer> lines = ElvenDeedBills.byId(id).lines();
            assertFalse(lines.isEmpty(), id + " costs nothing");
            assertTrue(lines.values().stream().allMatch(n -> n > 0), id + ": " + lines);
        }
        Map<ElvenDeedCurrency, Integer> sum = new EnumMap<>(ElvenDeedCurrency.class);
        // Merges the components' bills by currency, adding amounts that share a currency, to
        // compare with the colony total.
        for (ColonyCost.Component c : ColonyCost.components()) c.bill().forEach((k, v) -> sum.merge(k, v, Integer::sum));
        assertEquals(sum, ColonyCost.compute());
        // Loose emeralds are charged as whole emerald blocks, rounded up: the 16-emerald travel fee is 2 more blocks.
        assertEquals(2, ElvenDeedBill.toBlocks(10));
        assertEquals(0, ElvenDeedBill.toBlocks(0));
        // The travel fee is charged only in emerald blocks: the fixed block fee plus those 2
        // rounded-up blocks.
        assertEquals(Map.of(ElvenDeedCurrency.EMERALD_BLOCKS, ColonyCost.TRAVEL_FEE_EMERALD_BLOCKS + 2), ColonyCost.travelFee());
        assertTrue(ColonyCost.readyToDispatch(sum));
        // An empty bill is not ready to dispatch.
        assertFalse(ColonyCost.readyToDispatch(Map.of()));
    }

    @Test
    void vaultDebitIsAllOrNothingAndReachesIntoShulkers() {
        ServerLevel level = HostFixture.overworld();
        BlockPos a = Sites.fresh(level, 4).above();
        BlockPos b = a.offset(2, 0, 0);
        level.setBlock(a, Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(b, Blocks.CHEST.defaultBlockState(), 3);
        TownRecord town = TownPillars.adoptPillar(TownRegistry.get(level), a.offset(0, 0, 4));
        DeedVault.rememberBounds(town, b.above(), a);   // corners in any order
        List<Container> vault = DeedVault.collect(level, town);
        // Both chests fall inside the bounds, so the vault holds exactly two containers.
        assertEquals(2, vault.size());
        vault.get(0).setItem(0, new ItemStack(Items.IRON_BLOCK, 10));
        vault.get(1).setItem(0, new ItemStack(Items.EMERALD_BLOCK, 5));
        // An unregistered shulker box item (none is among the host's named items here).
        ItemStack shulker = new ItemStack(new BlockItem(new ShulkerBoxBlock(null, BlockBehaviour.Properties.of()), new Item.Properties()));
        shulker.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.EMERALD_BLOCK, 20))));
        vault.get(1).setItem(1, shulker);
        // The 20 blocks inside the shulker's contents count too: 5 loose plus 20 gives 25 emerald
        // blocks.
        assertEquals(Map.of(ElvenDeedCurrency.IRON_BLOCKS, 10, ElvenDeedCurrency.EMERALD_BLOCKS, 25), DeedVault.totals(vault));

        Map<ElvenDeedCurrency, Integer> tooDear = Map.of(ElvenDeedCurrency.IRON_BLOCKS, 12, ElvenDeedCurrency.EMERALD_BLOCKS, 1);
        // The shortfall lists only currencies that are short, and by how much: 12 iron wanted
        // against 10 held gives 2, and emeralds are covered.
        assertEquals(Map.of(ElvenDeedCurrency.IRON_BLOCKS, 2), DeedVault.shortfall(tooDear, DeedVault.totals(vault)));
        assertFalse(DeedVault.debit(tooDear, vault));
        // Emeralds were affordable, yet none were taken because the iron part failed.
        assertEquals(25, DeedVault.totals(vault).get(ElvenDeedCurrency.EMERALD_BLOCKS), "a refused debit takes nothing");

        assertTrue(DeedVault.debit(Map.of(ElvenDeedCurrency.IRON_BLOCKS, 8, ElvenDeedCurrency.EMERALD_BLOCKS, 15), vault));
        // Totals are collected again from the world, so the debit must have changed the real
        // containers: 10 - 8 = 2 iron and 25 - 15 = 10 emerald blocks.
        assertEquals(Map.of(ElvenDeedCurrency.IRON_BLOCKS, 2, ElvenDeedCurrency.EMERALD_BLOCKS, 10), DeedVault.totals(DeedVault.collect(level, town)));
    }
}
