package com.soldelio.jrhfantasy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.client.dwarf.WagonScreen;
import com.soldelio.jrhfantasy.entity.AbstractFantasyHorse;
import com.soldelio.jrhfantasy.entity.DonkicornasusEntity;
import com.soldelio.jrhfantasy.neoforge.compat.ExtendedMenuType;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.HasCustomInventoryScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import org.junit.jupiter.api.Test;

/** The three menu screens and the two HUD elements the client start registers. */
class ScreensAndHudTest {

    /**
     * The player opens each vehicle's inventory on the server; the client builds the menu and the
     * screen registered for that menu type, opens it and draws it.
     */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void menuScreensOpenAndRender() {
        HostFixture.clientJoined(Level.OVERWORLD);
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = HostFixture.player();
        DonkicornasusEntity horse = ModEntities.DONKICORNASUS.create(level, EntitySpawnReason.COMMAND);
        horse.setTamed(true);
        Map<Entity, Class<?>> screens = Map.of(
                horse, DonkicornasusInventoryScreen.class,
                ModEntities.ELVEN_WAGON.create(level, EntitySpawnReason.COMMAND), ElvenWagonScreen.class,
                ModEntities.DWARVEN_WAGON.create(level, EntitySpawnReason.COMMAND), WagonScreen.class);
        screens.forEach((entity, screenClass) -> {
            entity.setPos(player.getX() + 1, player.getY(), player.getZ());
            level.addFreshEntity(entity);
            player.containerMenu = null;
            ((HasCustomInventoryScreen) entity).openCustomInventoryScreen(player);
            assertNotNull(player.containerMenu, entity + " opened no menu");
            // The client builds its own menu of that type from the opening data (a donkicornasus sends its entity id).
            MenuType<?> type = player.containerMenu.getType();
            RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf();
            if (type instanceof ExtendedMenuType<?, ?> extended) ((StreamCodec) extended.getStreamCodec()).encode(data, entity.getId());
            AbstractContainerMenu menu = type.create(player.containerMenu.containerId, player.getInventory(), data);
            assertEquals(player.containerMenu.slots.size(), menu.slots.size(), "the client's slots match the server's");
            AbstractContainerScreen<?> screen = MenuScreens.create(type, menu, player.getInventory(), entity.getDisplayName());
            assertInstanceOf(screenClass, screen);
            screen.init(Minecraft.getInstance(), 427, 240);
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
            screen.extractRenderState(graphics, 100, 100, 0f);
            assertTrue(graphics.operations() > 0, screenClass.getSimpleName() + " drew nothing");
            entity.discard();
        });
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
}
