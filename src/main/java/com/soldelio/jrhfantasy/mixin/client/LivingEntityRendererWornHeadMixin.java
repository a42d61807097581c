package com.soldelio.jrhfantasy.mixin.client;

import com.soldelio.jrhfantasy.beast.client.DragonHeadSkins;
import com.soldelio.jrhfantasy.beast.client.duck.WornHeadSkinHolder;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the worn-head skin for every living entity's render state: a dragon
 * BlockItem in the HEAD slot maps to its species texture (via
 * {@link DragonHeadSkins}); anything else clears it to {@code null} so a normal
 * head renders vanilla. It is recomputed on every extract, so the skin tracks
 * wear/unwear and stale state can't linger.
 *
 * <p>The captured skin is read by {@link CustomHeadLayerTextureMixin} to colour
 * the worn head.</p>
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererWornHeadMixin {

    /**
     * Injected at TAIL, so vanilla has filled the state first and this write is the last word.
     */
    @Inject(
            method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V",
            at = @At("TAIL"))
    private void jrhfantasy$captureWornHeadSkin(
            LivingEntity entity, LivingEntityRenderState state, float partialTick, CallbackInfo ci) {
        // Starts at null on each extract, so a removed or swapped helmet clears a skin left from
        // an earlier frame.
        Identifier skin = null;
        ItemStack head = entity.getItemBySlot(EquipmentSlot.HEAD);
        // Only block items can map to a dragon skin. forBlock gives null for blocks it does not
        // know.
        if (head.getItem() instanceof BlockItem blockItem) {
            skin = DragonHeadSkins.forBlock(blockItem.getBlock());
        }
        ((WornHeadSkinHolder) state).jrhfantasy$setWornHeadSkin(skin);
    }
}
