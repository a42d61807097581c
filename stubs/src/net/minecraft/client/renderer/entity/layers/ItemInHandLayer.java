// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.layers;

public class ItemInHandLayer {
}
