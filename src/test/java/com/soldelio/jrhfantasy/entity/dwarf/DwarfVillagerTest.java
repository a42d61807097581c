/*
 * Covers dwarven townsfolk from several angles. For each shop deed, the structure is generated and
 * its roster run, and exactly one trader of the matching variant must appear with its job site
 * inside the plot. The recruiter's egg offers are checked, and one is bought through the vanilla
 * merchant menu. A farmer hatched from its egg must carry the vanilla farmer level-1 trades. A
 * dwarf far from home that loses its path must head home again.
 */
package com.soldelio.jrhfantasy.entity.dwarf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.Trading;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedType;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedTypes;
import com.soldelio.jrhfantasy.entity.dwarf.structure.OutpostGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Dwarven townsfolk: each shop's roster brings a trader of its trade; the recruiter sells dwarf eggs. */
class DwarfVillagerTest {

    @Test
    void eachShopRosterBringsATraderOfItsVariant() {
        ServerLevel level = HostFixture.overworld();
        // Shops are the deeds whose id ends in "_shop"; there must be 13.
        List<DeedType> shops = DeedTypes.all().stream().filter(d -> d.id().endsWith("_shop")).toList();
        assertEquals(13, shops.size());
        for (DeedType shop : shops) {
            BlockPos origin = Sites.fresh(level, 8).above();
            SitePlacement site = new SitePlacement(origin, Rotation.NONE, shop.size());
            // The structure goes down at the origin before the roster is run with the same origin
            // and site.
            OutpostGenerator.placeAll(level, origin, shop.generate());
            shop.roster().accept(level, site);

            List<TraderDwarfEntity> traders = level.getEntitiesOfClass(TraderDwarfEntity.class, new AABB(origin).inflate(12));
            assertEquals(1, traders.size(), shop.id());
            TraderDwarfEntity trader = traders.get(0);
            // The variant's serialized name plus "_shop" must give the shop id; a "farmer_shop"
            // deed needs a farmer variant.
            assertEquals(shop.id(), trader.getVariant().serializedName() + "_shop");
            BlockPos job = trader.getJobSite();
            assertNotNull(job, shop.id());
            // The box runs from the origin by size on x and z and by topY on y, and the job
            // block's centre must fall inside it.
            assertTrue(new AABB(origin).expandTowards(shop.size(), shop.topY(), shop.size()).contains(job.getCenter()), shop.id() + " job outside");
        }
    }

    @Test
    void recruiterSellsDwarfEggsForEmeraldBlocks() {
        ServerLevel level = HostFixture.overworld();
        RecruiterDwarfEntity recruiter = ModEntities.RECRUITER_DWARF.create(level, EntitySpawnReason.MOB_SUMMONED);
        List<MerchantOffer> offers = recruiter.getOffers();
        assertEquals(14, offers.size());
        for (MerchantOffer offer : offers) {
            assertTrue(offer.getResult().getItem() instanceof SpawnEggItem);
            assertTrue(offer.getBaseCostA().is(Items.EMERALD_BLOCK));
            // Warrior eggs cost 24 emerald blocks and every other egg 16.
            assertEquals(offer.getResult().is(ModItems.WARRIOR_DWARF_SPAWN_EGG) ? 24 : 16, offer.getBaseCostA().getCount());
        }
    }

    @Test
    void aRecruiterTradeGoesThroughTheMerchantMenu() {
        ServerLevel level = HostFixture.overworld();
        RecruiterDwarfEntity recruiter = ModEntities.RECRUITER_DWARF.create(level, EntitySpawnReason.MOB_SUMMONED);
        // Fixed coordinates, with the buyer placed one block east at the next step.
        recruiter.snapTo(9137, 70, -9161, 0F, 0F);
        level.addFreshEntity(recruiter);
        ServerPlayer buyer = new ServerPlayer(HostFixture.server(), level, "EggBuyer");
        buyer.snapTo(9138, 70, -9161);
        buyer.getInventory().setItem(0, new ItemStack(Items.EMERALD_BLOCK, 64));
        recruiter.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);
        MerchantMenu menu = assertInstanceOf(MerchantMenu.class, buyer.containerMenu);

        // Menu index 30 is hotbar slot 0: indexes 0 and 1 are the payment slots, 2 the result, 3
        // to 29 the main inventory and 30 to 38 the hotbar.
        menu.quickMoveStack(buyer, 3 + 27);   // the emerald blocks from the hotbar into the payment
        // With payment in, the result slot shows offer 0, the warrior egg.
        assertTrue(menu.getSlot(2).getItem().is(ModItems.WARRIOR_DWARF_SPAWN_EGG));
        menu.quickMoveStack(buyer, 2);        // the warrior egg taken
        // Taking the egg charges 24 of the 64 blocks, leaving 40 in the first payment slot.
        assertEquals(64 - 24, menu.getSlot(0).getItem().getCount());
        // Player inventory slots 0 to 35 cover the main inventory and the hotbar.
        assertTrue(java.util.stream.IntStream.range(0, 36).anyMatch(i -> buyer.getInventory().getItem(i).is(ModItems.WARRIOR_DWARF_SPAWN_EGG)));
        assertEquals(1, recruiter.getOffers().get(0).getUses(), "the recruiter heard of the trade");
        recruiter.discard();
    }

    /** A farmer dwarf out of its egg offers trades of the farmer's level-1 set and sells one through the trade menu. */
    @Test
    void aFarmerDwarfSellsFromTheFarmersTradeSet() {
        ServerLevel level = HostFixture.overworld();
        BlockPos ground = Sites.fresh(level, 3);
        ServerPlayer buyer = new ServerPlayer(HostFixture.server(), level, "Farmhand");
        Sites.use(buyer, new ItemStack(ModItems.FARMER_DWARF_SPAWN_EGG), ground);
        // get(0) fails the test if the egg spawned no trader within 2 blocks.
        TraderDwarfEntity farmer = level.getEntitiesOfClass(TraderDwarfEntity.class, new AABB(ground).inflate(2)).get(0);
        assertEquals(2, farmer.getOffers().size());
        Trading.assertOffersFrom("farmer/level_1", farmer.getOffers());
        Trading.assertBuysFirstOffer(buyer, farmer);
        farmer.discard();
    }

    @Test
    void aDwarfWhosePathHomeIsLostShortOfHalfItsRadiusWalksOnHome() {
        ServerLevel level = HostFixture.overworld();
        BlockPos home = Sites.fresh(level, 30).above();
        RecruiterDwarfEntity dwarf = ModEntities.RECRUITER_DWARF.create(level, EntitySpawnReason.MOB_SUMMONED);
        // 25 blocks east of home, past its radius of 20.
        dwarf.snapTo(home.getX() + 25.5, home.getY(), home.getZ() + 0.5, 0.0F, 0.0F);
        dwarf.setHome(home, 20);
        level.addFreshEntity(dwarf);
        level.tick();   // strayed past its radius: it sets off home
        // The navigation goal must be the home position itself.
        assertEquals(home, dwarf.getNavigation().getTargetPos());

        dwarf.snapTo(home.getX() + 15.5, home.getY(), home.getZ() + 0.5, 0.0F, 0.0F);
        dwarf.getNavigation().stop();   // the path is lost 15 blocks out, not yet within 10
        level.tick();
        // Still aimed home: losing the path 15 blocks out must not end the walk.
        assertEquals(home, dwarf.getNavigation().getTargetPos(), "the dwarf halted short of half its radius");
        dwarf.discard();
    }
}
