/*
 * Gives each living-entity render state a slot for the worn-head skin, written after every
 * render-state extract by the renderer mixin and read by the head-layer mixin, where null keeps
 * the vanilla texture.
 */
package com.soldelio.jrhfantasy.mixin.client;

import com.soldelio.jrhfantasy.beast.client.duck.WornHeadSkinHolder;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Backs {@link WornHeadSkinHolder} on the render state (see that interface). */
@Mixin(LivingEntityRenderState.class)
public abstract class LivingEntityRenderStateSkinMixin implements WornHeadSkinHolder {

    /**
     * Null whenever the head slot holds no mapped dragon head.
     */
    @Unique
    private Identifier jrhfantasy$wornHeadSkin;

    @Override
    public Identifier jrhfantasy$getWornHeadSkin() {
        return jrhfantasy$wornHeadSkin;
    }

    /**
     * Null is accepted here and clears the skin.
     */
    @Override
    public void jrhfantasy$setWornHeadSkin(Identifier skin) {
        this.jrhfantasy$wornHeadSkin = skin;
    }
}
