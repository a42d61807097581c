// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.resources.model.sprite.Material;

public class FluidModel {
    /** The textures a fluid is drawn with, before they are looked up in the atlas. */
    public record Unbaked(Material stillMaterial, Material flowingMaterial, Material overlayMaterial,
                          BlockTintSource tintSource) {
    }
}
