/*
 * Registers three menu types under the jrhfantasy namespace and keeps them in static fields that
 * stay null until register() runs. The two wagon menus are plain MenuTypes built from constructor
 * references. The Donkicornasus inventory uses ExtendedMenuType, whose factory receives an Integer
 * decoded with the VAR_INT codec.
 */
package com.soldelio.jrhfantasy.registry;

import com.soldelio.jrhfantasy.entity.DonkicornasusInventoryMenu;
import com.soldelio.jrhfantasy.entity.dwarf.vehicle.WagonMenu;
import com.soldelio.jrhfantasy.entity.vehicle.ElvenWagonMenu;
import com.soldelio.jrhfantasy.neoforge.compat.ExtendedMenuType;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

/**
 * JRH-specific {@link MenuType} registrations.
 */
public final class ModMenus {

    private ModMenus() {}

    // Wagon menus.
    public static MenuType<ElvenWagonMenu> ELVEN_WAGON;

    public static MenuType<WagonMenu>      DWARVEN_WAGON;

    // Donkicornasus inventory; the menu is opened with an Integer payload (VAR_INT).
    public static ExtendedMenuType<DonkicornasusInventoryMenu, Integer> DONKICORNASUS_INVENTORY;

    public static void register() {
        ResourceKey<MenuType<?>> elvenKey = ResourceKey.create(
                Registries.MENU,
                Identifier.fromNamespaceAndPath("jrhfantasy", "elven_wagon"));
        // VANILLA_SET ties the wagon menus to the vanilla feature set, so they are available
        // whenever that set is enabled.
        ELVEN_WAGON = Registry.register(
                BuiltInRegistries.MENU,
                elvenKey,
                new MenuType<>(ElvenWagonMenu::new, FeatureFlags.VANILLA_SET));

        ResourceKey<MenuType<?>> dwarvenKey = ResourceKey.create(
                Registries.MENU,
                Identifier.fromNamespaceAndPath("jrhfantasy", "dwarven_wagon"));
        DWARVEN_WAGON = Registry.register(
                BuiltInRegistries.MENU,
                dwarvenKey,
                new MenuType<>(WagonMenu::new, FeatureFlags.VANILLA_SET));

        ResourceKey<MenuType<?>> donkKey = ResourceKey.create(
                Registries.MENU,
                Identifier.fromNamespaceAndPath("jrhfantasy", "donkicornasus_inventory"));
        // Pairs DonkicornasusInventoryMenu.fromClient with ByteBufCodecs.VAR_INT, which writes an
        // int in one to five bytes, with small values taking fewer bytes.
        DONKICORNASUS_INVENTORY = Registry.register(
                BuiltInRegistries.MENU,
                donkKey,
                new ExtendedMenuType<>(
                        DonkicornasusInventoryMenu::fromClient,
                        ByteBufCodecs.VAR_INT));
    }
}
