package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.client.r0.CreatureLayers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/**
 * Lich body. Head and arms hang off the torso, and four skirt lobes hang off the root, so the
 * skirt doesn't follow the torso lean.
 */
public class LichModel extends EntityModel<LichRenderState> {

	/** Reference heights of the model: feet, hip and top. */
	public static final float FEET_Y = 24f;
	/**
	 * Model space Y grows downward, so TOP_Y is negative. Feet at 24 to top at -8 is a 32-unit
	 * span.
	 */
	public static final float HIP_Y  = 12f;
	public static final float TOP_Y  = -8f;

	/** Degrees → radians for head look. */
	private static final float DEG_TO_RAD = Mth.DEG_TO_RAD;

	/** Outward flare on each skirt cloth lobe (~8.6°). Pushes the skirt to silhouette as a dress. */
	private static final float SKIRT_FLARE = 0.15f;
	/** Z-axis outward droop of each arm (~4.6°). */
	private static final float ARM_DROOP = 0.08f;
	/** Walk-cycle arm swing amplitude in radians (~32°). Skeletal arms swing, robes do not. */
	private static final float WALK_ARM_SWING = 0.55f;
	/** Idle float/breath cycle frequency in rad/tick (~7s period). */
	private static final float IDLE_SPEED = 0.045f;
	/** Idle arm sway amplitude in radians added on top of the ARM_DROOP base. Makes idle read as breathing rather than statue. */
	private static final float IDLE_ARM_SWAY = 0.10f;
	/** Idle torso lean amplitude in radians. Subtle — just enough to break the still-banner read. */
	private static final float IDLE_LEAN = 0.035f;
	/** Idle skirt cloth-flare sway. Phase-offset from the torso bob so skirt and torso don't move in lockstep. */
	private static final float IDLE_SKIRT_SWAY = 0.045f;
	/** Quarter-cycle phase offset between torso-bob and skirt-sway (Math.PI / 2). */
	private static final float QUARTER_PHASE = (float)(Math.PI / 2.0);

	/** The torso carries head / right_arm / left_arm. */
	private final ModelPart torso;
	private final ModelPart head;
	private final ModelPart rightArm;
	private final ModelPart leftArm;
	/** Skirt cloth lobes. */
	private final ModelPart skirtFront;
	private final ModelPart skirtBack;
	private final ModelPart skirtRight;
	private final ModelPart skirtLeft;

	public LichModel(ModelPart root) {
		super(root);
		this.torso    = root.getChild("torso");
		// Head and arms are children of torso, so the torso lean also tilts them.
		this.head     = this.torso.getChild("head");
		this.rightArm = this.torso.getChild("right_arm");
		this.leftArm  = this.torso.getChild("left_arm");
		this.skirtFront = root.getChild("skirt_front");
		this.skirtBack  = root.getChild("skirt_back");
		this.skirtRight = root.getChild("skirt_right");
		this.skirtLeft  = root.getChild("skirt_left");
	}

	public static LayerDefinition createBodyLayer() {
		return CreatureLayers.lich();
	}

	@Override
	public void setupAnim(LichRenderState state) {
		// Every rotation below is assigned, not added to, so no value builds up across frames.
		super.setupAnim(state);

		// Head look — head yaw / pitch (degrees) converted to radians.
		this.head.yRot = state.yRot * DEG_TO_RAD;
		this.head.xRot = state.xRot * DEG_TO_RAD;

		// Walk cycle drives arm swing, scaled by the current walk speed (zero when still).
		float walkPos = state.walkAnimationPos;
		// Capping speed at 1 caps the arm swing at WALK_ARM_SWING, 0.55 rad.
		float walkSpeed = Math.min(state.walkAnimationSpeed, 1.0f);

		// Idle: a single ageInTicks-driven float-bob, applied whether walking or not.
		float idleBob  = Mth.sin(state.ageInTicks * IDLE_SPEED);
		// sin(x - π/2) = -cos(x), so the skirt runs a quarter cycle behind the bob. The period is
		// 2π / 0.045 ≈ 140 ticks, about 7 s at 20 ticks per second.
		float idleSkirt = Mth.sin(state.ageInTicks * IDLE_SPEED - QUARTER_PHASE) * IDLE_SKIRT_SWAY;

		// The + π puts the right arm half a cycle from the left. At full speed with walkPos 0:
		// right = -0.55, left = +0.55.
		float armSwingR = Mth.cos(walkPos * 0.6662f + Mth.PI) * WALK_ARM_SWING * walkSpeed;
		float armSwingL = Mth.cos(walkPos * 0.6662f)          * WALK_ARM_SWING * walkSpeed;

		this.rightArm.xRot = armSwingR;
		this.leftArm.xRot  = armSwingL;

		// Z: a constant outward droop plus a small additive sway from the idle cycle.
		this.rightArm.zRot =  ARM_DROOP  + idleBob * IDLE_ARM_SWAY;
		this.leftArm.zRot  = -ARM_DROOP  - idleBob * IDLE_ARM_SWAY;

		// Torso: a subtle forward-lean off the idle cycle.
		this.torso.xRot = idleBob * IDLE_LEAN;

		// Skirt: each lobe is flared by SKIRT_FLARE plus a phase-offset idle wave.
		// Front/back flare on X, left/right on Z.
		this.skirtFront.xRot = -SKIRT_FLARE + idleSkirt;
		this.skirtBack.xRot  =  SKIRT_FLARE + idleSkirt;
		this.skirtRight.zRot =  SKIRT_FLARE + idleSkirt;
		this.skirtLeft.zRot  = -SKIRT_FLARE + idleSkirt;
	}
}
