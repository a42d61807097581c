// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.api.commands;

import java.util.LinkedHashMap;
import java.util.Map;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.api.buffers.GpuBuffer;
import com.mojang.blaze3d.api.buffers.GpuBufferSlice;
import com.mojang.blaze3d.api.pipeline.CompiledRenderPipeline;
import com.mojang.blaze3d.api.textures.GpuSampler;
import com.mojang.blaze3d.api.textures.GpuTextureView;

public class RenderPass {
    private CompiledRenderPipeline pipeline;
    private final Map<String, Object> uniforms = new LinkedHashMap<>();
    private GpuBufferSlice vertexBuffer;
    private GpuBuffer indexBuffer;
    private int drawCalls;

    public void setPipeline(CompiledRenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setUniform(String name, GpuBufferSlice value) {
        uniforms.put(name, value);
    }

    public void setUniform(String name, GpuTextureView texture, GpuSampler sampler) {
        // The sampler is dropped, where the host's pass binds texture and sampler together.
        uniforms.put(name, texture);
    }

    public void setVertexBuffer(int slot, GpuBufferSlice buffer) {
        // Ignores the slot, unlike the host, which binds a buffer per slot.
        this.vertexBuffer = buffer;
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
        this.indexBuffer = buffer;
    }

    /** Counts the draw; nothing is drawn. */
    public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
        drawCalls++;
    }

    /** How many draws were made. */
    public int drawCalls() {
        return drawCalls;
    }

    /** Counts the draw; nothing is drawn. */
    public void draw(int vertexCount, int instanceCount, int firstVertex, int firstInstance) {
        drawCalls++;
    }

}
