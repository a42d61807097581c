// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class MeshData implements AutoCloseable {
    private final ByteBuffer vertexBuffer;
    private final int vertexCount;

    public MeshData(ByteBuffer vertexBuffer, int vertexCount) {
        this.vertexBuffer = vertexBuffer;
        this.vertexCount = vertexCount;
    }

    public ByteBuffer vertexBuffer() {
        return vertexBuffer;
    }

    public int vertexCount() {
        return vertexCount;
    }

    /**
     * Frees nothing, unlike the host's mesh data.
     */
    @Override
    public void close() {
    }
}
