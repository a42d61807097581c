/*
 * Exercises high elves end to end through the running server. The settle helper stacks a
 * three-stone rune pillar 30 blocks west and 20 north of a fresh site, uses the deed on the site
 * and returns every elf within 40 blocks. Each test starts from it. The tests cover shop
 * professions and elf records, the recruiter's egg catalogue and its trade menu, a farmer's
 * level-up, the day and night schedule, placement at the theatre during a show, and the
 * architect's bill staying tied to the player it was shown to.
 */
package com.soldelio.jrhfantasy.entity.elf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.Trading;
import com.soldelio.jrhfantasy.entity.elf.economy.DeedVault;
import com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShops;
import com.soldelio.jrhfantasy.entity.elf.theater.PlayScriptRegistry;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.FixtureTrades;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.ScheduleTemplates;
import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** High elves: the professions their shops give them, the recruiter's catalog, and the daily schedule. */
class ElfVillagerTest {

    /** Some tests read the registered entries before any fixture call, so the game starts first. */
    @BeforeAll
    static void start() {
        HostFixture.server();
    }

    /** Places the deed on a fresh site inside a rune-stone town; returns the elves it housed. */
    private static List<HighElfBlacksmith> settle(Item deed) {
        ServerLevel level = HostFixture.overworld();
        BlockPos clicked = Sites.fresh(level, 40);
        // The pillar sits at (-30, +1, -20) from the clicked block, one above the ground and
        // within the 40-block flattened square.
        BlockPos pillar = clicked.offset(-30, 1, -20);
        // Flag 3 makes setBlock update neighbours and send the change to clients; three stacked
        // stones form the pillar.
        for (int y = 0; y < 3; y++) level.setBlock(pillar.above(y), ModBlocks.RUNE_STONE.defaultBlockState(), 3);
        Sites.use(HostFixture.player(), new ItemStack(deed), clicked);
        // The search box is the clicked block grown by 40 each way; sites are 3000 blocks apart,
        // so only elves from this settlement fall inside it.
        return level.getEntitiesOfClass(HighElfBlacksmith.class, new AABB(clicked).inflate(40));
    }

    @Test
    void eachProfessionShopHousesAnElfOfItsTrade() {
        // Each spec settles on its own fresh site, so elves from earlier specs never land in this
        // search box.
        for (ProfessionShops.Spec spec : ProfessionShops.all().values()) {
            List<HighElfBlacksmith> elves = settle(ModItems.PROFESSION_SHOP_DEEDS.get(spec.profession()));
            assertEquals(1, elves.size(), spec.id());
            HighElfBlacksmith elf = elves.get(0);
            assertEquals(spec.profession(), elf.getProfession());
            ElfRecord record = elf.diagRecord();
            assertNotNull(record.jobSite(), spec.id() + " has no job site");
            assertNotNull(record.townId(), spec.id() + " joined no town");
            // The check passes only when resolving the stored template id gives back that same id.
            assertEquals(record.scheduleTemplateId(), ScheduleTemplates.byIdOrDefault(record.scheduleTemplateId()).id(), "a known schedule");
            assertNotNull(spec.profession().vanillaKey(), "a shop trade mirrors a vanilla profession");
        }
    }

    private static HighElfBlacksmith recruiter() {
        // The profession filter is needed because settle returns every elf in range; orElseThrow
        // fails the test if none is a recruiter.
        return settle(ModItems.RECRUITMENT_OFFICE_DEED).stream().filter(e -> e.getProfession() == ElfProfession.RECRUITER).findFirst().orElseThrow();
    }

    @Test
    void recruiterSellsElfEggsForEmeraldBlocks() {
        HighElfBlacksmith recruiter = recruiter();
        List<MerchantOffer> offers = recruiter.getOffers();
        assertEquals(FixtureTrades.RECRUITER_CATALOG.size(), offers.size());
        for (MerchantOffer offer : offers) {
            assertTrue(offer.getResult().getItem() instanceof SpawnEggItem, String.valueOf(offer.getResult()));
            assertTrue(offer.getBaseCostA().is(Items.EMERALD_BLOCK));
            int price = offer.getBaseCostA().getCount();
            // Guard eggs cost 24 emerald blocks and every other egg costs 16.
            assertEquals(offer.getResult().is(ModItems.HIGH_ELF_GUARD_SPAWN_EGG) ? 24 : 16, price);
        }
    }

