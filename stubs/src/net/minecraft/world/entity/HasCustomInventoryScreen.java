// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

/** An entity with its own inventory screen, opened by sneak-using it or the inventory key while riding. */
public interface HasCustomInventoryScreen {
    void openCustomInventoryScreen(Player player);
}
