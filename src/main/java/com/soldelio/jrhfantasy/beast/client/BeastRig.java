package com.soldelio.jrhfantasy.beast.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * A beast model whose geometry comes from a {@link RigSpec} and whose parts are looked up by
 * name. Every declared part is resolved against the baked mesh up front, and a part that is
 * missing from the bake or baked with zero cubes fails the load.
 */
public abstract class BeastRig extends EntityModel<BeastRenderState> {
    private final RigSpec spec;
    /**
     * Filled only while the constructor runs; part() afterwards only reads it.
     */
    private final Map<String, ModelPart> resolved = new HashMap<>();

    /**
     * Subclass field initializers run after this constructor returns, so their part() calls find
     * every part already resolved.
     */
    protected BeastRig(ModelPart root, RigSpec spec) {
        super(root);
        this.spec = spec;
        // Resolve every part up front so a malformed layer fails at construction.
        for (String name : spec.partNames()) {
            resolveCached(name);
        }
    }

    public final RigSpec spec() {
        return spec;
    }

    /**
     * Returns a resolved part by name; a name the spec does not declare throws.
     */
    protected final ModelPart part(String name) {
        ModelPart part = resolved.get(name);
        // Never resolves lazily; any name not cached by the constructor throws.
        if (part == null) {
            throw new IllegalArgumentException("rig '" + spec.rigName() + "' was asked for part '"
                    + name + "', which it does not declare. Declared parts: " + spec.partNames());
        }
        return part;
    }

    private ModelPart resolveCached(String name) {
        // Parts shared as a parent by several children are looked up once.
        ModelPart cached = resolved.get(name);
        if (cached != null) {
            return cached;
        }
        ModelPart part = resolve(name);
        resolved.put(name, part);
        return part;
    }

    /**
     * Finds the part in the baked mesh under its declared parent, checking that it exists and
     * has cubes.
     */
    private ModelPart resolve(String name) {
        if (!spec.declares(name)) {
            throw new IllegalArgumentException("rig '" + spec.rigName() + "' cannot resolve undeclared part '"
                    + name + "'. Declared parts: " + spec.partNames());
        }
        String parentName = spec.get(name).parent();
        // A null parent means the part hangs off the root; every parent chain has to end at one,
        // since each parent is resolved before the child is cached.
        ModelPart parent = parentName == null ? root() : resolveCached(parentName);
        if (!parent.hasChild(name)) {
            throw new IllegalStateException("rig '" + spec.rigName() + "' declares part '" + name
                    + "' at path " + spec.pathTo(name) + ", but the BAKED mesh has no such child under '"
                    + (parentName == null ? "<root>" : parentName) + "'. The spec and the bake disagree.");
        }
        ModelPart part = parent.getChild(name);
        // A part that bakes with no cubes fails the load rather than animating unseen.
        if (part.isEmpty()) {
            throw new IllegalStateException("rig '" + spec.rigName() + "' declares part '" + name
                    + "' but it baked with ZERO CUBES -- it would render no pixels while the animation "
                    + "moved it. A rig must not declare a part it cannot paint.");
        }
        return part;
    }

    /** Left arm; swings in phase with the right leg. */
    protected abstract ModelPart armLeft();

    /** Right arm; swings in phase with the left leg. */
    protected abstract ModelPart armRight();

    /** Leg on the left (swings out of phase with the right leg). */
    protected abstract ModelPart legLeft();

    /** Leg on the right (swings out of phase with the left leg). */
    protected abstract ModelPart legRight();

    /** Head part, for yaw/pitch. */
    protected abstract ModelPart head();

    /**
     * Limb swing amplitude, multiplied by walk speed.
     */
    protected abstract float limbSwingAmplitude();

    /**
     * Head look plus the shared walk swing; the arms swing at 0.7 of the legs.
     */
    @Override
    public void setupAnim(BeastRenderState state) {
        super.setupAnim(state);
        // Head angles are assigned, not added, and converted from degrees.
        head().yRot = state.yRot * Mth.DEG_TO_RAD;
        head().xRot = state.xRot * Mth.DEG_TO_RAD;
        float pos = state.walkAnimationPos;
        // Caps speed at 1, so sprinting never swings the limbs past the amplitude.
        float speed = Math.min(state.walkAnimationSpeed, 1.0f);
        float amp = limbSwingAmplitude() * speed;
        // The legs are π apart; each arm swings opposite its same-side leg at 0.7 of its
        // amplitude, e.g. amp 0.5 gives legs ±0.5 rad and arms ±0.35 rad.
        legRight().xRot += Mth.cos(pos * 0.6662f) * amp;
        legLeft().xRot += Mth.cos(pos * 0.6662f + Mth.PI) * amp;
        armRight().xRot += Mth.cos(pos * 0.6662f + Mth.PI) * amp * 0.7f;
        armLeft().xRot += Mth.cos(pos * 0.6662f) * amp * 0.7f;
    }
}
