// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.api.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    private final String label;
    private final int usage;
    private final ByteBuffer data;
    private boolean closed;

    public GpuBuffer(String label, int usage, ByteBuffer data) {
        this.label = label;
        this.usage = usage;
        this.data = data;
    }

    public int size() {
        return data.remaining();
    }

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0, size());
    }

    @Override
    public void close() {
        // Only sets a flag; the host's buffer frees its device memory.
        closed = true;
    }

    @Override
    public String toString() {
        return label;
    }
}
