// Stand-in for the host's class, written from the mod's calls.
package com.mojang.renderpearl.api.pipeline;

/** A named drawing setup (shaders, blending, vertex format). */
public record RenderPipeline(String name) {
}
