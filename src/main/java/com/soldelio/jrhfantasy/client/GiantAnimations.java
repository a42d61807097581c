package com.soldelio.jrhfantasy.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Self-contained, pure animation math for the giants: a walk cycle, a step bob,
 * a relaxed idle, and the overhead-chop swing.
 * <p>
 * Every method is a stateless function of the inputs it is given, so it is
 * thread-safe and can be unit-tested with explicit inputs.
 * <p>
 * All amplitudes are in <b>radians of joint rotation</b>.
 */
public final class GiantAnimations {

    private GiantAnimations() {}

    // -----------------------------------------------------------------------
    // Walk cycle
    // -----------------------------------------------------------------------

    /** Default walk cadence, multiplied into the walk phase. */
    public static final float CADENCE_BASE = 0.45f;

    /** Stone Giant walk cadence. */
    public static final float CADENCE_STONE = 0.55f;

    /** Storm Giant walk cadence. */
    public static final float CADENCE_STORM = 0.38f;

    // -----------------------------------------------------------------------
    // Swing amplitudes
    // -----------------------------------------------------------------------

    /** Walk leg swing amplitude (rad). */
    public static final float WALK_LEG_AMPLITUDE = 1.55f;

    /** Walk arm counter-swing (rad). */
    public static final float WALK_ARM_AMPLITUDE = 1.05f;

    /** Step bob amplitude. */
    public static final float STEP_BOB_AMPLITUDE = 0.85f;

    /** Idle breath rate (rad per tick). */
    public static final float IDLE_BREATH_SPEED = 0.055f;

    /** Idle breath chest lift (rad scale) — quiet torso rise and fall. */
    public static final float IDLE_BREATH_AMPLITUDE = 0.05f;

    /** Idle arm-drift rate (rad per tick). */
    public static final float IDLE_ARM_DRIFT_SPEED = 0.038f;

    /** Idle arm-drift amplitude (rad). */
    public static final float IDLE_ARM_DRIFT = 0.075f;

    /** Overhead-chop peak raise of the arm (rad). */
    public static final float ATTACK_RAISE = 2.5f;

    /** Overhead-chop follow-through past rest (rad). */
    public static final float ATTACK_FOLLOW = 0.75f;

    /** Fraction of the swing spent raising the weapon before it crashes down. */
    public static final float ATTACK_RISE_PHASE = 0.3f;


    /**
     * Drives the giant's two legs and two arms from the entity's walk animation.
     * Call this <em>after</em> the humanoid base {@code setupAnim} so it cleanly
     * overrides the default walk swing.
     *
     * @param walkAnimationPos    vanilla walk phase accumulator
     * @param walkAnimationSpeed  vanilla walk speed
     * @param cadence             stride cadence (one of the cadence constants)
     */
    public static void applyWalk(ModelPart legRight, ModelPart legLeft,
                                 ModelPart armRight, ModelPart armLeft,
                                 float walkAnimationPos, float walkAnimationSpeed, float cadence) {
        // Cadence scales the vanilla walk accumulator, so a higher cadence gives faster strides.
        // For example, a position of 10 at CADENCE_BASE gives a phase of 4.5 rad.
        float phase = walkAnimationPos * cadence;
        float speed = walkAnimationSpeed;

        legRight.xRot = Mth.cos(phase) * WALK_LEG_AMPLITUDE * speed;
        // Offsetting by π puts the legs in opposite phase. At phase 0 and speed 1 the right leg is
        // at +1.55 and the left leg is at -1.55.
        legLeft.xRot  = Mth.cos(phase + (float) Math.PI) * WALK_LEG_AMPLITUDE * speed;

        // Counter-swing: each arm opposes its own-side leg.
        armRight.xRot = Mth.cos(phase + (float) Math.PI) * WALK_ARM_AMPLITUDE * speed;
        armLeft.xRot  = Mth.cos(phase) * WALK_ARM_AMPLITUDE * speed;
    }

    /**
     * Vertical body "step bob": |cos(phase)| scaled by the walk speed, peaking on
     * each footfall.
     */
    public static float stepBob(float walkAnimationPos, float walkAnimationSpeed, float cadence) {
        // |cos| repeats every π of phase, so the bob peaks twice per stride cycle, once for each
        // footfall. At phase 0 and speed 1 the lift is 0.85. It is 0 whenever the speed is 0.
        return STEP_BOB_AMPLITUDE * Math.abs(Mth.cos(walkAnimationPos * cadence)) * walkAnimationSpeed;
    }

    // -----------------------------------------------------------------------
    // Idle
    // -----------------------------------------------------------------------

