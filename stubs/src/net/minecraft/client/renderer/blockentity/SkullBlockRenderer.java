// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.SkullBlockEntity;

public class SkullBlockRenderer {
    /** The skull texture used when nothing more specific is known. */
    private static final Identifier DEFAULT_SKIN = Identifier.withDefaultNamespace("textures/entity/skeleton/skeleton.png");

    public static RenderType getSkullRenderType(SkullBlock.Type type, Identifier texture) {
        return RenderTypes.entityCutoutNoCull(texture != null ? texture : DEFAULT_SKIN);
    }

    /** The render type of a placed skull. */
    private RenderType resolveSkullRenderType(SkullBlock.Type type, SkullBlockEntity blockEntity) {
        return getSkullRenderType(type, null);
    }
}
