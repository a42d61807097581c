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

import java.util.List;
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
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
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
        AbstractContainerMenu before = player.containerMenu;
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
            player.containerMenu = before;
            Minecraft.getInstance().gui.setScreen(null);
        }
    }

    /** The flight-stamina bar draws only while the ridden horse flies: the trough, and the fill while stamina is left. */
    @Test
    void flightStaminaBarShowsWhileFlying() {
        RegisterGuiLayersEvent gui = HostFixture.clientEvent(RegisterGuiLayersEvent.class);
        List<Identifier> ids = gui.getLayerIds();
        Identifier id = Identifier.fromNamespaceAndPath("jrhfantasy", "flight_stamina");
        GuiLayer bar = gui.getLayers().get(ids.indexOf(id));
        LocalPlayer player = HostFixture.clientJoined(Level.OVERWORLD);
        AbstractFantasyHorse pegasus = ModEntities.PEGASUS.create(player.level(), EntitySpawnReason.COMMAND);
        player.startRiding(pegasus);

        GuiGraphicsExtractor grounded = new GuiGraphicsExtractor(427, 240);
        bar.render(grounded, DeltaTracker.ZERO);
        assertEquals(0, grounded.operations());

        pegasus.setFlying(true);
        pegasus.setStamina(0.5f);
        GuiGraphicsExtractor flying = new GuiGraphicsExtractor(427, 240);
        bar.render(flying, DeltaTracker.ZERO);
        assertEquals(2, flying.operations(), "trough and fill");
        pegasus.setStamina(0f);
        GuiGraphicsExtractor empty = new GuiGraphicsExtractor(427, 240);
        bar.render(empty, DeltaTracker.ZERO);
        assertEquals(1, empty.operations(), "trough only");
        player.stopRiding();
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
