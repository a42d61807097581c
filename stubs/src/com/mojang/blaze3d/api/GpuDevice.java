// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.api;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

import com.mojang.blaze3d.api.buffers.GpuBuffer;

/** The graphics device: here it hands out buffers that keep a copy of their data. */
public class GpuDevice {
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        ByteBuffer copy = ByteBuffer.allocate(data.remaining());
        copy.put(data.duplicate()).flip();
        return new GpuBuffer(label.get(), usage, copy);
    }
}
