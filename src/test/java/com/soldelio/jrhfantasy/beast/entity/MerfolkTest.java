package com.soldelio.jrhfantasy.beast.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.Trading;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Merfolk at their job blocks. */
class MerfolkTest {
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);

    /** Spawned beside a lectern, a merfolk takes the librarian's trade, offers its level-1 set and sells one through the menu. */
    @Test
    void aMerfolkSpawnedBesideALecternTrades() {
        BlockPos lectern = new BlockPos(8302, 100, -8431);
        level.setBlockAndUpdate(lectern, Blocks.LECTERN.defaultBlockState());
        MerfolkEntity merfolk = MerfolkEntity.typeFor(MerfolkEntity.Body.FEMALE, MerfolkEntity.Role.ORDINARY)
                .create(level, EntitySpawnReason.COMMAND);
        merfolk.snapTo(8300, 100, -8431, 0.0F, 0.0F);
        merfolk.finalizeSpawn(level, level.getCurrentDifficultyAt(merfolk.blockPosition()), EntitySpawnReason.COMMAND, null);
        level.addFreshEntity(merfolk);
        try {
            assertEquals(VillagerProfession.LIBRARIAN, merfolk.profession());
            assertEquals(2, merfolk.getOffers().size());
            Trading.assertOffersFrom("librarian/level_1", merfolk.getOffers());
            ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "Reader");
            player.snapTo(8301, 100, -8431);
            Trading.assertBuysFirstOffer(player, merfolk);
        } finally {
            merfolk.discard();
            level.setBlockAndUpdate(lectern, Blocks.AIR.defaultBlockState());
        }
    }

    /** Every merfolk type, of each body and role, can be made in the server level. */
    @Test
    void everyMerfolkTypeIsMadeOnTheServer() {
        for (EntityType<MerfolkEntity> type : ModEntities.MERFOLK) {
            MerfolkEntity merfolk = type.create(level, EntitySpawnReason.COMMAND);
            assertSame(type, merfolk.getType());
        }
    }
}
