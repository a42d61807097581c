package com.soldelio.jrhfantasy.mixin.client;

import com.soldelio.jrhfantasy.beast.client.duck.WornHeadSkinHolder;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.gate.DevLog;

import net.minecraft.client.renderer.blockentity.SkullBlockRenderer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.SkullBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes a worn dragon-head item colour to its species on the wearer, for any
 * mob that renders it via {@link CustomHeadLayer}.
 *
 * <p>Same mechanism as {@link SkullBlockRendererTextureMixin} but at the
 * CustomHeadLayer level (since there's no skull block here, just an item).
 * When the render state carries a worn-head skin, the render type is replaced
 * with one using that texture; otherwise vanilla's result stands.
 * Client-only; piggybacks on the existing {@code WornHeadSkinHolder} capture.</p>
 */
@Mixin(CustomHeadLayer.class)
public abstract class CustomHeadLayerTextureMixin {

    /**
     * Static and set before the dev check, so it fires at most once per launch, even when dev
     * tools are off.
     */
    private static boolean jrhfantasy$announced;

    @Inject(method = "resolveSkullRenderType(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lnet/minecraft/world/level/block/SkullBlock$Type;)Lnet/minecraft/client/renderer/rendertype/RenderType;",
            at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$colourWornDragonHeads(
            LivingEntityRenderState state,
            SkullBlock.Type type,
            CallbackInfoReturnable<RenderType> cir) {
        if (!jrhfantasy$announced) {
            jrhfantasy$announced = true;
            if (DevTools.DEV_TOOLS) DevLog.println(
                    "[jrhfantasy] worn head client mixin APPLIED and running "
                            + "(CustomHeadLayer.resolveSkullRenderType intercepted; once per launch)");
        }
        // This cast only works because LivingEntityRenderStateSkinMixin makes every
        // LivingEntityRenderState implement WornHeadSkinHolder.
        net.minecraft.resources.Identifier skin =
                ((WornHeadSkinHolder) state).jrhfantasy$getWornHeadSkin();
        // Null means no dragon head was captured for this state, so vanilla's render type is left
        // alone.
        if (skin != null) {
            // Setting the return value at HEAD cancels vanilla, and SkullBlock.Type is kept.
            cir.setReturnValue(SkullBlockRenderer.getSkullRenderType(type, skin));
        }
    }
}
