// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.api.pipeline;

/** A named drawing setup (shaders, blending, vertex format). */
public record RenderPipeline(String name) {
}
