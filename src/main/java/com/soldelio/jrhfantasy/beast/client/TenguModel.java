package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/**
 * The Tengu: a winged biped whose worn gear depends on its {@link Role}.
 *
 * <p>Every {@link ModelPart} handle is obtained by <em>name</em> from the {@link #rigSpec()}
 * that also builds the real mesh.
 */
public class TenguModel extends BeastRig {

    /** Standing height in blocks. */
    public static final float MODEL_HEIGHT_BLOCKS = 1.844f;

    /**
     * One wing beat every 2π / 0.3 ≈ 21 ticks.
     */
    private static final float BEAT_RATE = 0.3f;
    /**
     * The share of full wing strength kept while standing still.
     */
    private static final float IDLE_FRACTION = 0.35f;
    private static final float WING_FOLD = -0.2f;

    private final ModelPart body;
    private final ModelPart brow;
    private final ModelPart armLeft;
    private final ModelPart armRight;
    private final ModelPart legLeft;
    private final ModelPart legRight;
    private final ModelPart wingUpperLeft;
    private final ModelPart wingUpperRight;

    // Role gear, each set toggled whole so a role reads as a costume, not a colour.
    private final ModelPart[] guardGear = {part("helmet"), part("gorget"), part("pauldron_left"), part("pauldron_right")};
    /**
     * Field initializers run right after super(root, rigSpec()) returns, so part(...) can already
     * resolve names here.
     */
    private final ModelPart[] tradeGear = {part("satchel"), part("strap")};
    private final ModelPart[] packGear = {part("pack"), part("bell")};

    public TenguModel(ModelPart root) {
        super(root, rigSpec());
        this.body = part("body");
        this.brow = part("brow");
        this.armLeft = part("arm_left");
        this.armRight = part("arm_right");
        this.legLeft = part("leg_left");
        this.legRight = part("leg_right");
        this.wingUpperLeft = part("wing_upper_left");
        this.wingUpperRight = part("wing_upper_right");
    }

    /** The single source of truth for this rig — texture size, hierarchy, every box. */
    public static RigSpec rigSpec() {
        return BeastRigSpecs.tengu();
    }

    /** A Tengu's role, which toggles what it is wearing. One model, several wardrobes. */
    public enum Role {
        /** No gear. */
        NORMAL,
        /** Helmet, gorget, pauldrons. */
        GUARD,
        /** Satchel and strap. */
        TRADESFOLK,
        /** Pack and bell. */
        UNDEFINED_TRADER
    }

    /** The Tengu's baked layer, so its parts are reachable by name. */
    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    private static void setVisible(ModelPart[] parts, boolean visible) {
        for (ModelPart part : parts) {
            part.visible = visible;
        }
    }

    @Override
    protected ModelPart head() {
        // The brow part serves as this rig's head.
        return brow;
    }

    @Override
    protected ModelPart armLeft() {
        return armLeft;
    }

    @Override
    protected ModelPart armRight() {
        return armRight;
    }

    @Override
    protected ModelPart legLeft() {
        return legLeft;
    }

    @Override
    protected ModelPart legRight() {
        return legRight;
    }

    @Override
    protected float limbSwingAmplitude() {
        return 0.7f;
    }

    @Override
    public void setupAnim(BeastRenderState state) {
        super.setupAnim(state);

        // A missing role is treated as NORMAL, which hides every gear set.
        Role role = state.tenguRole == null ? Role.NORMAL : state.tenguRole;
        // All three sets are written every frame. The one model instance draws every Tengu, so a
        // skipped set would keep the previous entity's gear.
        setVisible(guardGear, role == Role.GUARD);
        setVisible(tradeGear, role == Role.TRADESFOLK);
        setVisible(packGear, role == Role.UNDEFINED_TRADER);

        // The upper wings beat mirrored about their fold angle; the beat strengthens with
        // walking speed but never stops entirely.
        float beat = state.ageInTicks * BEAT_RATE;
        // forward lies in [0.35, 1.0] for non-negative speed. Speed 0 gives 0.35, speed 0.2 gives
        // 0.65, and any speed from about 0.434 up gives 1.0.
        float forward = IDLE_FRACTION + Math.min(1.0f - IDLE_FRACTION, state.walkAnimationSpeed * 1.5f);
        float sweep = Mth.sin(beat) * forward;
        // The swing is ±0.8 × forward around the fold: ±0.28 rad idle, ±0.8 rad at full speed. The
        // right wing is the exact negation.
        wingUpperLeft.zRot = WING_FOLD + sweep * 0.8f;
        wingUpperRight.zRot = -WING_FOLD - sweep * 0.8f;

        // The body bobs at half the wing rate, even standing still.
        body.y = 14.0f + Mth.sin(beat * 0.5f) * forward * 0.6f;
    }
}
