// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
}