    /** A closed trade hands the payment back and frees the recruiter; talked to again, it sells the picked last offer, the guard egg. */
    @Test
    void aClosedTradeLetsThePlayerBuyThePickedLastOffer() {
        HighElfBlacksmith recruiter = recruiter();
        // A separate new player, so its inventory and open menu are not shared with the fixture's
        // player.
        ServerPlayer buyer = new ServerPlayer(HostFixture.server(), HostFixture.overworld(), "GuardBuyer");
        buyer.snapTo(recruiter.getX() + 1, recruiter.getY(), recruiter.getZ());
        // Inventory slot 0 is the first hotbar slot; 64 blocks cover one 16-block egg and one
        // 24-block egg with 24 to spare.
        buyer.getInventory().setItem(0, new ItemStack(Items.EMERALD_BLOCK, 64));
        recruiter.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);
        MerchantMenu first = assertInstanceOf(MerchantMenu.class, buyer.containerMenu);
        // In the merchant menu, slots 0 and 1 take payment, slot 2 holds the result and the 27
        // main inventory slots follow, so slot 30 is the first hotbar slot.
        first.quickMoveStack(buyer, 3 + 27);  // the emerald blocks into the payment
        first.quickMoveStack(buyer, 2);       // the first offer they cover, bought
        buyer.closeContainer();
        // Closing the menu returns unspent payment to the player: 64 minus the 16 spent leaves 48.
        assertEquals(64 - 16, buyer.getInventory().getItem(0).getCount(), "the payment came back");

