/*
 * Supplies the High-Elf guard's client renderer, which builds the model, keeps the item model
 * resolver from the context and adds a held-item layer. For each frame, extractRenderState fills
 * the shared render state in a fixed order: base mob fields, then humanoid fields through the
 * resolver, then both arm poses and the texture. getTextureLocation only reads that texture back
 * from the state, so it relies on extraction having run first.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.client.r0.CreatureLayers;
import com.soldelio.jrhfantasy.entity.elf.HighElfGuard;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Renders {@link HighElfGuard} with {@link HighElfGuardModel}, filling its render state through
 * {@link HumanoidMobRenderer#extractHumanoidRenderState} and drawing held items with an
 * {@link ItemInHandLayer}.
 */
public class HighElfGuardRenderer extends MobRenderer<HighElfGuard, HighElfGuardRenderState, HighElfGuardModel> {
    public static final ModelLayerLocation GUARD_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "high_elf_guard"), "main");
    public static final Identifier GUARD_TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/high_elf_guard.png");

    /**
     * Kept so that every extractRenderState call can hand it to the humanoid extraction.
     */
    private final ItemModelResolver itemModelResolver;

    public HighElfGuardRenderer(EntityRendererProvider.Context context) {
        // The model constructor looks up body, head, both arms and both legs by name, so the baked
        // layer must contain those parts; 0.5F is the shadow radius.
        super(context, new HighElfGuardModel(CreatureLayers.highElfGuard().bakeRoot()), 0.5F);
        this.itemModelResolver = context.getItemModelResolver();
        // The layer places held items through the model's translateToHand, so items follow the
        // animated arms.
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public HighElfGuardRenderState createRenderState() {
        return new HighElfGuardRenderState();
    }

    @Override
    public void extractRenderState(HighElfGuard entity, HighElfGuardRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Fills the humanoid render state fields (held items, swing, walk animation, ...).
        HumanoidMobRenderer.extractHumanoidRenderState(entity, state, partialTick, this.itemModelResolver);
        // Each arm takes the SPEAR pose when its held item uses it, otherwise EMPTY.
        state.rightArmPose = HumanoidMobRenderer.usesSpearPose(entity.getItemHeldByArm(HumanoidArm.RIGHT), HumanoidArm.RIGHT, entity)
                ? HumanoidModel.ArmPose.SPEAR : HumanoidModel.ArmPose.EMPTY;
        state.leftArmPose  = HumanoidMobRenderer.usesSpearPose(entity.getItemHeldByArm(HumanoidArm.LEFT),  HumanoidArm.LEFT,  entity)
                ? HumanoidModel.ArmPose.SPEAR : HumanoidModel.ArmPose.EMPTY;
        // Every guard gets this one texture, which getTextureLocation returns.
        state.texture = GUARD_TEXTURE;
    }

    @Override
    public Identifier getTextureLocation(HighElfGuardRenderState state) {
        return state.texture;
    }

}
