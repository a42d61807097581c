/*
 * Sets up client-side model layers and renderers for the cavern creatures, building each model's
 * geometry from a spec's list of named boxes. install() pairs each entity type with a layer
 * location and texture, both derived from the spec name, and reg() does this for the plain
 * box-rendered mobs. BoxModel builds the layer definition from the boxes. When constructed, it
 * finds the baked parts again by the same names and parent chain and collects legs, arms and head
 * for the walk and look animation. The Lurkvine gets its own state and renderer, which draw a
 * glow-vine block while concealed and the box creature once revealed.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.EntityRendererRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.ModelLayerRegistry;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** Client registration for the cavern creatures. Every model declares its geometry
 *  via {@link CavernCreatureSpecs} and is rendered through the single {@link BoxModel}. */
public final class CavernCreatureClient {
    private CavernCreatureClient() {}

    /**
     * The renderers bake this same location after install registers it, so both sides must use the
     * same spec for the layer to be found.
     */
    static ModelLayerLocation layer(CavernCreatureSpecs.Spec s) {
        return new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", s.name()), "main");
    }

    /**
     * A spec named "foo" resolves to jrhfantasy:textures/entity/cavern/foo.png.
     */
    static Identifier texture(CavernCreatureSpecs.Spec s) {
        return Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/cavern/" + s.name() + ".png");
    }

    /**
     * Only TUBERLING is tested, and it stands in for every cavern entity type here.
     */
    public static void install() {
        // The entity types are null when they were not registered; skip the client registrations then.
        if (CavernCreatures.TUBERLING == null) return;
        // The third argument becomes the renderer's shadow radius.
        reg(CavernCreatures.TUBERLING, CavernCreatureSpecs.TUBERLING, 0.35f);
        reg(CavernCreatures.WAILCAP, CavernCreatureSpecs.WAILCAP, 0.4f);
        reg(CavernCreatures.SHARDSPITTER, CavernCreatureSpecs.SHARDSPITTER, 0.5f);
        reg(CavernCreatures.SHAMBLER, CavernCreatureSpecs.GLASS_SHAMBLER, 1.0f);
        // The Lurkvine's layer is registered by hand because its renderer is not a BoxRenderer, so
        // reg() cannot be used.
        ModelLayerRegistry.registerModelLayer(layer(CavernCreatureSpecs.LURKVINE),
            () -> BoxModel.create(CavernCreatureSpecs.LURKVINE));
        EntityRendererRegistry.register(CavernCreatures.LURKVINE, LurkvineRenderer::new);
        // Shards are drawn as thrown items at 0.75 scale, with the boolean enabling full-bright
        // lighting.
        EntityRendererRegistry.register(CavernCreatures.CRYSTAL_SHARD,
            ctx -> new ThrownItemRenderer(ctx, 0.75f, true));
    }

    static <T extends Mob> void reg(EntityType<T> type, CavernCreatureSpecs.Spec spec, float shadow) {
        ModelLayerRegistry.registerModelLayer(layer(spec), () -> BoxModel.create(spec));
        EntityRendererRegistry.register(type, ctx -> new BoxRenderer<>(ctx, spec, shadow));
    }

    /** Generic box-model: builds one box per {@link CavernCreatureSpecs.Box} and drives "leg_*" /
     *  "arm_*" parts from the walk cycle, plus a head that tracks the view. */
    public static class BoxModel extends EntityModel<LivingEntityRenderState> {
        /**
         * Legs and arms are kept in spec order, and setupAnim assigns each one's swing phase by
         * its index.
         */
        final List<ModelPart> legs = new ArrayList<>();
        final List<ModelPart> arms = new ArrayList<>();
        ModelPart head;

        /**
         * The baked root has the tree that create() built, so each part is reached through its
         * parent's name. A parent must be listed before its children, or parts.get returns null
         * and the lookup throws.
         */
        public BoxModel(ModelPart root, CavernCreatureSpecs.Spec spec) {
            super(root);
            Map<String, ModelPart> parts = new HashMap<>();
            for (CavernCreatureSpecs.Box b : spec.boxes()) {
                ModelPart p = b.parent() == null ? root.getChild(b.name())
                    : parts.get(b.parent()).getChild(b.name());
                parts.put(b.name(), p);
                if (b.name().startsWith("leg_")) legs.add(p);
                if (b.name().startsWith("arm_")) arms.add(p);
                // If several boxes are named "head", the last one listed is used.
                if (b.name().equals("head")) head = p;
            }
        }

        public static LayerDefinition create(CavernCreatureSpecs.Spec spec) {
            MeshDefinition mesh = new MeshDefinition();
            Map<String, PartDefinition> defs = new HashMap<>();
            for (CavernCreatureSpecs.Box b : spec.boxes()) {
                // As in the constructor, a parent missing from defs (listed later or misspelled)
                // makes parent null and the call fails.
                PartDefinition parent = b.parent() == null ? mesh.getRoot() : defs.get(b.parent());
                PartDefinition d = parent.addOrReplaceChild(b.name(),
                    CubeListBuilder.create().texOffs(b.u(), b.v())
                        .addBox(b.x(), b.y(), b.z(), b.w(), b.h(), b.d()),
                    PartPose.offsetAndRotation(b.px(), b.py(), b.pz(), b.rx(), b.ry(), b.rz()));
                defs.put(b.name(), d);
            }
            // The texture width and height come from the spec, so texOffs values are read against
            // that sheet size.
            return LayerDefinition.create(mesh, spec.texW(), spec.texH());
        }