    /**
     * A relaxed idle: a slow breath lift on the body and a gentle drift on the
     * arms. The motion is scaled out as {@code walkAnimationSpeed} climbs and
     * skipped entirely at full walk speed.
     */
    public static void applyIdle(ModelPart body, ModelPart armRight, ModelPart armLeft,
                                 float ageInTicks, float walkAnimationSpeed) {
        // Fade the ambient drift out as the giant starts walking, in as it settles.
        float standingStill = 1.0f - Math.min(walkAnimationSpeed, 1.0f);
        // A speed of 1 or more leaves nothing to scale, so the parts are not touched. A speed of
        // 0.4 scales every idle term by 0.6.
        if (standingStill <= 0.0f) return;

        // Whole-body breath on the body pitch.
        float breath = Mth.sin(ageInTicks * IDLE_BREATH_SPEED) * IDLE_BREATH_AMPLITUDE * standingStill;
        // This adds onto the current pitch instead of replacing it, so it layers on top of
        // whatever pose was already set this frame.
        body.xRot += breath;

        // Arms drift outward/inward in mirror on the roll axis.
        float breathArm = Mth.cos(ageInTicks * IDLE_ARM_DRIFT_SPEED) * IDLE_ARM_DRIFT * standingStill;
        armRight.zRot += -breathArm;
        armLeft.zRot  +=  breathArm;

        // Secondary, slower phase on the forward pitch, opposed between the arms.
        breathArm = Mth.sin(ageInTicks * IDLE_ARM_DRIFT_SPEED * 0.7f) * IDLE_ARM_DRIFT * 0.5f * standingStill;
        armRight.xRot += breathArm;
        armLeft.xRot  -= breathArm;
    }

    // -----------------------------------------------------------------------
    // Attack — overhead chop
    // -----------------------------------------------------------------------

    /**
     * Overhead-chop swing curve: rise-then-crash. Works on the humanoid
     * entity-model's arm axis ({@code xRot} negative pitches the arm overhead).
     *
     * @param arm         the arm to animate
     * @param attackTime  raw 0..1 swing progress from {@code setupAnim}
     * @param amplitude   peak raise in radians; {@link #ATTACK_RAISE} gives the unscaled curve
     */
    public static void applyOverheadChop(ModelPart arm, float attackTime, float amplitude) {
        // A zero or negative attackTime returns before zRot is zeroed, so any roll set elsewhere
        // survives.
        if (attackTime <= 0.0f) return; // no swing in progress: leave the arm untouched

        // Clamping caps progress at 1, so the curve ends at the ATTACK_FOLLOW pose however far
        // past 1 the input runs.
        float t = Mth.clamp(attackTime, 0.0f, 1.0f);

        //     rise   (t 0 → ATTACK_RISE_PHASE): -ATTACK_RAISE * (t / ATTACK_RISE_PHASE)
        //     crash  (apex → end):              eased from -ATTACK_RAISE to +ATTACK_FOLLOW
        float pitch;
        // The two branches meet at the apex. For example, t = 0.15 gives -1.25, t = 0.3 gives -2.5
        // on both sides, and t = 1 gives +0.75.
        if (t < ATTACK_RISE_PHASE) {
            float rise = t / ATTACK_RISE_PHASE;          // 0..1 raising overhead
            pitch = -rise * ATTACK_RAISE;
        } else {
            float crash = (t - ATTACK_RISE_PHASE) / (1.0f - ATTACK_RISE_PHASE); // 0..1 chopping down
            // Ease-in crash so the blow accelerates into the strike.
            float eased = crash * crash;
            // From apex (-ATTACK_RAISE) down through rest and past to the ATTACK_FOLLOW down-cut.
            pitch = -ATTACK_RAISE + eased * (ATTACK_RAISE + ATTACK_FOLLOW);
        }
        // This scales the whole curve, follow-through included. An amplitude of 1.25 halves it, so
        // the swing ends at +0.375 instead of +0.75.
        arm.xRot = pitch * (amplitude / ATTACK_RAISE);
        arm.zRot = 0.0f;
    }

    // -----------------------------------------------------------------------
    // Pound windup
    // -----------------------------------------------------------------------

    /**
     * Normalized windup progress (0→1) given the remaining windup ticks and the
     * total windup length. A non-positive total counts as complete.
     */
    public static float windupProgress(int windupTicks, int totalWindupTicks) {
        // A non-positive total would divide by zero, so it counts as complete.
        if (totalWindupTicks <= 0) return 1.0f;
        // Ticks count down to zero. With 15 of 20 left the result is 0.25. A remaining count above
        // the total clamps to 0, and a negative count clamps to 1.
        return Mth.clamp(1.0f - (float) windupTicks / totalWindupTicks, 0f, 1f);
    }

    /** Smoothstep ease-in/out for 0..1 input. */
    public static float easeInOut(float t) {
        float x = Mth.clamp(t, 0f, 1f);
        // The curve has a flat slope at both ends. An input of 0.25 gives 0.15625 and 0.5 gives
        // 0.5.
        return x * x * (3f - 2f * x);
    }

    /** Quadratic ease-in (slow start, fast finish). */
    public static float easeIn(float t) {
        float x = Mth.clamp(t, 0f, 1f);
        // An input of 0.5 gives 0.25, so half the time covers only a quarter of the travel.
        return x * x;
    }

    /** Sine trembling oscillation (deterministic from age). */
    public static float tremble(float ageInTicks, float amplitude) {
        // Age times 1.7 rad gives a fast shake with a period of about 3.7 ticks. The same age
        // always gives the same offset.
        return Mth.sin(ageInTicks * 1.7f) * amplitude;
    }

}
