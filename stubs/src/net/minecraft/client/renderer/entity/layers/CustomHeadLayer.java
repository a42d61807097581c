// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.renderer.blockentity.SkullBlockRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.level.block.SkullBlock;

public class CustomHeadLayer {
    /** The render type of a skull of the given kind worn on the head. */
    private RenderType resolveSkullRenderType(LivingEntityRenderState state, SkullBlock.Type type) {
        return SkullBlockRenderer.getSkullRenderType(type, null);
    }
}
