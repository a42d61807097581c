// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
    /** Adds the layer to the client's HUD right above the named one (at the end when that one is not known here). */
    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        Minecraft.getInstance().gui.addLayerAbove(other, id, layer);
    }

    public void registerAboveAll(Identifier id, GuiLayer layer) {
        Minecraft.getInstance().gui.addLayerAbove(null, id, layer);
    }
}
