/*
 * Renders every fantasy horse kind with one shared coat texture, tinted per entity, on an adult or
 * baby model. Each frame, extractRenderState runs the vanilla horse extraction and then copies
 * this mod's visual flags, chest choice, flight state and unpacked variant data onto a
 * FantasyHorseRenderState. The renderer and the layers added in the constructor all receive that
 * state. getModelTint hands the coat colour to the model as its tint. elevate is a pure colour
 * function that turns a coat into the Elevated Mule's frosted cast.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.AbstractFantasyHorse;
import com.soldelio.jrhfantasy.entity.DonkicornasusEntity;
import com.soldelio.jrhfantasy.entity.ElevatedMuleEntity;
import com.soldelio.jrhfantasy.entity.FantasyHorseVisuals;
import com.soldelio.jrhfantasy.entity.variant.HorseVariant;
import com.soldelio.jrhfantasy.entity.variant.VariantHolder;

import net.minecraft.client.model.animal.equine.EquineSaddleModel;
import net.minecraft.client.model.animal.equine.HorseModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.AbstractHorseRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.SimpleEquipmentLayer;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.equine.AbstractChestedHorse;
import net.minecraft.world.entity.animal.equine.AbstractHorse;

/**
 * Draws the full horse family via one model with per-kind layer toggles
 * (controlled by {@link FantasyHorseRenderState} fields).
 */
public class FantasyHorseRenderer extends AbstractHorseRenderer<AbstractHorse, FantasyHorseRenderState, FantasyHorseModel> {

