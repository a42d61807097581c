package com.soldelio.jrhfantasy.beast.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Merfolk at their job blocks. */
class MerfolkTest {
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);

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
            ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "Reader");
            merfolk.mobInteract(player, InteractionHand.MAIN_HAND);
            assertSame(player, merfolk.getTradingPlayer());
            merfolk.setTradingPlayer(null);
        } finally {
            merfolk.discard();
            level.setBlockAndUpdate(lectern, Blocks.AIR.defaultBlockState());
        }
    }
}
