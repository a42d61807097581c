// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.api.textures;

/** How a texture is sampled. */
public record GpuSampler(String label) {
}
