package com.soldelio.jrhfantasy.client.dwarf;

import com.soldelio.jrhfantasy.entity.dwarf.vehicle.WagonEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.animal.equine.HorseModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.HorseRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Renders the dwarven wagon and the horse pulling it. The horse is a {@link HorseModel} in front
 * of the wagon, its walk animation driven by the entity's walk state and its coat coming from
 * {@link WagonEntity#getHorseVariant()}.
 */
public class WagonEntityRenderer extends EntityRenderer<WagonEntity, WagonRenderState> {

    public static final ModelLayerLocation WAGON_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "dwarven_wagon"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/dwarven_wagon.png");

    /** Horse coats by variant index: white, creamy, chestnut, brown, black, gray, darkbrown. */
    private static final Identifier[] HORSE_COATS = {
            Identifier.withDefaultNamespace("textures/entity/horse/horse_white.png"),
            Identifier.withDefaultNamespace("textures/entity/horse/horse_creamy.png"),
            Identifier.withDefaultNamespace("textures/entity/horse/horse_chestnut.png"),
            Identifier.withDefaultNamespace("textures/entity/horse/horse_brown.png"),
            Identifier.withDefaultNamespace("textures/entity/horse/horse_black.png"),
            Identifier.withDefaultNamespace("textures/entity/horse/horse_gray.png"),
            Identifier.withDefaultNamespace("textures/entity/horse/horse_darkbrown.png")
    };

    private final WagonEntityModel model;
    /**
     * The horse is baked from the vanilla horse layer, so its part names match HorseModel.
     */
    private final HorseModel horseModel;

    /** Horse state for the wagon being submitted — a fresh instance per submission. */
    private HorseRenderState horseState = new HorseRenderState();

    public WagonEntityRenderer(final EntityRendererProvider.Context context) {
        super(context);
        this.model = new WagonEntityModel(context.bakeLayer(WAGON_LAYER));
        this.horseModel = new HorseModel(context.bakeLayer(ModelLayers.HORSE));
    }

    @Override
    public WagonRenderState createRenderState() {
        return new WagonRenderState();
    }

    @Override
    public void extractRenderState(final WagonEntity entity, final WagonRenderState state, final float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // The heading is interpolated with partialTick so turning looks smooth between ticks.
        state.yRot = entity.getYRot(partialTick);
        state.walkPos = entity.walkPos;
        state.walkSpeed = entity.walkSpeed;
        state.horseVariant = entity.getHorseVariant();
    }

    @Override
    public void submit(final WagonRenderState state, final PoseStack pose, final SubmitNodeCollector collector, final CameraRenderState camera) {
        // The wagon's transforms are popped before the horse is placed, so the horse starts from
        // the entity origin and not the wagon's flipped frame.
        pose.pushPose();

        // Lift slightly, turn to the entity heading and flip into model space.
        pose.translate(0.0F, 0.375F, 0.0F);
        pose.rotate(Axis.YP.rotationDegrees(180.0F - state.yRot));
        // Order matters: rotate to the heading first, then flip into model space, where y points
        // down.
        pose.scale(-1.0F, -1.0F, 1.0F);
        // This extra 90° turn runs the wagon's length, laid out along model x, along the heading
        // instead of across it.
        pose.rotate(Axis.YP.rotationDegrees(90.0F));

        this.model.setupAnim(state);
        collector.submitModel(this.model, state, pose, RenderTypes.entityCutout(TEXTURE), state.lightCoords,
                OverlayTexture.NO_OVERLAY, state.outlineColor);

        pose.popPose();

        // These fields are set on a new instance for each wagon. That gives an adult horse at full
        // size (scale 1).
        this.horseState = new HorseRenderState();
        this.horseState.isBaby = false;
        this.horseState.scale = 1.0F;
        this.horseState.ageScale = 1.0F;
        this.horseState.walkAnimationPos = state.walkPos;
        this.horseState.walkAnimationSpeed = state.walkSpeed;

        // The pose must be set before submitting, since the submitted horse model is drawn as
        // posed from horseState.
        this.horseModel.setupAnim(this.horseState);
        this.submitHorse(state, pose, collector);

        super.submit(state, pose, collector, camera);
    }

    /** Renders the horse in front of the wagon, facing the wagon's heading. */
    private void submitHorse(final WagonRenderState state, final PoseStack pose, final SubmitNodeCollector collector) {
        pose.pushPose();

        pose.rotate(Axis.YP.rotationDegrees(180.0F - state.yRot));
        // This places the horse 4 blocks from the wagon's origin along the rotated heading axis.
        pose.translate(0.0F, 0.0F, -4.0F);
        pose.scale(-1.0F, -1.0F, 1.0F);
        // This is the usual living-entity offset after the flip. The model's feet sit 24 units
        // (1.5 blocks) below its origin, so this puts them on the ground.
        pose.translate(0.0F, -1.501F, 0.0F);

        collector.submitModel(this.horseModel, this.horseState, pose,
                RenderTypes.entityCutout(coatTexture(state.horseVariant)), state.lightCoords,
                OverlayTexture.NO_OVERLAY, state.outlineColor);

        pose.popPose();
    }

    private static Identifier coatTexture(final int variant) {
        // An out-of-range variant, such as -1 or 7, falls back to index 0, the white coat.
        final int idx = (variant >= 0 && variant < HORSE_COATS.length) ? variant : 0;
        return HORSE_COATS[idx];
    }
}
