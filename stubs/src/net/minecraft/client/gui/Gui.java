// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;

/** The in-game interface: the screen that is open, if any, and the HUD's layers in drawing order. */
public class Gui {
    private Screen screen;
    private final List<Identifier> layerIds = new ArrayList<>();
    private final List<GuiLayer> layers = new ArrayList<>();

    /** Draws the layer right above the named one, or above all when that one is not here. */
    public void addLayerAbove(Identifier other, Identifier id, GuiLayer layer) {
        int at = layerIds.indexOf(other);
        at = at < 0 ? layerIds.size() : at + 1;
        layerIds.add(at, id);
        layers.add(at, layer);
    }

    /** The HUD layer of that id, or null. */
    public GuiLayer layer(Identifier id) {
        int at = layerIds.indexOf(id);
        return at < 0 ? null : layers.get(at);
    }

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
