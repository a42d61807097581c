/*
 * Draws the dragon in one of three textures, chosen once per renderer from the variant given to
 * the constructor, so each variant needs its own renderer instance. Each frame, extractRenderState
 * fills a fresh DragonRenderState with the base mob state, the armed-entity fields and the flying
 * and attacking flags. scale then applies a uniform 2.6 on top of the base scaling, and the
 * culling box is widened so the enlarged model is not dropped early.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.DragonBreath;
import com.soldelio.jrhfantasy.beast.entity.DragonEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;

public class DragonRenderer extends MobRenderer<DragonEntity, DragonRenderState, DragonModel> {
    public static final ModelLayerLocation DRAGON_LAYER =
        new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "dragon"), "main");

    private static final Identifier RED_TEXTURE =
        Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/dragon_red.png");
    private static final Identifier GREEN_TEXTURE =
        Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/dragon_green.png");
    private static final Identifier BLUE_TEXTURE =
        Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/dragon_blue.png");

    private static final float MODEL_SCALE = 2.6f;
    /** Inflate the cull box so the large model is not clipped. */
    private static final double CULL_INFLATE_HORIZONTAL = 7.5;
    private static final double CULL_INFLATE_VERTICAL = 4.5;

    private final Identifier texture;

    /**
     * The variant fixes the texture for this renderer's whole lifetime; every variant other than
     * GREEN and BLUE, including RED, falls back to the red texture.
     */
    public DragonRenderer(EntityRendererProvider.Context context, DragonEntity.Variant variant) {
        super(context, new DragonModel(context.bakeLayer(DRAGON_LAYER)), 1.2f);
        texture = switch (variant) {
            case GREEN -> GREEN_TEXTURE;
            case BLUE -> BLUE_TEXTURE;
            default -> RED_TEXTURE;
        };
    }

    @Override
    protected void scale(DragonRenderState state, PoseStack poseStack) {
        super.scale(state, poseStack);
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    protected AABB getBoundingBoxForCulling(DragonEntity entity, float partialTick) {
        // inflate grows each side, so the box gains 15 blocks in width and depth and 9 in height;
        // for example, a box 3 wide and 2 tall becomes 18 wide and 11 tall.
        return super.getBoundingBoxForCulling(entity, partialTick)
            .inflate(CULL_INFLATE_HORIZONTAL, CULL_INFLATE_VERTICAL, CULL_INFLATE_HORIZONTAL);
    }

    @Override
    public DragonRenderState createRenderState() {
        return new DragonRenderState();
    }

    @Override
    public void extractRenderState(DragonEntity entity, DragonRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Fills the hand and held-item fields that DragonRenderState inherits from
        // ArmedEntityRenderState, using the renderer's item model resolver.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, itemModelResolver, partialTick);
        // Any tick off the ground counts, so jumps and falls also set flying. The breath search
        // below only reaches 6 blocks beyond the dragon's own box, so breath farther out leaves
        // attacking false even while it is young.
        state.flying = !entity.onGround();
        // Attacking while a nearby breath owned by this dragon is in its first 12 ticks.
        state.attacking = !entity.level()
            .getEntitiesOfClass(DragonBreath.class, entity.getBoundingBox().inflate(6.0),
                b -> b.getOwner() == entity && b.tickCount < 12)
            .isEmpty();
    }

    @Override
    public Identifier getTextureLocation(DragonRenderState state) {
        return texture;
    }
}
