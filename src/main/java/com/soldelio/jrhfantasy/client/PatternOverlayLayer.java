package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.variant.CoatPattern;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Draws the coat-pattern stack: the primary and secondary patterns in submit
 * order 1 and 2, then the marks from the mark bitmask in order 3.
 */
public class PatternOverlayLayer extends RenderLayer<FantasyHorseRenderState, FantasyHorseModel> {

    /**
     * One cutout type per overlay pattern. The solid patterns have no overlay.
     */
    private static final EnumMap<CoatPattern, RenderType> TYPES = new EnumMap<>(CoatPattern.class);

    static {
        // patternId indexes VALUES below, so reordering the constants changes which pattern a
        // stored id selects.
        for (CoatPattern pattern : CoatPattern.VALUES) {
            // Solid patterns get no entry, so TYPES.get returns null for them and submit draws
            // nothing for that slot.
            if (pattern == CoatPattern.SOLID || pattern == CoatPattern.SOLID_FLAME) continue;
            // Locale.ROOT keeps the lowercased enum name the same under every system locale, so
            // the texture path does not vary.
            TYPES.put(pattern, RenderTypes.entityCutout(Identifier.fromNamespaceAndPath("jrhfantasy",
                    "textures/entity/pattern/" + pattern.name().toLowerCase(Locale.ROOT) + ".png")));
        }
    }

    /** Debug: count of overlay draws submitted. */
    public static final AtomicInteger SUBMISSIONS = new AtomicInteger();

    public PatternOverlayLayer(RenderLayerParent<FantasyHorseRenderState, FantasyHorseModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight,
                       FantasyHorseRenderState state, float yRot, float xRot) {
        // Primary pattern draws above the base coat; out-of-range ids fall back to the first pattern.
        CoatPattern primary = CoatPattern.VALUES[(state.patternId & 0xFF) < CoatPattern.VALUES.length
                ? (state.patternId & 0xFF) : 0];
        // The & 0xFF reads the id as an unsigned byte, so a stored -1 becomes 255. If that is past
        // the enum, it falls back to index 0.
        RenderType primaryType = TYPES.get(primary);
        if (primaryType != null) {
            // Overlays are tinted with outlineColor, not with a part tint.
            collector.order(1).submitModel(getParentModel(), state, poseStack, primaryType,
                    packedLight, OverlayTexture.NO_OVERLAY, state.outlineColor);
            // This counts only draws actually submitted, never skipped solid patterns.
            SUBMISSIONS.incrementAndGet();
        }
        // Secondary pattern draws one layer higher than primary, skipped when it repeats the primary.
        CoatPattern secondary = CoatPattern.VALUES[(state.pattern2Id & 0xFF) < CoatPattern.VALUES.length
                ? (state.pattern2Id & 0xFF) : 0];
        // Equality is checked after the fallback, so two out-of-range ids both resolve to index 0
        // and the secondary is skipped.
        RenderType secondaryType = secondary != primary ? TYPES.get(secondary) : null;
        if (secondaryType != null) {
            collector.order(2).submitModel(getParentModel(), state, poseStack, secondaryType,
                    packedLight, OverlayTexture.NO_OVERLAY, state.outlineColor);
            SUBMISSIONS.incrementAndGet();
        }
        // Marks draw above both patterns.
        int mask = state.markMask;
        // No mark bits set means nothing more to draw.
        if (mask == 0) return;
        for (CoatPattern.Mark mark : CoatPattern.Mark.VALUES) {
            // Each mark tests its own bit, so several marks can draw, all at order 3 and in
            // Mark.VALUES order.
            if ((mask & mark.bit()) == 0) continue;
            // A mark whose overlay is a solid pattern has no render type and is skipped.
            RenderType markType = TYPES.get(mark.overlay);
            if (markType != null) {
                collector.order(3).submitModel(getParentModel(), state, poseStack, markType,
                        packedLight, OverlayTexture.NO_OVERLAY, state.outlineColor);
                SUBMISSIONS.incrementAndGet();
            }
        }
    }
}
