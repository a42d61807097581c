/*
 * Draws a winged Mob with a WingedModel baked from the given layer and species dims, with no
 * shadow and at full brightness. Each frame, extractRenderState fills a WingedRenderState with the
 * species texture and the entity's speed, so the texture and motion are available when the frame
 * is drawn.
 */
package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Shared fullbright renderer for winged fantasy wildlife. Each registered entity
 * gets its own instance keyed to its own model layer + species sheet.
 */
public class WingedRenderer
        extends MobRenderer<Mob, WingedRenderState, WingedModel> {

    private final Identifier texture;

    public WingedRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer,
                          WingedDims dims) {
        super(ctx, new WingedModel(ctx.bakeLayer(layer), dims), 0.0F);
        // The texture path comes from the species name, so "pixie" gives
        // jrhfantasy:textures/entity/wildlife/pixie.png.
        this.texture = Identifier.fromNamespaceAndPath(
                "jrhfantasy", "textures/entity/wildlife/" + dims.species() + ".png");
    }

    @Override
    public WingedRenderState createRenderState() {
        return new WingedRenderState();
    }

    @Override
    public void extractRenderState(Mob e, WingedRenderState s, float partialTick) {
        // Calling super first fills the base living-entity fields before the winged fields are
        // added.
        super.extractRenderState(e, s, partialTick);
        s.texture = this.texture;
        Vec3 d = e.getDeltaMovement();
        // This is the length of the per-tick movement vector, so (0.3, 0, 0.4) gives 0.5 and a
        // still entity gives 0.
        s.flySpeed = (float) Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);
    }

    @Override
    protected int getBlockLightLevel(Mob mob, BlockPos blockPos) {
        // 15 is the highest block light level, so the critter stays fully lit in darkness.
        return 15;
    }

    @Override
    public Identifier getTextureLocation(WingedRenderState s) {
        return texture;
    }
}
