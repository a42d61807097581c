// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex", 20);
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color", 16);
}
