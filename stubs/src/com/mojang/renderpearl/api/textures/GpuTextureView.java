// Stand-in for the host's class, written from the mod's calls.
package com.mojang.renderpearl.api.textures;

/** A view of a texture on the device. */
public record GpuTextureView(String label) {
}
