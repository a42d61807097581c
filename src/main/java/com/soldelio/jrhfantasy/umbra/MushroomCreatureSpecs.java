/*
 * Defines four fixed model layouts for the mushroom forest's creatures, each a
 * CavernCreatureSpecs.Spec built from an id string, two ints and an ordered array of Box entries.
 * Each Box holds a name, a parent name or null, twelve floats and two ints. A child box is named
 * as its parent plus "__" and a suffix, such as "head__cap" under "head". Every parent appears
 * earlier in its array than its children, and child boxes start with three zero floats. In every
 * box the last three floats are zero, and the last two ints stay below the spec's two ints.
 */
package com.soldelio.jrhfantasy.umbra;

/** Model box layouts for the mushroom forest's creatures, built on the CavernCreatureSpecs Spec/Box types. */
public final class MushroomCreatureSpecs {

	/**
	 * Only constants live here, so the private constructor stops any instance from being made. The
	 * four specs and their Box arrays are built once, when the class is first loaded. Paired parts
	 * such as leg_0 and leg_1, or arm_0 and arm_1, differ only in the sign of their first float
	 * and in their last two ints.
	 */
	private MushroomCreatureSpecs() {}

	/** Glowmoss grazer: a four-legged grazer with a moss mat on its back and a small glowcap on its head. */
	public static final CavernCreatureSpecs.Spec GLOWMOSS_GRAZER = new CavernCreatureSpecs.Spec("glowmoss_grazer", 128, 64, new CavernCreatureSpecs.Box[]{
		new CavernCreatureSpecs.Box("leg_0", null, -3.0F, 15.0F, -5.0F, -1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F, 0.0F, 0.0F, 0.0F, 0, 0),
		new CavernCreatureSpecs.Box("leg_1", null, 3.0F, 15.0F, -5.0F, -1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F, 0.0F, 0.0F, 0.0F, 12, 0),
		new CavernCreatureSpecs.Box("leg_2", null, -3.0F, 15.0F, 5.0F, -1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F, 0.0F, 0.0F, 0.0F, 24, 0),
		new CavernCreatureSpecs.Box("leg_3", null, 3.0F, 15.0F, 5.0F, -1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F, 0.0F, 0.0F, 0.0F, 36, 0),
		new CavernCreatureSpecs.Box("body", null, 0.0F, 15.0F, 0.0F, -5.0F, -9.0F, -8.0F, 10.0F, 9.0F, 16.0F, 0.0F, 0.0F, 0.0F, 48, 0),
		new CavernCreatureSpecs.Box("body__moss", "body", 0.0F, 0.0F, 0.0F, -5.5F, -10.0F, -7.0F, 11.0F, 2.0F, 14.0F, 0.0F, 0.0F, 0.0F, 0, 25),
		new CavernCreatureSpecs.Box("head", null, 0.0F, 9.0F, -8.0F, -3.0F, -4.0F, -6.0F, 6.0F, 6.0F, 6.0F, 0.0F, 0.0F, 0.0F, 50, 25),
		new CavernCreatureSpecs.Box("head__glowcap", "head", 0.0F, 0.0F, 0.0F, -2.0F, -6.0F, -4.0F, 4.0F, 2.0F, 4.0F, 0.0F, 0.0F, 0.0F, 74, 25)});

	/** Glow moth: an upright body and two broad wings (the arm parts, so they beat as it moves). */
	public static final CavernCreatureSpecs.Spec GLOW_MOTH = new CavernCreatureSpecs.Spec("glow_moth", 64, 32, new CavernCreatureSpecs.Box[]{
		new CavernCreatureSpecs.Box("body", null, 0.0F, 14.0F, 0.0F, -1.5F, -6.0F, -1.5F, 3.0F, 8.0F, 3.0F, 0.0F, 0.0F, 0.0F, 0, 0),
		new CavernCreatureSpecs.Box("head", null, 0.0F, 8.0F, 0.0F, -1.5F, -3.0F, -1.5F, 3.0F, 3.0F, 3.0F, 0.0F, 0.0F, 0.0F, 12, 0),
		new CavernCreatureSpecs.Box("head__antenna_l", "head", 0.0F, 0.0F, 0.0F, -1.5F, -6.0F, -0.5F, 0.5F, 3.0F, 0.5F, 0.0F, 0.0F, 0.0F, 24, 0),
		new CavernCreatureSpecs.Box("head__antenna_r", "head", 0.0F, 0.0F, 0.0F, 1.0F, -6.0F, -0.5F, 0.5F, 3.0F, 0.5F, 0.0F, 0.0F, 0.0F, 26, 0),
		new CavernCreatureSpecs.Box("arm_0", null, -1.5F, 9.0F, 0.0F, -7.0F, 0.0F, 0.0F, 7.0F, 8.0F, 0.5F, 0.0F, 0.0F, 0.0F, 28, 0),
		new CavernCreatureSpecs.Box("arm_1", null, 1.5F, 9.0F, 0.0F, 0.0F, 0.0F, 0.0F, 7.0F, 8.0F, 0.5F, 0.0F, 0.0F, 0.0F, 43, 0)});

