// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.vertex;

/** The layout of one vertex: here its name and size in bytes. */
public record VertexFormat(String name, int vertexSize) {
    public int getVertexSize() {
        return vertexSize;
    }

    /** The element type of an index buffer. */
    public enum IndexType {
        SHORT,
        INT
    }
}
