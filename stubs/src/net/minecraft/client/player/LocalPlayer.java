// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** The vehicle the server has this player ride: the server's entity as tracked here, which keeps the server's passengers. */
    private Entity tracked;

    /** Rides the vehicle; one the server tracks here (of another level object) is ridden without joining its passengers. */
    @Override
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        if (vehicle.level() == level()) return super.startRiding(vehicle, force, sendEventAndTriggers);
        stopRiding();
        tracked = vehicle;
        return true;
    }

    @Override
    public void stopRiding() {
        tracked = null;
        super.stopRiding();
    }

    @Override
    public Entity getVehicle() {
        return tracked != null ? tracked : super.getVehicle();
    }

    @Override
    public boolean isPassenger() {
        return getVehicle() != null;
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
