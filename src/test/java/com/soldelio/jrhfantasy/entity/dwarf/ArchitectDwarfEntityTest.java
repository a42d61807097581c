/*
 * Drives the Architect dwarf's sale through interact calls from server-side players. A first click
 * shows the bill, and a second click after 15 ticks confirms. Only on that confirmation does the
 * buyer receive the deed and the vault chest lose the bill. Each test puts an Architect on fresh
 * ground with a one-chest vault three blocks east. It fills that chest from the deed's bill
 * through ITEMS and counts deed items in the buyer's inventory. The cases cover an empty vault, a
 * confirm that comes too soon, a wool line paid in mixed colours, and a second player's click that
 * cannot confirm the first player's offer.
 */
package com.soldelio.jrhfantasy.entity.dwarf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedCurrency;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedTier;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedType;
import com.soldelio.jrhfantasy.entity.dwarf.economy.Purchasable;
import com.soldelio.jrhfantasy.entity.dwarf.economy.Purchasables;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The dwarven Architect sells his selected deed for the vault's materials: preview, wait, confirm, debit, deed. */
class ArchitectDwarfEntityTest {
    /**
     * Maps each currency a bill may name to the item stocked to pay it. The sale test fails with
     * "no item for" when a bill names a currency missing here. WOOL maps to the red colour.
     */
    private static final Map<DeedCurrency, Item> ITEMS = Map.ofEntries(
            Map.entry(DeedCurrency.STONE_BRICKS, Items.STONE_BRICKS), Map.entry(DeedCurrency.COBBLESTONE, Items.COBBLESTONE),
            Map.entry(DeedCurrency.OAK_LOGS, Items.OAK_LOG), Map.entry(DeedCurrency.IRON_BLOCKS, Items.IRON_BLOCK),
            Map.entry(DeedCurrency.GLASS, Items.GLASS), Map.entry(DeedCurrency.COAL_BLOCKS, Items.COAL_BLOCK),
            Map.entry(DeedCurrency.PAPER, Items.PAPER), Map.entry(DeedCurrency.LEATHER, Items.LEATHER),
            Map.entry(DeedCurrency.GLOWSTONE, Items.GLOWSTONE), Map.entry(DeedCurrency.EMERALD_BLOCKS, Items.EMERALD_BLOCK),
            Map.entry(DeedCurrency.DEEPSLATE_BRICKS, Items.DEEPSLATE_BRICKS), Map.entry(DeedCurrency.QUARTZ_BLOCKS, Items.QUARTZ_BLOCK),
            Map.entry(DeedCurrency.FLINT, Items.FLINT), Map.entry(DeedCurrency.STRING, Items.STRING),
            Map.entry(DeedCurrency.BLAZE_ROD, Items.BLAZE_ROD), Map.entry(DeedCurrency.SEA_LANTERN, Items.SEA_LANTERN),
            Map.entry(DeedCurrency.WOOL, Items.WOOL.red()));

