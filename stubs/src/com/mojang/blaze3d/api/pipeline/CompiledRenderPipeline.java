// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.api.pipeline;

/** A pipeline made ready for the device. */
public record CompiledRenderPipeline(RenderPipeline pipeline) {
}