        recruiter.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);
        MerchantMenu second = assertInstanceOf(MerchantMenu.class, buyer.containerMenu);
        // A new menu object shows the first session was really closed and the recruiter would
        // trade again.
        assertNotSame(first, second);
        int last = recruiter.getOffers().size() - 1;
        // Selecting a trade through the network handler moves matching payment from the inventory
        // into the payment slots and shows that offer's result in slot 2.
        buyer.connection.handleSelectTrade(last);
        assertTrue(second.getSlot(2).getItem().is(ModItems.HIGH_ELF_GUARD_SPAWN_EGG));
        second.quickMoveStack(buyer, 2);
        // Slot 0 keeps what was not spent: 64 - 16 - 24 = 24 blocks.
        assertEquals(64 - 16 - 24, second.getSlot(0).getItem().getCount());
        // One use on the last offer confirms that the guard egg purchase was recorded against that
        // offer.
        assertEquals(1, recruiter.getOffers().get(last).getUses());
    }

    /** A farmer elf trades from its profession's set through the trade menu; bought from until its level rises, it adds the level-2 offers. */
    @Test
    void professionElfTradesFromItsSetAndGainsTheNextLevelsOffers() {
        // get(0) relies on the farmer shop housing a single elf, as the first test checks for
        // every shop.
        HighElfBlacksmith farmer = settle(ModItems.PROFESSION_SHOP_DEEDS.get(ElfProfession.FARMER)).get(0);
        ServerPlayer buyer = new ServerPlayer(HostFixture.server(), HostFixture.overworld(), "CropSeller");
        buyer.snapTo(farmer.getX() + 1, farmer.getY(), farmer.getZ());
        farmer.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);
        MerchantMenu menu = assertInstanceOf(MerchantMenu.class, buyer.containerMenu);
        List<MerchantOffer> offers = farmer.getOffers();
        assertEquals(2, offers.size());
        Trading.assertOffersFrom("farmer/level_1", offers);

        MerchantOffer first = offers.get(0);
        // Three stacks of 64 of the first offer's cost item are enough for all 16 rounds below as
        // long as one purchase costs no more than 192 / 16 = 12.
        for (int i = 0; i < 3; i++) buyer.getInventory().add(first.getCostA().copyWithCount(64));
        // Each round reselects trade 0 so the payment slots are refilled from the inventory, then
        // takes the result. The loop ends once the merchant level leaves 1, or after 16 rounds.
        for (int i = 0; i < 16 && farmer.diagRecord().merchantLevel() == 1; i++) {
            buyer.connection.handleSelectTrade(0);
            menu.quickMoveStack(buyer, 2);
        }
        buyer.closeContainer();
        // Slots 0 to 35 are the main inventory and hotbar; the bought item must be in one of them.
        assertTrue(IntStream.range(0, 36).anyMatch(i -> buyer.getInventory().getItem(i).is(first.getResult().getItem())), "the purchase was handed over");
        assertEquals(2, farmer.diagRecord().merchantLevel());
        // Level 2 adds two offers after the two level-1 ones, so indices 2 and 3 hold the new set.
        assertEquals(4, farmer.getOffers().size());
        Trading.assertOffersFrom("farmer/level_2", farmer.getOffers().subList(2, 4));
    }

    /** The server tick plans each elf's day: at the forge in the morning, asleep at night. */
    @Test
    void smithsWorkByDayAndSleepByNight() {
        List<HighElfBlacksmith> smiths = settle(ModItems.DEED_SHOP);
        assertEquals(3, smiths.size());
        ServerLevel level = HostFixture.overworld();
        long start = level.getDayTime();
        // The clock belongs to the shared overworld, so it is restored in finally even when an
        // assertion fails.
        try {
            // Day time 2000 is early morning and 18000 is midnight on the standard day cycle.
            level.setDayTime(2000);
            // The server is ticked 21 times after each time change before the elves' states are
            // read.
            for (int t = 0; t < 21; t++) HostFixture.server().tickServer();
            for (HighElfBlacksmith e : smiths) assertEquals(ElfState.WORK, e.diagRecord().currentState());
            level.setDayTime(18000);
            for (int t = 0; t < 21; t++) HostFixture.server().tickServer();
            for (HighElfBlacksmith e : smiths) assertEquals(ElfState.SLEEP, e.diagRecord().currentState());
        } finally {
            level.setDayTime(start);
        }
    }

    /** A librarian taken up unseen while the troupe performs is placed at the theatre until dusk, not at the tavern. */
    @Test
    void aLibrarianTakenUpMidShowIsPlacedAtTheTheatre() {
        HighElfBlacksmith librarian = settle(ModItems.LIBRARIAN_SHOP_DEED).get(0);
        ServerLevel level = HostFixture.overworld();
        TownRecord town = TownRegistry.get(level).townById(librarian.diagRecord().townId());
        // The theatre anchor is 25 blocks east and 25 south of the librarian, one above ground
        // level. The tavern is 50 blocks west of the theatre, so the 2-block check below cannot be
        // met at the tavern.
        BlockPos theater = librarian.blockPosition().atY(Sites.GROUND_Y + 1).offset(25, 0, 25);
        town.putAnchor("theater", theater);
        town.putAnchor("tavern", theater.offset(-50, 0, 0));
        // Moving the fixture player 500 blocks east of the theatre keeps it far from the librarian
        // when the librarian is placed.
        HostFixture.player().snapTo(theater.getX() + 500, theater.getY(), theater.getZ(), 0.0F, 0.0F);
        long start = level.getDayTime();
        try {
            level.setDayTime(11500);
            town.troupe().cast(PlayScriptRegistry.THE_FOUNDING_ID, 11400, Map.of());
            librarian.reconcileNow(level);
            assertTrue(librarian.blockPosition().closerThan(theater, 2), "placed at " + librarian.blockPosition());
        } finally {
            // The troupe is released and the clock restored in finally because both belong to
            // shared state that later tests read.
            town.troupe().release();
            level.setDayTime(start);
        }
    }

    /** The architect's bill, shown to one player, is not bought by another player's click. */
    @Test
    void anotherPlayersClickDoesNotConfirmTheArchitectsOfferShownToTheFirst() {
        ServerLevel level = HostFixture.overworld();
        // The filter picks the deed clerk out of every elf the deed office housed.
        HighElfBlacksmith architect = settle(ModItems.DEED_OFFICE_DEED).stream().filter(e -> e.getProfession() == ElfProfession.DEED_CLERK).findFirst().orElseThrow();
        ServerPlayer first = new ServerPlayer(HostFixture.server(), level, "Asker");
        ServerPlayer second = new ServerPlayer(HostFixture.server(), level, "Passerby");
        // Shift stays held only for the stepping clicks and is released before the bill is
        // requested.
        first.setShiftKeyDown(true);
        String townCenter = HighElfBlacksmith.architectNameplate("jrhfantasy:town_center_deed");
        // The i == 0 term forces at least one click; after that, clicking goes on until the
        // nameplate names the town center deed, at most 30 times.
        for (int i = 0; i < 30 && (i == 0 || !architect.getCustomName().getString().equals(townCenter)); i++) {
            architect.interact(first, InteractionHand.MAIN_HAND, Vec3.ZERO);   // sneak-clicks step to the town center deed
        }
        first.setShiftKeyDown(false);
        // The bill is paid from the first container the vault search finds for the architect's
        // town.
        Container vault = DeedVault.collect(level, TownRegistry.get(level).townById(architect.diagRecord().townId())).get(0);
        vault.setItem(0, new ItemStack(Items.EMERALD_BLOCK, 9));  // the town center's bill
        architect.interact(first, InteractionHand.MAIN_HAND, Vec3.ZERO);   // the bill is shown to the first player
        for (int t = 0; t < 15; t++) level.tick();
        architect.interact(second, InteractionHand.MAIN_HAND, Vec3.ZERO);  // the second has seen no bill
        // The second player gets no deed and the vault still holds 9 blocks, so the bill shown to
        // the first player was not confirmed by this click.
        assertFalse(IntStream.range(0, 36).anyMatch(i -> second.getInventory().getItem(i).is(ModItems.TOWN_CENTER_DEED)));
        assertEquals(9, vault.getItem(0).getCount(), "the vault was not debited");
        for (int t = 0; t < 15; t++) level.tick();
        architect.interact(second, InteractionHand.MAIN_HAND, Vec3.ZERO);
        // After more ticks the same second player does receive the deed, so the earlier refusal
        // came from the bill belonging to the first player, not from the second being unable to
        // buy.
        assertTrue(IntStream.range(0, 36).anyMatch(i -> second.getInventory().getItem(i).is(ModItems.TOWN_CENTER_DEED)));
    }
}
