/*
 * Defines the builder dwarf's geometry and renders it with DwarfTier3Model. createBuilderLayer
 * produces a 256 by 256 textured mesh whose part names match the children that model looks up, and
 * the renderer bakes BUILDER_STOUT_LAYER into that model. Each frame, extractRenderState fills the
 * shared mob fields and then the armed-entity hand item states, which ItemInHandLayer draws. The
 * texture is always the same builder texture.
 */
package com.soldelio.jrhfantasy.client.dwarf;

import com.soldelio.jrhfantasy.entity.dwarf.BuilderDwarfEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Builder dwarf renderer. Uses DwarfTier3Model with its own layer geometry:
 * a worker tunic with skirt, belt, buckle, straps and studs, a helm with hair,
 * sleeved arms (the left one carrying a plank) and booted legs.
 */
public class BuilderDwarfRenderer
        extends MobRenderer<BuilderDwarfEntity, BuilderDwarfRenderState, DwarfTier3Model<BuilderDwarfRenderState>> {

    public static final ModelLayerLocation BUILDER_STOUT_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "builder_dwarf_stout"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/builder_dwarf.png");

    /** Builder geometry, using the part names DwarfTier3Model expects. */
    public static LayerDefinition createBuilderLayer() {
        // Part names and nesting must match DwarfTier3Model's constructor: body and both legs
        // under the root, head and both arms under body, and beard under head. Renaming or moving
        // any of these makes getChild fail when the layer is baked into the model.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body pivots 16 units down. The tunic spans y -12 to 0 from there, and the skirt,
        // from -1 to 2.6, hangs past the pivot over the tops of the legs.
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        // tunic
                        .texOffs(0, 0).addBox("tunic", -5.5F, -12.0F, -3.2F, 11.0F, 12.0F, 6.4F)
                        // skirt
                        .texOffs(205, 0).addBox("skirt", -5.8F, -1.0F, -3.5F, 11.6F, 3.6F, 7.0F)
                        // belt
                        .texOffs(36, 20).addBox("belt", -5.95F, -4.6F, -3.65F, 11.9F, 1.4F, 7.3F)
                        // buckle
                        .texOffs(38, 32).addBox("buckle", -1.2F, -4.9F, -3.95F, 2.4F, 2.0F, 0.5F)
                        // straps over the chest
                        .texOffs(186, 20).addBox("strap_l", 1.9F, -12.15F, -3.55F, 1.3F, 7.4F, 0.5F)
                        .texOffs(191, 20).addBox("strap_r", -3.2F, -12.15F, -3.55F, 1.3F, 7.4F, 0.5F)
                        // tunic studs
                        .texOffs(51, 32).addBox("stud_l", 2.05F, -9.6F, -3.8F, 1.0F, 1.0F, 0.4F)
                        .texOffs(55, 32).addBox("stud_r", -3.05F, -9.6F, -3.8F, 1.0F, 1.0F, 0.4F),
                PartPose.offset(0.0F, 16.0F, 0.0F));
        // The head pivot at -12 sits on top of the tunic, so the skull, helm, brim and hair are
        // all placed relative to the neck.
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // skull
                        .texOffs(36, 0).addBox("skull", -4.5F, -9.0F, -4.5F, 9.0F, 9.6F, 9.0F)
                        // nose
                        .texOffs(30, 32).addBox("nose", -0.9F, -4.5F, -5.6F, 1.8F, 2.2F, 1.3F)
                        // helm
                        .texOffs(73, 0).addBox("helm", -4.9F, -11.0F, -4.9F, 9.8F, 4.4F, 9.8F)
                        .texOffs(162, 0).addBox("brim", -5.2F, -7.0F, -5.4F, 10.4F, 0.9F, 10.6F)
                        .texOffs(45, 32).addBox("plate", -1.0F, -10.2F, -5.25F, 2.0F, 2.0F, 0.5F)
                        // hair
                        .texOffs(114, 0).addBox("hair", -4.75F, -5.58F, 0.6F, 9.5F, 7.65F, 4.55F),
                PartPose.offset(0.0F, -12.0F, 0.0F));
        // The beard is its own part, hung in front of the lower skull, so the model can sway and
        // scale it separately from the head.
        head.addOrReplaceChild("beard",
                CubeListBuilder.create()
                        .texOffs(196, 20).addBox("beard_upper", -3.96F, -1.98F, -1.0F, 7.92F, 5.48F, 1.6F)
                        .texOffs(15, 32).addBox("beard_lower", -2.88F, 3.15F, -0.8F, 5.76F, 3.15F, 1.2F),
                PartPose.offset(0.0F, -1.0F, -3.9F));
        // Arms pivot at the shoulders, 7 units either side of centre and 10 above the body pivot.
        // Only the left arm carries the plank box, so the plank moves with that arm's walk swing.
        body.addOrReplaceChild("arm_left",
                CubeListBuilder.create()
                        // short worker sleeve
                        .texOffs(76, 20).addBox("sleeve", -2.0F, -2.0F, -2.0F, 4.0F, 4.6F, 4.0F)
                        // bare forearm
                        .texOffs(93, 20).addBox("forearm", -1.8F, 2.4F, -1.8F, 3.6F, 4.9F, 3.6F)
                        // hand
                        .texOffs(239, 20).addBox("hand", -1.68F, 7.2F, -1.68F, 3.36F, 2.6F, 3.36F)
                        // carried plank
                        .texOffs(144, 0).addBox("plank", -0.85F, 5.6F, -3.4F, 1.7F, 5.6F, 6.6F),
                PartPose.offset(7.0F, -10.0F, 0.0F));
        body.addOrReplaceChild("arm_right",
                CubeListBuilder.create()
                        .texOffs(109, 20).addBox("sleeve", -2.0F, -2.0F, -2.0F, 4.0F, 4.6F, 4.0F)
                        .texOffs(126, 20).addBox("forearm", -1.8F, 2.4F, -1.8F, 3.6F, 4.9F, 3.6F)
                        .texOffs(0, 32).addBox("hand", -1.68F, 7.2F, -1.68F, 3.36F, 2.6F, 3.36F),
                PartPose.offset(-7.0F, -10.0F, 0.0F));
        // Legs hang from y 16 on the root rather than under body, so body scaling doesn't stretch
        // them. The boot bottom at 5.2 + 2.8 = 8 puts the feet at 16 + 8 = 24, the model's ground
        // line.
        root.addOrReplaceChild("leg_left",
                CubeListBuilder.create()
                        // trousers
                        .texOffs(0, 20).addBox("trouser", -2.1F, -0.5F, -2.1F, 4.2F, 6.0F, 4.2F)
                        // boot
                        .texOffs(142, 20).addBox("boot", -2.4F, 5.2F, -3.0F, 4.8F, 2.8F, 5.4F),
                PartPose.offset(3.0F, 16.0F, 0.0F));
        root.addOrReplaceChild("leg_right",
                CubeListBuilder.create()
                        .texOffs(18, 20).addBox("trouser", -2.1F, -0.5F, -2.1F, 4.2F, 6.0F, 4.2F)
                        .texOffs(164, 20).addBox("boot", -2.4F, 5.2F, -3.0F, 4.8F, 2.8F, 5.4F),
                PartPose.offset(-3.0F, 16.0F, 0.0F));
        // The 256 by 256 texture size is required because texture offsets reach u 239 for the left
        // hand and u 205 for the skirt.
        return LayerDefinition.create(mesh, 256, 256);
    }

    public BuilderDwarfRenderer(EntityRendererProvider.Context ctx) {
        // ItemInHandLayer can attach here because DwarfTier3Model implements ArmedModel. 0.5 is
        // the shadow radius.
        super(ctx, new DwarfTier3Model<>(ctx.bakeLayer(BUILDER_STOUT_LAYER)), 0.5F);
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public BuilderDwarfRenderState createRenderState() {
        return new BuilderDwarfRenderState();
    }

    @Override
    public void extractRenderState(BuilderDwarfEntity entity, BuilderDwarfRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Fills the right and left hand item states after the base extraction, and ItemInHandLayer
        // draws from them. createBuilderLayer adds no helmet child. So a model running on that
        // geometry returns from setupAnim before the cap visibility and scaling that a builder
        // state would otherwise get.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTick);
    }

    @Override
    public Identifier getTextureLocation(BuilderDwarfRenderState state) {
        return TEXTURE;
    }
}
