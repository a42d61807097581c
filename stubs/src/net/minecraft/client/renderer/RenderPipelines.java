// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.api.pipeline.RenderPipeline;

public class RenderPipelines {
    public static final RenderPipeline CELESTIAL = new RenderPipeline("celestial");
    public static final RenderPipeline SUNRISE_SUNSET = new RenderPipeline("sunrise_sunset");
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");
}
