// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
    /** The registered layers in drawing order, as id and layer. */
    private final List<Identifier> ids = new ArrayList<>();
    private final List<GuiLayer> layers = new ArrayList<>();

    /** Draws the layer right above the named one (at the end when that one is not known here). */
    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        int at = ids.indexOf(other);
        if (at < 0) {
            registerAboveAll(id, layer);
            return;
        }
        ids.add(at + 1, id);
        layers.add(at + 1, layer);
    }

    public void registerAboveAll(Identifier id, GuiLayer layer) {
        ids.add(id);
        layers.add(layer);
    }

    public List<Identifier> getLayerIds() {
        return ids;
    }

    public List<GuiLayer> getLayers() {
        return layers;
    }
}
