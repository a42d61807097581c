package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Exposes NeoForge's vanilla HUD layer {@link Identifier} constants under the names Fabric's
 * {@code VanillaHudElements} uses.
 */
public final class VanillaHudElements {
    /**
     * Holds constants only and is never instantiated.
     */
    private VanillaHudElements() {
    }

    /** The vanilla hotbar layer. */
    public static final Identifier HOTBAR = VanillaGuiLayers.HOTBAR;
}
