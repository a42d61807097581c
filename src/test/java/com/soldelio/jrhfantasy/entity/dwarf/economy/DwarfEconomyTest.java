/*
 * Checks the deed and vehicle catalogue against the two vendor tiers, then how a purchase reaches
 * a player. OFFICE-tier deeds sell only at the office and ENGINEERING-tier deeds only at the bay;
 * any other tier sells at both. Vehicles have no plot and come last at the office. Goods go into
 * the inventory, or drop at the buyer's feet when every slot is full.
 */
package com.soldelio.jrhfantasy.entity.dwarf.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** What the dwarven vendors sell, what it costs, and how the goods reach the buyer. */
class DwarfEconomyTest {

    @Test
    void everyDeedIsPricedAndSoldByItsVendors() {
        // The server fixture must be running before the catalogue is read.
        HostFixture.server();
        List<Purchasable> office = Purchasables.byTier(DeedTier.OFFICE);
        List<Purchasable> engineering = Purchasables.byTier(DeedTier.ENGINEERING);
        assertEquals(20, DeedTypes.all().size());
        for (DeedType deed : DeedTypes.all()) {
            assertFalse(deed.bill().isEmpty(), deed.id() + " costs nothing");
            // Every line of every bill must ask for a positive amount.
            assertTrue(deed.bill().values().stream().allMatch(n -> n > 0));
            assertEquals(deed.tier() != DeedTier.ENGINEERING, office.contains(deed), deed.id() + " at the office");
            assertEquals(deed.tier() != DeedTier.OFFICE, engineering.contains(deed), deed.id() + " at the bay");
            assertEquals(deed, DeedTypes.byId(deed.id()));
        }
        // The recruitment office carries its 64-emerald-block license on top of the build.
        assertTrue(DeedTypes.byId("recruitment_office").bill().get(DeedCurrency.EMERALD_BLOCKS) >= 64);
        // Vehicles (no plot) are sold at the office only, after the deeds.
        assertEquals(VehiclePurchasables.all(), office.subList(office.size() - 2, office.size()));
        // A footprint of 0 or less marks an item with no plot; the bay sells none of these.
        assertTrue(office.get(office.size() - 1).footprint() <= 0);
        assertFalse(engineering.stream().anyMatch(p -> p.footprint() <= 0));
    }

    /**
     * True at the first slot holding the item, false after checking every slot.
     */
    private static boolean has(ServerPlayer player, net.minecraft.world.item.Item item) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) return true;
        }
        return false;
    }

    @Test
    void purchaseLandsInTheInventoryOrAtTheBuyersFeet() {
        ServerLevel level = HostFixture.overworld();
        BlockPos at = Sites.fresh(level, 2).above();
        ServerPlayer buyer = new ServerPlayer(HostFixture.server(), level, "Buyer");
        buyer.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(buyer);

        Purchasable wagon = VehiclePurchasables.all().get(0);
        // With the inventory still free, the wagon and its manual both go straight in.
        wagon.onPurchase(buyer);
        assertTrue(has(buyer, ModItems.DWARVEN_WAGON));
        assertTrue(has(buyer, Items.WRITTEN_BOOK), "the wagon comes with its manual");

        // Fills every empty slot with 64 dirt so no slot has room, which forces give to drop the
        // deed.
        for (int i = 0; i < buyer.getInventory().getContainerSize(); i++) {
            if (buyer.getInventory().getItem(i).isEmpty()) buyer.getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
        }
        Purchasable.give(buyer, new ItemStack(ModItems.CASTLE_DEED));
        List<ItemEntity> dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(3));
        // The deed must be the only item entity within 3 blocks of the buyer.
        assertEquals(1, dropped.size());
        assertTrue(dropped.get(0).getItem().is(ModItems.CASTLE_DEED));
    }
}
