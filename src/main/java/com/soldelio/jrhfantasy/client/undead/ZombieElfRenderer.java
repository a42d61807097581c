/*
 * Draws any Mob with the zombie-elf pose on the high-elf guard chassis. extractRenderState fills
 * the base mob fields, then the humanoid fields including held items, and stores the texture in
 * the state. getTextureLocation reads that texture back, so the texture choice travels with each
 * frame's state.
 */
package com.soldelio.jrhfantasy.client.undead;

import com.soldelio.jrhfantasy.client.HighElfGuardModel;
import com.soldelio.jrhfantasy.client.HighElfGuardRenderState;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;

/**
 * Zombie Elf: the high-elf guard chassis with a corrupted stance. Held items
 * are drawn by the item-in-hand layer.
 */
public class ZombieElfRenderer extends MobRenderer<Mob, HighElfGuardRenderState, HighElfGuardModel> {
    /**
     * The constructor bakes the model from this key, so a layer definition must be registered
     * under it.
     */
    public static final ModelLayerLocation ZOMBIE_ELF_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "zombie_elf"), "main");
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/zombie_elf.png");
    /**
     * Taken from the context in the constructor and passed to humanoid extraction so it can
     * resolve held-item models.
     */
    private final ItemModelResolver itemModelResolver;

    public ZombieElfRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new ZombieElfModel(ctx.bakeLayer(ZOMBIE_ELF_LAYER)), 0.5F);
        this.itemModelResolver = ctx.getItemModelResolver();
        this.addLayer(new ItemInHandLayer(this)); // renders held items
    }

    @Override
    public HighElfGuardRenderState createRenderState() {
        return new HighElfGuardRenderState();
    }

    @Override
    public void extractRenderState(Mob entity, HighElfGuardRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Supplies the humanoid fields, held items among them, that the item-in-hand layer draws.
        HumanoidMobRenderer.extractHumanoidRenderState(entity, state, partialTicks, this.itemModelResolver);
        state.texture =TEXTURE;
    }

    @Override
    public Identifier getTextureLocation(HighElfGuardRenderState renderState) {
        // Reads the per-state texture rather than the constant, so setting state.texture during
        // extraction changes the skin.
        return renderState.texture;
    }
}
