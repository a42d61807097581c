// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something a player can open a menu on: it builds the menu and names the screen. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