	/** Capfolk: a small mushroom person under a broad cap. */
	public static final CavernCreatureSpecs.Spec CAPFOLK = new CavernCreatureSpecs.Spec("capfolk", 64, 64, new CavernCreatureSpecs.Box[]{
		new CavernCreatureSpecs.Box("leg_0", null, -1.5F, 18.0F, 0.0F, -1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F, 0.0F, 0.0F, 0.0F, 0, 0),
		new CavernCreatureSpecs.Box("leg_1", null, 1.5F, 18.0F, 0.0F, -1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F, 0.0F, 0.0F, 0.0F, 12, 0),
		new CavernCreatureSpecs.Box("body", null, 0.0F, 18.0F, 0.0F, -3.0F, -8.0F, -2.5F, 6.0F, 8.0F, 5.0F, 0.0F, 0.0F, 0.0F, 24, 0),
		new CavernCreatureSpecs.Box("head", null, 0.0F, 10.0F, 0.0F, -3.0F, -5.0F, -3.0F, 6.0F, 5.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0, 13),
		new CavernCreatureSpecs.Box("head__cap", "head", 0.0F, 0.0F, 0.0F, -6.0F, -9.0F, -6.0F, 12.0F, 4.0F, 12.0F, 0.0F, 0.0F, 0.0F, 0, 24),
		new CavernCreatureSpecs.Box("arm_0", null, -3.0F, 11.0F, 0.0F, -2.0F, 0.0F, -1.0F, 2.0F, 7.0F, 2.0F, 0.0F, 0.0F, 0.0F, 48, 24),
		new CavernCreatureSpecs.Box("arm_1", null, 3.0F, 11.0F, 0.0F, 0.0F, 0.0F, -1.0F, 2.0F, 7.0F, 2.0F, 0.0F, 0.0F, 0.0F, 56, 24)});

	/** Moss warden: the village guard, a big moss-backed brute with a cap. */
	public static final CavernCreatureSpecs.Spec MOSS_WARDEN = new CavernCreatureSpecs.Spec("moss_warden", 128, 128, new CavernCreatureSpecs.Box[]{
		new CavernCreatureSpecs.Box("leg_0", null, -4.0F, 10.0F, 0.0F, -3.0F, 0.0F, -3.0F, 6.0F, 14.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0, 0),
		new CavernCreatureSpecs.Box("leg_1", null, 4.0F, 10.0F, 0.0F, -3.0F, 0.0F, -3.0F, 6.0F, 14.0F, 6.0F, 0.0F, 0.0F, 0.0F, 24, 0),
		new CavernCreatureSpecs.Box("body", null, 0.0F, 10.0F, 0.0F, -9.0F, -18.0F, -5.0F, 18.0F, 18.0F, 10.0F, 0.0F, 0.0F, 0.0F, 48, 0),
		new CavernCreatureSpecs.Box("body__moss", "body", 0.0F, 0.0F, 0.0F, -9.5F, -19.0F, -5.5F, 19.0F, 4.0F, 11.0F, 0.0F, 0.0F, 0.0F, 0, 28),
		new CavernCreatureSpecs.Box("head", null, 0.0F, -8.0F, -1.0F, -4.0F, -6.0F, -4.0F, 8.0F, 6.0F, 8.0F, 0.0F, 0.0F, 0.0F, 60, 28),
		new CavernCreatureSpecs.Box("head__cap", "head", 0.0F, 0.0F, 0.0F, -6.0F, -9.0F, -6.0F, 12.0F, 3.0F, 12.0F, 0.0F, 0.0F, 0.0F, 0, 43),
		new CavernCreatureSpecs.Box("arm_0", null, -10.0F, -6.0F, 0.0F, -4.0F, -2.0F, -3.0F, 4.0F, 20.0F, 6.0F, 0.0F, 0.0F, 0.0F, 48, 43),
		new CavernCreatureSpecs.Box("arm_1", null, 10.0F, -6.0F, 0.0F, 0.0F, -2.0F, -3.0F, 4.0F, 20.0F, 6.0F, 0.0F, 0.0F, 0.0F, 68, 43)});
}
