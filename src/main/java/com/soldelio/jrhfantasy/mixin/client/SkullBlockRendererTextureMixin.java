package com.soldelio.jrhfantasy.mixin.client;

import com.soldelio.jrhfantasy.beast.client.DragonHeadSkins;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.gate.DevLog;

import net.minecraft.client.renderer.blockentity.SkullBlockRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.SkullBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes a placed dragon head render its species colour: when the skull block
 * entity's block maps to a dragon texture (via {@link DragonHeadSkins}), the
 * render type is replaced with one using that texture; otherwise vanilla's
 * result stands.
 *
 * <p>Client-only — touches no save data; the blocks stay vanilla.</p>
 */
@Mixin(SkullBlockRenderer.class)
public abstract class SkullBlockRendererTextureMixin {

    /**
     * Static and set before the dev check, so it fires at most once per launch, even when dev
     * tools are off.
     */
    private static boolean jrhfantasy$announced;

    @Inject(method = "resolveSkullRenderType", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$colourPlacedDragonHeads(
            SkullBlock.Type type,
            SkullBlockEntity blockEntity,
            CallbackInfoReturnable<RenderType> cir) {
        if (!jrhfantasy$announced) {
            jrhfantasy$announced = true;
            if (DevTools.DEV_TOOLS) DevLog.println(
                    "[jrhfantasy] dragon head client mixin APPLIED and running "
                            + "(resolveSkullRenderType intercepted; this prints once per launch)");
        }
        // The block comes from the block entity's state, so the texture follows the placed block
        // and not the skull type.
        Identifier texture = DragonHeadSkins.forBlock(blockEntity.getBlockState().getBlock());
        if (texture != null) {
            // Setting the return value at HEAD skips vanilla's lookup. A null texture falls
            // through to vanilla.
            cir.setReturnValue(SkullBlockRenderer.getSkullRenderType(type, texture));
        }
    }
}
