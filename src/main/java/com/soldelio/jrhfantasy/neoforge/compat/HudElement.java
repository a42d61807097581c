/*
 * Callback a HUD layer supplies; HudElementRegistry passes its extractRenderState method to the
 * gui layer event.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface HudElement {
    void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
}
