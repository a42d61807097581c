/*
 * Runs one donkicornasus, spawned far out in the fantasy level, through a single chain of steps. A
 * chest is refused while it is untamed and taken once it is tamed. A shift interaction then opens
 * its menu, a saddle is shift-clicked on from the player's hotbar, and gold is placed in a pack
 * slot. A lethal hit ends the chain, and the drops around it are checked. Each step works on what
 * the one before left behind, so the order matters.
 */
package com.soldelio.jrhfantasy.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The donkicornasus takes a chest, opens its wide pack in its own menu, and drops chest and pack on death. */
class DonkicornasusTest {
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);

    @Test
    void aTamedDonkicornasusCarriesAChestOfSevenColumnsAndDropsItOnDeath() {
        DonkicornasusEntity donk = ModEntities.DONKICORNASUS.create(level, EntitySpawnReason.COMMAND);
        donk.snapTo(-5000, 100, -5000, 0.0F, 0.0F);
        level.addFreshEntity(donk);
        ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "Packer");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CHEST));
        // The player's hand is not empty here, yet the untamed one still takes nothing.
        donk.mobInteract(player, InteractionHand.MAIN_HAND);
        assertFalse(donk.hasChest(), "an untamed one takes no chest");
        // The refused interaction can seat the player on it, so the player gets off before the
        // tamed interaction is tried.
        player.stopRiding();

        donk.setTamed(true);
        donk.mobInteract(player, InteractionHand.MAIN_HAND);
        assertTrue(donk.hasChest());
        assertTrue(player.getMainHandItem().isEmpty(), "the chest is used up");

        // Shift turns the interaction into opening the menu. The saddle sits in hotbar slot 0,
        // ready to be shift-clicked.
        player.setShiftKeyDown(true);
        player.getInventory().setItem(0, new ItemStack(Items.SADDLE));
        donk.mobInteract(player, InteractionHand.MAIN_HAND);
        DonkicornasusInventoryMenu menu = assertInstanceOf(DonkicornasusInventoryMenu.class, player.containerMenu);
        // The menu's own slots are two ahead of the chest, then the columns times rows of the
        // pack. The player's 36 slots come after them: 27 main slots, then 9 hotbar slots.
        int own = 2 + DonkicornasusEntity.CHEST_COLUMNS * DonkicornasusEntity.CHEST_ROWS;
        assertEquals(own + 36, menu.slots.size());
        // own + 27 is the first hotbar slot, where the saddle was put.
        menu.quickMoveStack(player, own + 27);
        assertTrue(donk.isSaddled(), "shift-click puts the saddle on");
        // Menu slot 2 + n is chest slot n, as the next check shows for n = 20.
        menu.getSlot(2 + 20).set(new ItemStack(Items.GOLD_INGOT, 7));
        assertTrue(donk.chest().getItem(20).is(Items.GOLD_INGOT));

        // 1000 damage is meant to be far above its health, so one hit kills it.
        donk.hurtServer(level, level.damageSources().generic(), 1000.0F);
        assertTrue(donk.isRemoved());
        // Drops are searched for within 2 blocks of the place it died.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(donk.position(), donk.position()).inflate(2.0), e -> true);
        assertTrue(drops.stream().anyMatch(d -> d.getItem().is(Items.CHEST)));
        assertTrue(drops.stream().anyMatch(d -> d.getItem().is(Items.GOLD_INGOT) && d.getItem().getCount() == 7));
        // Drops are discarded so they do not stay in the shared level after the test.
        drops.forEach(ItemEntity::discard);
    }
}
