// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.api.pipeline;

public enum PrimitiveTopology {
    QUADS,
    TRIANGLE_FAN;
}