    /**
     * Baked for the baby model that the constructor passes to the superclass.
     */
    public static final ModelLayerLocation LAYER_BABY = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "fantasy_horse_baby"), "main");
    public static final ModelLayerLocation LAYER_DONKEY_CHEST = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "fantasy_horse"), "donkey_chest");

    public static final ModelLayerLocation LAYER_SADDLE = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "fantasy_horse"), "saddle");
    public static final ModelLayerLocation LAYER_ARMOR = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "fantasy_horse"), "armor");
    /**
     * Baked for the adult model, the first model passed to the superclass.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "fantasy_horse"), "main");
    /**
     * The only coat texture for every horse; breed colour comes from the tint, not from separate
     * textures.
     */
    private static final Identifier COAT = Identifier.fromNamespaceAndPath("jrhfantasy",
            "textures/entity/coat.png");

    public FantasyHorseRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new FantasyHorseModel(ctx.bakeLayer(LAYER)),
                new FantasyHorseModel(ctx.bakeLayer(LAYER_BABY)));
        // Saddle and armor use vanilla's equipment layers; the pattern, tint
        // and effect layers follow, in the order they draw.
        this.addLayer(new SimpleEquipmentLayer<>(this, ctx.getEquipmentRenderer(),
                EquipmentClientInfo.LayerType.HORSE_BODY, s -> s.bodyArmorItem,
                new HorseModel(ctx.bakeLayer(LAYER_ARMOR)), null, 2));
        this.addLayer(new SimpleEquipmentLayer<>(this, ctx.getEquipmentRenderer(),
                EquipmentClientInfo.LayerType.HORSE_SADDLE, s -> s.saddle,
                new EquineSaddleModel(ctx.bakeLayer(LAYER_SADDLE)), null, 2));
        this.addLayer(new PatternOverlayLayer(this));
        this.addLayer(new PartTintLayer(this));
        this.addLayer(new NightmareFlameLayer(this));
        // Dedicated chest model for the Donkicornasus and Elevated Mule.
        this.addLayer(new DonkicornasusChestLayer(this,
                new DonkicornasusChestModel(ctx.bakeLayer(LAYER_DONKEY_CHEST))));
        // Added last, so the eyes draw over the other layers.
        this.addLayer(new HorseEyeLayer(this));
    }

    @Override
    public FantasyHorseRenderState createRenderState() {
        return new FantasyHorseRenderState();
    }

    @Override
    public void extractRenderState(AbstractHorse entity, FantasyHorseRenderState state, float partialTick) {
        // Runs first so the vanilla fields, including saddle and body armor, are filled before the
        // mod-specific fields below are written.
        super.extractRenderState(entity, state, partialTick);
        if (entity instanceof FantasyHorseVisuals v) {
            state.hasHorn = v.showHorn();
            state.hasWings = v.showWings();
            state.isNightmare = v.showFlame();
            state.hasMuleHead = v.showMuleHead();
        }
        // Wings flap only while flying and climbing.
        state.flying = (entity instanceof AbstractFantasyHorse fh && fh.isFlying());
        // Vertical speed must exceed 0.02 blocks per tick. For example, a flying horse rising at
        // 0.05 flaps, while one hovering at 0 or sinking does not.
        state.flapping = state.flying && entity.getDeltaMovement().y > 0.02;
        // The Elevated Mule never draws the vanilla chest.
        state.hasChest = entity instanceof AbstractChestedHorse ch && ch.hasChest()
                && !(entity instanceof ElevatedMuleEntity);
        // Set if either the Donkicornasus or the Elevated Mule check reports a drawn chest. This
        // routes those two to the dedicated chest layer instead of hasChest.
        state.donkicornasusChest = DonkicornasusEntity.chestDrawn(entity)
                || ElevatedMuleEntity.chestDrawn(entity);

        if (entity instanceof VariantHolder vh) {
            int packed = vh.getVariantData();
            int coat = HorseVariant.color(packed).argb;
            // The Elevated Mule gets a lighter, bluer cast of the breed coat.
            state.coatColor = entity instanceof ElevatedMuleEntity ? elevate(coat) : coat;
            // The pattern id is read directly from bits 8 to 15 of the packed value. For example,
            // packed 0x0305 gives pattern 3. The other fields go through HorseVariant helpers.
            state.patternId = (packed >> 8) & 0xff;
            state.pattern2Id = HorseVariant.pattern2(packed).ordinal();
            state.markMask = HorseVariant.marks(packed);
            state.hornTint = HorseVariant.horn(packed).argb;
            state.wingTint = HorseVariant.wing(packed).argb;
        }
        // Always the shared coat texture, matching getTextureLocation.
        state.texture = COAT;
    }

    @Override
    protected int getModelTint(FantasyHorseRenderState state) {
        // The breed colour is applied as the model tint, so the single coat texture takes on each
        // horse's colour.
        return state.coatColor;
    }

    @Override
    public Identifier getTextureLocation(FantasyHorseRenderState state) {
        return COAT;
    }

    // Frosted-blue coat: channels mixed toward blue, pulled partly toward
    // their luminance, then lifted toward white.
    public static int elevate(int argb) {
        // The unsigned shift keeps the alpha byte whole. The final pack puts it back unchanged.
        int a = (argb >>> 24) & 0xff;
        int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        // Worked example: pure blue (r 0, g 0, b 255) mixes to 76, 35, 178. Pulling toward
        // luminance 54.04 gives 68, 41, 134. The lift toward white gives 105, 83, 158.
        int nr = (int) (r * 0.62f + b * 0.30f);
        int ng = (int) (g * 0.48f + b * 0.14f);
        // Blue can overshoot here. White input gives nb = 255 × 1.25, truncated to 318. The final
        // Math.min clamps it. Channels never go negative, since every weight is positive.
        int nb = (int) (b * 0.70f + r * 0.55f);
        float lum = 0.2126f * nr + 0.7152f * ng + 0.0722f * nb;
        nr = (int) (nr + (lum - nr) * 0.35f);
        ng = (int) (ng + (lum - ng) * 0.35f);
        nb = (int) (nb + (lum - nb) * 0.35f);
        nr = (int) (nr + (255 - nr) * 0.2f);
        ng = (int) (ng + (255 - ng) * 0.2f);
        nb = (int) (nb + (255 - nb) * 0.2f);
        // Each channel is capped at 255 before it is shifted into place, so an overshoot cannot
        // carry into the neighbouring byte.
        return (a << 24) | (Math.min(255, nr) << 16) | (Math.min(255, ng) << 8) | Math.min(255, nb);
    }

}
