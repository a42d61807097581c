package com.soldelio.jrhfantasy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.client.dwarf.WagonScreen;
import com.soldelio.jrhfantasy.entity.AbstractFantasyHorse;
import com.soldelio.jrhfantasy.entity.DonkicornasusEntity;
import com.soldelio.jrhfantasy.entity.dwarf.vehicle.WagonEntity;
import com.soldelio.jrhfantasy.entity.dwarf.vehicle.WagonMenu;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.gui.GuiLayer;
import org.junit.jupiter.api.Test;

/** The three menu screens and the two HUD elements the client start registers. */
class ScreensAndHudTest {

    /**
     * A sneaking use of each vehicle on the server opens its menu there; the client builds its own
     * menu of that type from the opening data and opens the screen registered for it.
     */
    @Test
    void sneakingUseOpensTheMenuScreenOnTheClient() {
        LocalPlayer client = HostFixture.clientJoined(Level.OVERWORLD);
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = HostFixture.player();
        DonkicornasusEntity horse = ModEntities.DONKICORNASUS.create(level, EntitySpawnReason.COMMAND);
        horse.setTamed(true);
        // With a chest its pack has slots, which the client's menu has only if it finds the horse.
        horse.setChest(true);
        Map<Entity, Class<?>> screens = Map.of(
                horse, DonkicornasusInventoryScreen.class,
                ModEntities.ELVEN_WAGON.create(level, EntitySpawnReason.COMMAND), ElvenWagonScreen.class,
                ModEntities.DWARVEN_WAGON.create(level, EntitySpawnReason.COMMAND), WagonScreen.class);
        player.setShiftKeyDown(true);
        try {
            screens.forEach((entity, screenClass) -> {
                entity.setPos(player.getX() + 1, player.getY(), player.getZ());
                level.addFreshEntity(entity);
                entity.interact(player, InteractionHand.MAIN_HAND, entity.position());
                AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, Minecraft.getInstance().gui.screen());
                assertInstanceOf(screenClass, screen);
                assertEquals(player.containerMenu.getType(), client.containerMenu.getType());
                assertEquals(player.containerMenu.slots.size(), client.containerMenu.slots.size(), "the client's slots match the server's");
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
                screen.extractRenderState(graphics, 100, 100, 0f);
                assertTrue(graphics.operations() > 0, screenClass.getSimpleName() + " drew nothing");
                entity.discard();
            });
        } finally {
            player.setShiftKeyDown(false);
            player.closeContainer();
        }
    }

    /**
     * The server player saddles a pegasus and mounts it by use and takes off holding jump; the client's player
     * rides along, so the HUD's flight-stamina layer draws the trough and the fill, and nothing once
     * he gets off.
     */
    @Test
    void flightStaminaBarShowsForTheRiderOfAFlyingPegasus() {
        GuiLayer bar = Minecraft.getInstance().gui.layer(Identifier.fromNamespaceAndPath("jrhfantasy", "flight_stamina"));
        LocalPlayer client = HostFixture.clientJoined(Level.OVERWORLD);
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = HostFixture.player();
        Vec3 start = player.position();
        AbstractFantasyHorse pegasus = ModEntities.PEGASUS.create(level, EntitySpawnReason.COMMAND);
        pegasus.setPos(start.x, start.y + 20, start.z);
        pegasus.setTamed(true);
        level.addFreshEntity(pegasus);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SADDLE));
        pegasus.interact(player, InteractionHand.MAIN_HAND, pegasus.position()); // saddles it
        pegasus.interact(player, InteractionHand.MAIN_HAND, pegasus.position()); // mounts it
        player.setLastClientInput(new Input(false, false, false, false, true, false, false));
        HostFixture.server().tickServer();
        assertSame(pegasus, client.getVehicle());
        GuiGraphicsExtractor flying = new GuiGraphicsExtractor(427, 240);
        bar.render(flying, DeltaTracker.ZERO);
        assertEquals(2, flying.operations(), "trough and fill");
        pegasus.setStamina(0f);
        GuiGraphicsExtractor empty = new GuiGraphicsExtractor(427, 240);
        bar.render(empty, DeltaTracker.ZERO);
        assertEquals(1, empty.operations(), "trough only");

        player.setLastClientInput(Input.EMPTY);
        player.stopRiding();
        HostFixture.server().tickServer();
        GuiGraphicsExtractor off = new GuiGraphicsExtractor(427, 240);
        bar.render(off, DeltaTracker.ZERO);
        assertEquals(0, off.operations());
        pegasus.discard();
        player.setPos(start.x, start.y, start.z);
    }

    /** The player's sneaking use opens the wagon's menu on the server; returns the screen the client opened for it. */
    private static WagonScreen openWagon(WagonEntity wagon) {
        HostFixture.clientJoined(Level.OVERWORLD);
        ServerPlayer player = HostFixture.player();
        wagon.setPos(player.getX() + 1, player.getY(), player.getZ());
        player.level().addFreshEntity(wagon);
        player.setShiftKeyDown(true);
        wagon.interact(player, InteractionHand.MAIN_HAND, wagon.position());
        player.setShiftKeyDown(false);
        return assertInstanceOf(WagonScreen.class, Minecraft.getInstance().gui.screen());
    }

    /** The wheel asks the server's menu for the next row, and the client's slots show that row. */
    @Test
    void wagonScreenScrolledByTheWheelShowsTheServersNextRow() {
        WagonEntity wagon = ModEntities.DWARVEN_WAGON.create(HostFixture.overworld(), EntitySpawnReason.COMMAND);
        wagon.setItem(9, new ItemStack(Items.APPLE, 3));
        WagonScreen screen = openWagon(wagon);
        assertTrue(screen.getMenu().getSlot(0).getItem().isEmpty());
        assertTrue(screen.mouseScrolled(100, 100, 0, -1));
        assertEquals(1, ((WagonMenu) screen.getMenu()).getScrollRow());
        assertTrue(screen.getMenu().getSlot(0).getItem().is(Items.APPLE), "row 1 of the cargo");
        screen.onClose();
        wagon.clearContent();
        wagon.discard();
    }

    /** Closing the screen on the client closes the server player's menu. */
    @Test
    void aClosedScreenLeavesTheServerPlayerOnTheInventoryMenu() {
        WagonEntity wagon = ModEntities.DWARVEN_WAGON.create(HostFixture.overworld(), EntitySpawnReason.COMMAND);
        WagonScreen screen = openWagon(wagon);
        ServerPlayer player = HostFixture.player();
        assertInstanceOf(WagonMenu.class, player.containerMenu);
        screen.onClose();
        assertSame(player.inventoryMenu, player.containerMenu);
        assertNull(Minecraft.getInstance().gui.screen());
        wagon.discard();
    }
}
