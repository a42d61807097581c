// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.api.buffers;

public record GpuBufferSlice(GpuBuffer buffer, int offset, int length) {
}
