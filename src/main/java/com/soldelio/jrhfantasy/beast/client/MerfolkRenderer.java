/*
 * Draws merfolk in six variants, one per body shape and role. Two static maps, built once when the
 * class loads, key baked layer locations and textures by MerfolkModel.rigName. Each renderer
 * instance serves a single shape and role: it bakes that variant's layer, resolves its texture in
 * the constructor and returns that texture for every frame. extractRenderState copies the hand
 * items and the entity's swim tilt into BeastRenderState. MerfolkModel.setupAnim then reads the
 * tilt to blend the arms, and setupRotations reads it to pitch the whole body.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.MerfolkEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * The merfolk's renderer: one baked layer and one texture per body shape and role.
 * Guards also get a held-item layer, and swimming tilts the whole model forward.
 */
public class MerfolkRenderer extends MobRenderer<MerfolkEntity, BeastRenderState, MerfolkModel> {

    /** One baked layer per rig name. */
    private static final Map<String, ModelLayerLocation> LAYERS = buildLayers();

    /**
     * Loops over every Body × Role pair, so the map holds 6 entries in shape-major order. For
     * example, (FEMALE, GUARD) gives "merfolk_female_guard", which maps to
     * jrhfantasy:merfolk_female_guard, layer "main". A new enum value gets a layer automatically.
     */
    private static Map<String, ModelLayerLocation> buildLayers() {
        Map<String, ModelLayerLocation> m = new LinkedHashMap<>();
        for (MerfolkModel.Body shape : MerfolkModel.Body.values()) {
            for (MerfolkModel.Role role : MerfolkModel.Role.values()) {
                String name = MerfolkModel.rigName(shape, role);
                m.put(name, new ModelLayerLocation(
                        Identifier.fromNamespaceAndPath("jrhfantasy", name), "main"));
            }
        }
        return m;
    }

    /* One texture per rig name. */
    private static final Map<String, Identifier> TEXTURES = buildTextures();

    /**
     * Unlike the layers, these are listed by hand. Keys must match rigName output exactly, and a
     * new Body or Role value gets a layer but no texture until it is added here.
     */
    private static Map<String, Identifier> buildTextures() {
        Map<String, Identifier> m = new LinkedHashMap<>();
        m.put("merfolk_male", Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/merfolk_male.png"));
        m.put("merfolk_male_guard", Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/merfolk_male_guard.png"));
        m.put("merfolk_male_shopkeeper", Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/merfolk_male_shopkeeper.png"));
        m.put("merfolk_female", Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/merfolk_female.png"));
        m.put("merfolk_female_guard", Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/merfolk_female_guard.png"));
        m.put("merfolk_female_shopkeeper", Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/merfolk_female_shopkeeper.png"));
        return m;
    }

    /**
     * Called from the constructor, so a missing texture fails when the renderer is built, not at
     * draw time.
     */
    private static Identifier textureFor(MerfolkModel.Body shape, MerfolkModel.Role role) {
        Identifier id = TEXTURES.get(MerfolkModel.rigName(shape, role));
        if (id == null) {
            // Fail loudly rather than fall back to another role's sheet.
            throw new IllegalStateException("merfolk rig '" + MerfolkModel.rigName(shape, role)
                    + "' has no texture declared -- refusing to fall back to another role's sheet");
        }
        return id;
    }

    private static final float MODEL_SCALE = 0.95f;

    private final Identifier texture;

    public MerfolkRenderer(EntityRendererProvider.Context ctx, MerfolkModel.Body shape, MerfolkModel.Role role) {
        // The third argument is MobRenderer's shadow radius.
        super(ctx, new MerfolkModel(ctx.bakeLayer(layerFor(shape, role)), shape, role), 0.5f);
        this.texture = textureFor(shape, role);
        // Only guards render a held item.
        if (role == MerfolkModel.Role.GUARD) {
            addLayer(new ItemInHandLayer<>(this));
        }
    }

    public static ModelLayerLocation layerFor(MerfolkModel.Body shape, MerfolkModel.Role role) {
        return LAYERS.get(MerfolkModel.rigName(shape, role));
    }

    /** Shrinks the model uniformly on top of the default scaling. */
    @Override
    protected void scale(BeastRenderState state, PoseStack poseStack) {
        // Runs after super, so 0.95 multiplies onto whatever scale the base class put on the
        // stack.
        super.scale(state, poseStack);
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override public BeastRenderState createRenderState() { return new BeastRenderState(); }

    @Override public void extractRenderState(MerfolkEntity entity, BeastRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Fills the hand item fields that ItemInHandLayer draws from.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, itemModelResolver, partialTick);
        // Passing partialTick lets the tilt interpolate between ticks; setupAnim clamps it to 0..1
        // for the arms.
        state.swimTilt = entity.getSwimTilt(partialTick);
    }

    /**
     * While swimming, pitches the whole model about a pivot above the root, up to
     * -90 degrees at full swim tilt.
     */
    @Override
    protected void setupRotations(BeastRenderState state, PoseStack poseStack, float bodyRot, float scale) {
        super.setupRotations(state, poseStack, bodyRot, scale);
        float tilt = state.swimTilt; // 0 = standing, 1 = fully swimming
        // A standing merfolk (tilt 0) gets no extra transform at all.
        if (tilt <= 0) {
            return;
        }
        float pivotY = 0.95f;
        // Moving up to the pivot, rotating, then moving back turns the model about a point 0.95
        // blocks above the root instead of about its feet. For example, tilt 0.5 gives -45
        // degrees.
        poseStack.translate(0, pivotY, 0);
        poseStack.rotate(Axis.XP.rotationDegrees(Mth.lerp(tilt, 0f, -90f)));
        poseStack.translate(0, -pivotY, 0);
    }

    @Override
    public Identifier getTextureLocation(BeastRenderState state) {
        return texture;
    }
}
