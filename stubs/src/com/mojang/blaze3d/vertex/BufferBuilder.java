// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import com.mojang.blaze3d.api.pipeline.PrimitiveTopology;

public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder buffer;
    private final PrimitiveTopology topology;
    private final VertexFormat format;
    private int vertexCount;

    public BufferBuilder(ByteBufferBuilder buffer, PrimitiveTopology topology, VertexFormat format) {
        this.buffer = buffer;
        this.topology = topology;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        // Elements land in call order with no check for missing ones; the host's builder writes
        // each at its format offset.
        ByteBuffer b = buffer.reserve(format.getVertexSize());
        b.putFloat(x).putFloat(y).putFloat(z);
        vertexCount++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        buffer.reserve(4).put((byte) red).put((byte) green).put((byte) blue).put((byte) alpha);
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        buffer.reserve(8).putFloat(u).putFloat(v);
        return this;
    }

    /** The vertices written so far; fails when there are none. */
    public MeshData buildOrThrow() {
        if (vertexCount == 0) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(buffer.written(), vertexCount);
    }
}
