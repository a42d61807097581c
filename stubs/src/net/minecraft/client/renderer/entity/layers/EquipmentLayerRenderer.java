// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.layers;

/** Draws worn equipment models; drawing does nothing here. */
public class EquipmentLayerRenderer {
}
