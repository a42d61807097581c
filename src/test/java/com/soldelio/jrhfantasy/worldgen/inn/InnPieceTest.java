package com.soldelio.jrhfantasy.worldgen.inn;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** An inn built in the fantasy: its kitchen chest is filled from the inn's loot table, a tale book among it, when a player opens it. */
class InnPieceTest {
    private static final int X = -8650, Y = 70, Z = -8650;

    @Test
    void theInnChestOpenedByAPlayerHoldsATaleBook() {
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        InnPiece inn = new InnPiece(X, Y, Z);
        inn.postProcess(fantasy, fantasy.structureManager(), fantasy.getChunkSource().getGenerator(), RandomSource.create(3L),
                inn.getBoundingBox(), new ChunkPos(X >> 4, Z >> 4), new BlockPos(X, Y, Z));
        BlockPos chestPos = new BlockPos(X - (InnPiece.HALF - 2), Y + 1, Z - (InnPiece.HALF - 2));
        Container chest = (Container) fantasy.getBlockEntity(chestPos);
        assertTrue(chest.isEmpty(), "nothing is rolled before the chest is opened");

        ServerPlayer guest = new ServerPlayer(HostFixture.server(), fantasy, "Guest");
        guest.snapTo(chestPos.getX() + 1.5, Y + 1, chestPos.getZ() + 0.5);
        guest.gameMode.useItemOn(guest, fantasy, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(chestPos), Direction.EAST, chestPos, false));
        ItemStack book = ItemStack.EMPTY;
        for (int i = 0; i < chest.getContainerSize(); i++) if (chest.getItem(i).is(Items.WRITTEN_BOOK)) book = chest.getItem(i);
        assertTrue(guest.containerMenu.getSlot(0).container == chest, "the chest's menu is open");
        String title = book.get(DataComponents.WRITTEN_BOOK_CONTENT).title().raw();
        assertTrue(List.of("The Wagon and the Wisp", "Stone Under Stone", "When Two Moons Meet").contains(title), title);
    }
}
