// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.api.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private int operations;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** A filled rectangle; drawing does nothing here, the call is only counted. */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        operations++;
    }

    /** Part of a texture; drawing does nothing here, the call is only counted. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        operations++;
    }

    /** A whole GUI sprite; drawing does nothing here, the call is only counted. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        operations++;
    }

    /** Part of a GUI sprite; drawing does nothing here, the call is only counted. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int spriteWidth, int spriteHeight, int u, int v,
                           int x, int y, int width, int height) {
        operations++;
    }

    /** How many drawing calls were made. */
    public int operations() {
        return operations;
    }
}
