// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.client.gui;

public class VanillaGuiLayers {
}
