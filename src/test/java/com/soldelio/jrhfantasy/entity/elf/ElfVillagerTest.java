package com.soldelio.jrhfantasy.entity.elf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShops;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.FixtureTrades;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.ScheduleTemplates;
import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.AABB;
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
        BlockPos pillar = clicked.offset(-30, 1, -20);
        for (int y = 0; y < 3; y++) level.setBlock(pillar.above(y), ModBlocks.RUNE_STONE.defaultBlockState(), 3);
        Sites.use(HostFixture.player(), new ItemStack(deed), clicked);
        return level.getEntitiesOfClass(HighElfBlacksmith.class, new AABB(clicked).inflate(40));
    }

    @Test
    void eachProfessionShopHousesAnElfOfItsTrade() {
        for (ProfessionShops.Spec spec : ProfessionShops.all().values()) {
            List<HighElfBlacksmith> elves = settle(ModItems.PROFESSION_SHOP_DEEDS.get(spec.profession()));
            assertEquals(1, elves.size(), spec.id());
            HighElfBlacksmith elf = elves.get(0);
            assertEquals(spec.profession(), elf.getProfession());
            ElfRecord record = elf.diagRecord();
            assertNotNull(record.jobSite(), spec.id() + " has no job site");
            assertNotNull(record.townId(), spec.id() + " joined no town");
            assertEquals(record.scheduleTemplateId(), ScheduleTemplates.byIdOrDefault(record.scheduleTemplateId()).id(), "a known schedule");
            assertNotNull(spec.profession().vanillaKey(), "a shop trade mirrors a vanilla profession");
        }
    }

    @Test
    void recruiterSellsElfEggsForEmeraldBlocks() {
        HighElfBlacksmith recruiter = settle(ModItems.RECRUITMENT_OFFICE_DEED).stream()
                .filter(e -> e.getProfession() == ElfProfession.RECRUITER).findFirst().orElseThrow();
        List<MerchantOffer> offers = recruiter.getOffers();
        assertEquals(FixtureTrades.RECRUITER_CATALOG.size(), offers.size());
        for (MerchantOffer offer : offers) {
            assertTrue(offer.getResult().getItem() instanceof SpawnEggItem, String.valueOf(offer.getResult()));
            assertTrue(offer.getBaseCostA().is(Items.EMERALD_BLOCK));
            int price = offer.getBaseCostA().getCount();
            assertEquals(offer.getResult().is(ModItems.HIGH_ELF_GUARD_SPAWN_EGG) ? 24 : 16, price);
        }
    }

    /** The server tick plans each elf's day: at the forge in the morning, asleep at night. */
    @Test
    void smithsWorkByDayAndSleepByNight() {
        List<HighElfBlacksmith> smiths = settle(ModItems.DEED_SHOP);
        assertEquals(3, smiths.size());
        ServerLevel level = HostFixture.overworld();
        long start = level.getDayTime();
        try {
            level.setDayTime(2000);
            for (int t = 0; t < 21; t++) HostFixture.server().tickServer();
            for (HighElfBlacksmith e : smiths) assertEquals(ElfState.WORK, e.diagRecord().currentState());
            level.setDayTime(18000);
            for (int t = 0; t < 21; t++) HostFixture.server().tickServer();
            for (HighElfBlacksmith e : smiths) assertEquals(ElfState.SLEEP, e.diagRecord().currentState());
        } finally {
            level.setDayTime(start);
        }
    }
}
