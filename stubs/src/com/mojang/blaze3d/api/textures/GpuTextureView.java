// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.api.textures;

/** A view of a texture on the device. */
public record GpuTextureView(String label) {
}
