// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.api.GpuDevice;
import com.mojang.blaze3d.api.buffers.GpuBuffer;
import com.mojang.blaze3d.api.commands.RenderPass;
import com.mojang.blaze3d.api.pipeline.CompiledRenderPipeline;
import com.mojang.blaze3d.api.pipeline.RenderPipeline;
import net.minecraft.client.renderer.DynamicUniforms;
import org.joml.Matrix4fStack;

public class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static DynamicUniforms getDynamicUniforms() {
        return DYNAMIC_UNIFORMS;
    }

    /**
     * Binds nothing here, unlike the host, which sets its shared default uniforms on the pass.
     */
    public static void bindDefaultUniforms(RenderPass pass) {
    }

    public static CompiledRenderPipeline getCompiledPipeline(RenderPipeline pipeline) {
        return new CompiledRenderPipeline(pipeline);
    }

    /** An index buffer for quads, grown to the size asked for. */
    public static class AutoStorageIndexBuffer {
        private GpuBuffer buffer;

        public GpuBuffer getBuffer(int indexCount) {
            if (buffer == null || buffer.size() < indexCount * 4) {
                // Zero-filled, unlike the host's, which writes the quad index pattern.
                buffer = new GpuBuffer("auto storage index buffer", 64, ByteBuffer.allocate(indexCount * 4));
            }
            return buffer;
        }

        public VertexFormat.IndexType type() {
            return VertexFormat.IndexType.INT;
        }
    }
}
