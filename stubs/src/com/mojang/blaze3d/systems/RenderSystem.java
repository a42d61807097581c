// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static class AutoStorageIndexBuffer {
    }
}
