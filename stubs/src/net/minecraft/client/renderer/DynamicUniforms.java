// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.mojang.blaze3d.api.buffers.GpuBuffer;
import com.mojang.blaze3d.api.buffers.GpuBufferSlice;

import org.joml.Matrix4fc;
import org.joml.Vector4fc;

/** Per-draw uniforms: each write gets its own small buffer holding the matrix and colour. */
public class DynamicUniforms {
    public GpuBufferSlice writeTransform(Matrix4fc modelView, Vector4fc colorModulator) {
        // Direct: JOML writes matrices and vectors into a buffer by its memory address.
        ByteBuffer data = ByteBuffer.allocateDirect(80).order(ByteOrder.nativeOrder());
        modelView.get(data);
        data.position(64);
        colorModulator.get(data);
        data.position(0);
        GpuBuffer buffer = new GpuBuffer("dynamic transforms", 128, data);
        return buffer.slice();
    }
}