    /**
     * Adds up stack counts for the item over every inventory slot, so split stacks count together;
     * gives 0 when none is held.
     */
    private static int held(ServerPlayer player, Item item) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        }
        return n;
    }

    /** An architect at the spot whose vault is one chest at chestPos. */
    private static ArchitectDwarfEntity architectWithVault(ServerLevel level, BlockPos at, BlockPos chestPos) {
        ArchitectDwarfEntity architect = ModEntities.ARCHITECT_DWARF.create(level, EntitySpawnReason.MOB_SUMMONED);
        architect.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(architect);
        // Placing the chest block creates the block entity that the tests later cast to Container.
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), 3);
        // Equal min and max corners make the vault exactly this one chest.
        architect.setVaultBounds(chestPos, chestPos);
        return architect;
    }

    @Test
    void aWoolPricedDeedIsPaidFromWoolOfAnyColourInTheVault() {
        ServerLevel level = HostFixture.overworld();
        // The block above the position Sites returns; the chest then sits 3 blocks east of the
        // architect.
        BlockPos at = Sites.fresh(level, 6).above();
        BlockPos chestPos = at.offset(3, 0, 0);
        ArchitectDwarfEntity architect = architectWithVault(level, at, chestPos);
        ServerPlayer buyer = new ServerPlayer(HostFixture.server(), level, "Weaver");
        level.addFreshEntity(buyer);
        List<Purchasable> offered = Purchasables.byTier(DeedTier.OFFICE);
        // The first OFFICE offer whose bill names WOOL; orElseThrow fails the test when no such
        // deed exists.
        DeedType deed = (DeedType) offered.stream().filter(p -> p instanceof DeedType d && d.bill().containsKey(DeedCurrency.WOOL)).findFirst().orElseThrow();
        buyer.setShiftKeyDown(true);   // sneaking clicks step through the offers to the wool-priced deed
        // One sneaking click per index step, so a deed at index 3 takes three clicks; the count
        // assumes selection starts at offer 0.
        for (int i = 0; i < offered.indexOf(deed); i++) architect.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);
        buyer.setShiftKeyDown(false);

        Container chest = (Container) level.getBlockEntity(chestPos);
        int slot = 0;
        for (Map.Entry<DeedCurrency, Integer> line : deed.bill().entrySet()) {
            if (line.getKey() == DeedCurrency.WOOL) {   // half white, half red: every colour is wool
                // For a wool line of 9: 9 / 2 = 4 white and 9 - 4 = 5 red, so an odd count still
                // adds up to the bill.
                chest.setItem(slot++, new ItemStack(Items.WOOL.white(), line.getValue() / 2));
                chest.setItem(slot++, new ItemStack(Items.WOOL.red(), line.getValue() - line.getValue() / 2));
            } else {
                chest.setItem(slot++, new ItemStack(ITEMS.get(line.getKey()), line.getValue()));
            }
        }
        // Preview click, then 15 ticks, then the confirming click.
        architect.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);
        for (int t = 0; t < 15; t++) level.tick();
        architect.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);
        assertEquals(1, held(buyer, deed.deedItem()));
        // The chest held exactly the bill, so it ends empty only if every line, wool of both
        // colours included, was taken in full.
        assertTrue(chest.isEmpty(), "the whole bill, wool included, was taken");
        buyer.discard();
        architect.discard();
    }

    @Test
    void architectSellsOnConfirmationAndDebitsTheVault() {
        ServerLevel level = HostFixture.overworld();
        BlockPos at = Sites.fresh(level, 6).above();
        BlockPos chestPos = at.offset(3, 0, 0);
        ArchitectDwarfEntity architect = architectWithVault(level, at, chestPos);
        ServerPlayer buyer = new ServerPlayer(HostFixture.server(), level, "Patron");
        // The buyer stands one block east of the architect (x + 1.5 against x + 0.5).
        buyer.setPos(at.getX() + 1.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(buyer);
        // The cast assumes the first OFFICE offer is a deed, not a vehicle.
        DeedType deed = (DeedType) Purchasables.byTier(DeedTier.OFFICE).get(0);

        // An empty vault: no sale.
        architect.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);
        for (int t = 0; t < 15; t++) level.tick();
        architect.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);
        assertEquals(0, held(buyer, deed.deedItem()));

        Container chest = (Container) level.getBlockEntity(chestPos);
        int slot = 0;
        for (Map.Entry<DeedCurrency, Integer> line : deed.bill().entrySet()) {
            assertTrue(ITEMS.containsKey(line.getKey()), "no item for " + line.getKey());
            // Each line is stocked one over its price, so after a correct sale every slot keeps
            // exactly one item.
            chest.setItem(slot++, new ItemStack(ITEMS.get(line.getKey()), line.getValue() + 1));
        }
        architect.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);   // the preview arms the offer
        assertEquals(0, held(buyer, deed.deedItem()));
        architect.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);   // too soon to count as consent
        assertEquals(0, held(buyer, deed.deedItem()));
        for (int t = 0; t < 15; t++) level.tick();
        architect.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);
        assertEquals(1, held(buyer, deed.deedItem()));
        // A count of 1 in each stocked slot shows each line was charged its exact amount.
        for (int i = 0; i < slot; i++) assertEquals(1, chest.getItem(i).getCount(), "the bill, and no more, was taken");
        // If the bill were empty, slot would stay 0 and the loop above would check nothing; this
        // still requires slot 0 to have been stocked.
        assertFalse(chest.getItem(0).isEmpty());
    }

    @Test
    void anotherPlayersClickDoesNotConfirmTheOfferShownToTheFirst() {
        ServerLevel level = HostFixture.overworld();
        BlockPos at = Sites.fresh(level, 6).above();
        BlockPos chestPos = at.offset(3, 0, 0);
        ArchitectDwarfEntity architect = architectWithVault(level, at, chestPos);
        ServerPlayer first = new ServerPlayer(HostFixture.server(), level, "Asker");
        ServerPlayer second = new ServerPlayer(HostFixture.server(), level, "Passerby");
        level.addFreshEntity(first);
        level.addFreshEntity(second);
        DeedType deed = (DeedType) Purchasables.byTier(DeedTier.OFFICE).get(0);
        Container chest = (Container) level.getBlockEntity(chestPos);
        int slot = 0;
        for (Map.Entry<DeedCurrency, Integer> line : deed.bill().entrySet()) {
            // Stocked at exactly the bill, so a debit would empty the chest.
            chest.setItem(slot++, new ItemStack(ITEMS.get(line.getKey()), line.getValue()));
        }
        architect.interact(first, InteractionHand.MAIN_HAND, Vec3.ZERO);   // the bill is shown to the first player
        for (int t = 0; t < 15; t++) level.tick();
        architect.interact(second, InteractionHand.MAIN_HAND, Vec3.ZERO);  // the second has seen no bill
        assertEquals(0, held(second, deed.deedItem()));
        // A second player's click after the wait, with no bill shown to them, must not debit the
        // vault.
        assertFalse(chest.isEmpty(), "the vault was not debited");
        for (int t = 0; t < 15; t++) level.tick();
        // That earlier click served as the second player's own preview, so after 15 more ticks
        // this click confirms their purchase.
        architect.interact(second, InteractionHand.MAIN_HAND, Vec3.ZERO);
        assertEquals(1, held(second, deed.deedItem()));
        first.discard();
        second.discard();
        architect.discard();
    }
}
