/*
 * Renders every drow variant through one renderer class, choosing the baked model layer, texture
 * path and combat role from the variant string given at construction. Each frame,
 * extractRenderState copies the entity's humanoid pose, held items and combat flags into a
 * DrowRenderState, and the model and layers read that state. The texture is stored on the state
 * and read back by getTextureLocation.
 */
package com.soldelio.jrhfantasy.client.drow;

import com.soldelio.jrhfantasy.client.HighElfGuardRenderState;
import com.soldelio.jrhfantasy.entity.drow.DrowCasterEntity;
import com.soldelio.jrhfantasy.entity.drow.DrowCrossbowEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;

/**
 * Shared renderer for the drow variants.
 */
public class DrowRenderer extends MobRenderer<Mob, HighElfGuardRenderState, DrowBaseModel> {

    /**
     * Each variant has its own layer location in the jrhfantasy namespace, all on the "main" layer
     * name. DROW_LAYER is the fallback that layerFor returns.
     */
    public static final ModelLayerLocation DROW_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "drow"), "main");
    public static final ModelLayerLocation DROW_CASTER_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "drow_caster"), "main");
    public static final ModelLayerLocation DROW_SPEARMAN_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "drow_spearman"), "main");
    public static final ModelLayerLocation DROW_CROSSBOW_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "drow_crossbow"), "main");

    private final Identifier texture;
    private final ItemModelResolver itemModelResolver;
    private final String role;

    /**
     * Maps a variant name to its layer. Any name other than the three listed, including plain
     * "drow", gets DROW_LAYER.
     */
    private static ModelLayerLocation layerFor(String variant) {
        return switch (variant) {
            case "drow_caster" -> DROW_CASTER_LAYER;
            case "drow_spearman" -> DROW_SPEARMAN_LAYER;
            case "drow_crossbow" -> DROW_CROSSBOW_LAYER;
            default -> DROW_LAYER;
        };
    }

    public DrowRenderer(EntityRendererProvider.Context ctx, String variant) {
        super(ctx, new DrowBodyModel(ctx.bakeLayer(layerFor(variant))), 0.5F);
        // The texture path is built from the variant string itself. An unknown variant therefore
        // falls back to the default layer and the melee role, yet still looks up
        // textures/entity/<variant>.png.
        this.texture = Identifier.fromNamespaceAndPath("jrhfantasy",
                "textures/entity/" + variant + ".png");
        this.itemModelResolver = ctx.getItemModelResolver();
        // Mirrors layerFor: "drow_caster" gives "caster", and any unlisted variant gives "melee".
        this.role = switch (variant) {
            case "drow_caster" -> "caster";
            case "drow_spearman" -> "spear";
            case "drow_crossbow" -> "crossbow";
            default -> "melee";
        };
        // Held items are added as a layer first, then the eyes layer for this variant.
        addLayer(new ItemInHandLayer<>(this));
        addLayer(new DrowEyesLayer<>(this, variant));
    }

    @Override
    public HighElfGuardRenderState createRenderState() {
        return new DrowRenderState();
    }

    @Override
    public void extractRenderState(Mob entity, HighElfGuardRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Runs after the base extraction so the humanoid helper can fill arm poses and hand item
        // states using the context's item model resolver.
        HumanoidMobRenderer.extractHumanoidRenderState(entity, state, partialTick, this.itemModelResolver);
        state.texture = this.texture;
        // Drow-specific flags are written only when the state is a DrowRenderState, which
        // createRenderState always supplies. charging and casting stay false for entities of any
        // other class.
        if (state instanceof DrowRenderState ds) {
            ds.aggressive = entity.isAggressive();
            ds.charging = entity instanceof DrowCrossbowEntity c && c.isChargingCrossbow();
            ds.casting = entity instanceof DrowCasterEntity k && k.isCasting();
            ds.role = this.role;
        }
    }

    @Override
    public Identifier getTextureLocation(HighElfGuardRenderState state) {
        return state.texture;
    }
}
