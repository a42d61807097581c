// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** A screen: its title, its size and the client it is open in. */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Opens the screen at the given size. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
    }

    /** Builds what the screen shows this frame. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** The player closes the screen (the escape key). */
    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double xScroll, double yScroll) {
        return false;
    }
}