        @Override
        public void setupAnim(LivingEntityRenderState state) {
            super.setupAnim(state);
            float pos = state.walkAnimationPos;
            float speed = state.walkAnimationSpeed;
            for (int i = 0; i < legs.size(); i++) {
                // Legs 0 and 3 swing together and all others move half a cycle later. For four
                // legs this pairs them diagonally. With pos 0 and speed 1, leg 0 gets cos(0)*1.2 =
                // 1.2 and leg 1 gets cos(PI)*1.2 = -1.2.
                float phase = i == 0 || i == 3 ? 0f : Mth.PI;
                legs.get(i).xRot = Mth.cos(pos * 0.6662f + phase) * 1.2f * speed;
            }
            for (int i = 0; i < arms.size(); i++) {
                // Arm 0 is offset by PI, so it swings against leg 0, with the smaller 0.8
                // amplitude. A speed of 0 leaves every limb at rest.
                arms.get(i).xRot = Mth.cos(pos * 0.6662f + (i == 0 ? Mth.PI : 0f)) * 0.8f * speed;
            }
            if (head != null) {
                // The state carries angles in degrees, but ModelPart rotations are in radians.
                head.yRot = state.yRot * Mth.DEG_TO_RAD;
                head.xRot = state.xRot * Mth.DEG_TO_RAD;
            }
        }
    }

    /** Renderer that uses the spec's own texture. */
    public static class BoxRenderer<T extends Mob> extends MobRenderer<T, LivingEntityRenderState, BoxModel> {
        /**
         * The path is resolved once per renderer rather than on every frame.
         */
        final Identifier tex;

        public BoxRenderer(EntityRendererProvider.Context ctx, CavernCreatureSpecs.Spec spec, float shadow) {
            super(ctx, new BoxModel(ctx.bakeLayer(layer(spec)), spec), shadow);
            this.tex = texture(spec);
        }

        @Override
        public LivingEntityRenderState createRenderState() {
            return new LivingEntityRenderState();
        }

        @Override
        public Identifier getTextureLocation(LivingEntityRenderState s) {
            return tex;
        }
    }

    /** Render state that also carries the Lurkvine's reveal flag and its resolved glow-vine block
     *  model, rendered in place of the creature skeleton while it is concealed. */
    public static class LurkvineState extends LivingEntityRenderState {
        /**
         * Copied from the entity each frame in extractRenderState, and read by submit to pick
         * which model to draw.
         */
        public boolean revealed;
        /**
         * Reused across frames and refilled by the block model resolver.
         */
        public final BlockModelRenderState vine = new BlockModelRenderState();
    }

    public static class LurkvineRenderer extends MobRenderer<Lurkvine, LurkvineState, BoxModel> {
        /**
         * One display context is shared by every Lurkvine renderer.
         */
        static final BlockDisplayContext CONTEXT = BlockDisplayContext.create();
        final Identifier tex = texture(CavernCreatureSpecs.LURKVINE);
        final BlockModelResolver blocks;

        public LurkvineRenderer(EntityRendererProvider.Context ctx) {
            // A shadow of 0 keeps the concealed vine from casting an entity shadow.
            super(ctx, new BoxModel(ctx.bakeLayer(layer(CavernCreatureSpecs.LURKVINE)), CavernCreatureSpecs.LURKVINE), 0f);
            this.blocks = ctx.getBlockModelResolver();
        }

        @Override
        public LurkvineState createRenderState() {
            return new LurkvineState();
        }

        @Override
        public void extractRenderState(Lurkvine entity, LurkvineState state, float partialTick) {
            super.extractRenderState(entity, state, partialTick);
            state.revealed = entity.revealed();
            // The glow-vine's default state is resolved again on every extraction, so the state
            // always holds a current block model.
            this.blocks.update(state.vine, CavernBlocks.GLOW_VINE.defaultBlockState(), CONTEXT);
        }

        /** Give the Lurkvine a block light level of at least 5 so it never goes completely black. */
        @Override
        protected int getBlockLightLevel(Lurkvine entity, BlockPos pos) {
            // For example, a block light of 2 becomes 5, while 12 stays 12.
            return Math.max(5, super.getBlockLightLevel(entity, pos));
        }

        /** While concealed, draw the glow-vine block model instead of the creature; once revealed,
         *  render the creature model. */
        @Override
        public void submit(LurkvineState state, PoseStack pose, SubmitNodeCollector out, CameraRenderState cam) {
            if (state.revealed) {
                super.submit(state, pose, out, cam);
                return;
            }
            // If the resolver produced no geometry, nothing is drawn at all.
            if (state.vine.isEmpty()) return;
            pose.pushPose();
            // Block models span 0 to 1 in each axis, so shifting by -0.5 on x and z centres the
            // block on the entity.
            pose.translate(-0.5f, 0f, -0.5f);
            // This path skips super.submit, so the floor of 5 is applied here by hand. Packed
            // light with block 3 and sky 15 is drawn with block 5 and sky 15.
            state.vine.submit(pose, out,
                LightCoordsUtil.pack(Math.max(5, LightCoordsUtil.block(state.lightCoords)),
                    LightCoordsUtil.sky(state.lightCoords)),
                OverlayTexture.NO_OVERLAY, state.outlineColor);
            // Popping restores the pose stack for the entities rendered after this one.
            pose.popPose();
        }

        @Override
        public Identifier getTextureLocation(LurkvineState state) {
            return tex;
        }
    }
}
