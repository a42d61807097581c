// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** Closes the menu here and tells the server, which closes its own. */
    @Override
    public void closeContainer() {
        if (net.minecraft.client.Minecraft.getInstance().getConnection() != null) {
            net.minecraft.client.Minecraft.getInstance().getConnection().sendContainerClose(containerMenu.containerId);
        }
        clientSideCloseContainer();
    }

    /** Closes the menu and its screen here only. */
    public void clientSideCloseContainer() {
        super.closeContainer();
        net.minecraft.client.Minecraft.getInstance().gui.setScreen(null);
    }
}
