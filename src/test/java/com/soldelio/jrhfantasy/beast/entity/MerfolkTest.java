package com.soldelio.jrhfantasy.beast.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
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
            List<String> set = HostFixture.server().registryAccess().lookupOrThrow(Registries.TRADE_SET)
                    .getValue(ResourceKey.create(Registries.TRADE_SET, Identifier.withDefaultNamespace("librarian/level_1")))
                    .trades().stream().map(t -> describe(t.value().getOffer(null))).toList();
            assertEquals(2, merfolk.getOffers().size());
            merfolk.getOffers().forEach(o -> assertTrue(set.contains(describe(o)), describe(o)));

            MerchantOffer offer = merfolk.getOffers().get(0);
            ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "Reader");
            player.snapTo(8301, 100, -8431);
            player.getInventory().setItem(0, offer.getCostA());
            merfolk.interact(player, InteractionHand.MAIN_HAND, Vec3.ZERO);
            MerchantMenu menu = assertInstanceOf(MerchantMenu.class, player.containerMenu);
            player.connection.handleSelectTrade(0);
            menu.quickMoveStack(player, 2);
            assertTrue(menu.getSlot(0).getItem().isEmpty(), "paid");
            assertTrue(IntStream.range(0, 36).anyMatch(i -> player.getInventory().getItem(i).is(offer.getResult().getItem())));
            assertEquals(1, offer.getUses());
            player.closeContainer();
        } finally {
            merfolk.discard();
            level.setBlockAndUpdate(lectern, Blocks.AIR.defaultBlockState());
        }
    }

    private static String describe(MerchantOffer offer) {
        return offer.getItemCostA().item() + " -> " + offer.getResult().getItem();
    }
}
