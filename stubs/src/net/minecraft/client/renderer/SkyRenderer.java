// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.api.commands.RenderPass;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.MoonPhase;

public class SkyRenderer {
    private final RenderSystem.AutoStorageIndexBuffer quadIndices = new RenderSystem.AutoStorageIndexBuffer();
    private final TextureAtlas celestialsAtlas = new TextureAtlas(net.minecraft.resources.Identifier.withDefaultNamespace("celestials"));

    /** Draws the sun, moon and stars; drawing does nothing here. */
    public void renderSunMoonAndStars(RenderPass renderPass, PoseStack poseStack, float sunAngle, float moonAngle,
                                      float starAngle, MoonPhase moonPhase, float rainBrightness, float starBrightness) {
    }
}
