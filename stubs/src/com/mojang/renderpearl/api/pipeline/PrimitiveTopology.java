// Stand-in for the host's class, written from the mod's calls.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    QUADS,
    TRIANGLE_FAN;
}
