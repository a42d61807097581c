// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

/** The in-game interface: here just the screen that is open, if any. */
public class Gui {
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
