/*
 * Holds three constant model layouts, each a named Spec with two 256 values and an array of Box
 * entries. Each Box gives a name, a parent name or null for a top-level part, twelve floats in
 * four triples, and two ints. Every parent name appears earlier in its array than the boxes that
 * name it, so walking the array in order meets each parent before its children. The parent
 * argument, not the name prefix, sets the hierarchy: leaf_0 sits under body, and head__skull under
 * head__slab. Box names are unique within each Spec, and every trailing int stays below 256.
 */
package com.soldelio.jrhfantasy.umbra;

/** Model box layouts for the farm creatures, built on the CavernCreatureSpecs Spec/Box types. */
public final class FarmCreatureSpecs {

	/**
	 * Holds only these constants, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private FarmCreatureSpecs() {}

	/**
	 * Twenty boxes under six top-level parts: two legs, body, head and two arms. Left and right
	 * parts mirror on the first float: legs at -2.6897 and 2.6897, arms at -4.799 and 4.799. For
	 * each leg the second triple is minus half the third on the first and third axes (-1.3448
	 * against 2.6897), which centres the leg on that point. The eight petals alternate sizes
	 * 6.7035 and 5.2138. Their third offset rises by 0.1345 per petal, from -2.9173 to -1.9759, so
	 * no two petals share a depth. The fourth triple is zero for every box, and only arm_0 carries
	 * a leaf.
	 */
	public static final CavernCreatureSpecs.Spec GLOOMFLOWER = new CavernCreatureSpecs.Spec("gloomflower", 256, 256, new CavernCreatureSpecs.Box[]{
		new CavernCreatureSpecs.Box("leg_0", null, -2.6897F, 10.1792F, 0.0F, -1.3448F, -0.5172F, -1.3448F, 2.6897F, 12.6829F, 2.6897F, 0.0F, 0.0F, 0.0F, 0, 0),
		new CavernCreatureSpecs.Box("lg0__foot", "leg_0", 0.0F, 0.0F, 0.0F, -1.7586F, 12.1656F, -2.3793F, 3.5173F, 1.6552F, 4.138F, 0.0F, 0.0F, 0.0F, 30, 17),
		new CavernCreatureSpecs.Box("leg_1", null, 2.6897F, 10.1792F, 0.0F, -1.3448F, -0.5172F, -1.3448F, 2.6897F, 12.6829F, 2.6897F, 0.0F, 0.0F, 0.0F, 12, 0),
		new CavernCreatureSpecs.Box("lg1__foot", "leg_1", 0.0F, 0.0F, 0.0F, -1.7586F, 12.1656F, -2.3793F, 3.5173F, 1.6552F, 4.138F, 0.0F, 0.0F, 0.0F, 47, 17),
		new CavernCreatureSpecs.Box("body", null, 0.0F, 10.1792F, 0.0F, -4.0966F, -10.5518F, -2.069F, 8.1932F, 11.0691F, 4.138F, 0.0F, 0.0F, 0.0F, 24, 0),
		new CavernCreatureSpecs.Box("body__collar", "body", 0.0F, 0.0F, 0.0F, -4.5104F, -11.1725F, -2.4828F, 9.0208F, 1.4483F, 4.9656F, 0.0F, 0.0F, 0.0F, 190, 0),
		new CavernCreatureSpecs.Box("head", null, 0.0F, -0.0623F, 0.0F, -3.6414F, -7.2828F, -3.6414F, 7.2828F, 7.2828F, 3.1035F, 0.0F, 0.0F, 0.0F, 70, 0),
		new CavernCreatureSpecs.Box("head__petal0", "head", 0.0F, 0.0F, 0.0F, 2.5242F, -6.9932F, -2.9173F, 6.7035F, 6.7035F, 1.4483F, 0.0F, 0.0F, 0.0F, 92, 0),
		new CavernCreatureSpecs.Box("head__petal1", "head", 0.0F, 0.0F, 0.0F, 1.548F, -2.0934F, -2.7828F, 5.2138F, 5.2138F, 1.4483F, 0.0F, 0.0F, 0.0F, 219, 0),
		new CavernCreatureSpecs.Box("head__petal2", "head", 0.0F, 0.0F, 0.0F, -3.3518F, -1.1173F, -2.6483F, 6.7035F, 6.7035F, 1.4483F, 0.0F, 0.0F, 0.0F, 110, 0),
		new CavernCreatureSpecs.Box("head__petal3", "head", 0.0F, 0.0F, 0.0F, -6.7619F, -2.0934F, -2.5138F, 5.2138F, 5.2138F, 1.4483F, 0.0F, 0.0F, 0.0F, 234, 0),
		new CavernCreatureSpecs.Box("head__petal4", "head", 0.0F, 0.0F, 0.0F, -9.2277F, -6.9932F, -2.3793F, 6.7035F, 6.7035F, 1.4483F, 0.0F, 0.0F, 0.0F, 128, 0),
		new CavernCreatureSpecs.Box("head__petal5", "head", 0.0F, 0.0F, 0.0F, -6.7619F, -10.4033F, -2.2448F, 5.2138F, 5.2138F, 1.4483F, 0.0F, 0.0F, 0.0F, 0, 17),
		new CavernCreatureSpecs.Box("head__petal6", "head", 0.0F, 0.0F, 0.0F, -3.3518F, -12.8691F, -2.1104F, 6.7035F, 6.7035F, 1.4483F, 0.0F, 0.0F, 0.0F, 146, 0),
		new CavernCreatureSpecs.Box("head__petal7", "head", 0.0F, 0.0F, 0.0F, 1.548F, -10.4033F, -1.9759F, 5.2138F, 5.2138F, 1.4483F, 0.0F, 0.0F, 0.0F, 15, 17),
		new CavernCreatureSpecs.Box("arm_0", null, -4.799F, 0.4549F, 0.0F, -1.1162F, -1.0345F, -1.1162F, 2.2324F, 9.7189F, 2.2324F, 0.0F, 0.0F, 0.0F, 50, 0),
		new CavernCreatureSpecs.Box("am0__fist", "arm_0", 0.0F, 0.0F, 0.0F, -1.3842F, 8.4775F, -1.3842F, 2.7682F, 5.3227F, 2.7682F, 0.0F, 0.0F, 0.0F, 164, 0),
		new CavernCreatureSpecs.Box("am0__leaf", "arm_0", 0.0F, 0.0F, 0.0F, -5.8749F, 2.8014F, -0.3103F, 4.7587F, 2.2759F, 0.6207F, 0.0F, 0.0F, 0.0F, 64, 17),
		new CavernCreatureSpecs.Box("arm_1", null, 4.799F, 0.4549F, 0.0F, -1.1162F, -1.0345F, -1.1162F, 2.2324F, 9.7189F, 2.2324F, 0.0F, 0.0F, 0.0F, 60, 0),
		new CavernCreatureSpecs.Box("am1__fist", "arm_1", 0.0F, 0.0F, 0.0F, -1.3842F, 8.4775F, -1.3842F, 2.7682F, 5.3227F, 2.7682F, 0.0F, 0.0F, 0.0F, 177, 0)});

	/**
	 * Nineteen boxes under three top-level parts: roots and body share the first triple (0, 24,
	 * 0), and head sits at (0, 5, 0). The roots mirror about zero: root_n starts at -6.0 and is
	 * 3.9 long, so it ends at -2.1, where root_s begins. root_e and root_w do the same on the
	 * first axis. leaf_0 and leaf_1 are the only children with a nonzero first triple (-0.9 and
	 * 0.9, -11.0 from body). They are also the only boxes with a nonzero fourth triple, 0.4 and
	 * -0.4. leaf_0 spans -10 to 0 and leaf_1 spans 0 to 10, and their 2.0-wide tips sit at -11.4
	 * and 9.4.
	 */
	public static final CavernCreatureSpecs.Spec MAW_TULIP = new CavernCreatureSpecs.Spec("maw_tulip", 256, 256, new CavernCreatureSpecs.Box[]{
		new CavernCreatureSpecs.Box("roots", null, 0.0F, 24.0F, 0.0F, -2.2F, -1.2F, -2.2F, 4.4F, 1.2F, 4.4F, 0.0F, 0.0F, 0.0F, 119, 0),
		new CavernCreatureSpecs.Box("roots__root_n", "roots", 0.0F, 0.0F, 0.0F, -0.6F, -0.75F, -6.0F, 1.2F, 0.7F, 3.9F, 0.0F, 0.0F, 0.0F, 186, 0),
		new CavernCreatureSpecs.Box("roots__root_s", "roots", 0.0F, 0.0F, 0.0F, -0.6F, -0.75F, 2.1F, 1.2F, 0.7F, 3.9F, 0.0F, 0.0F, 0.0F, 198, 0),
		new CavernCreatureSpecs.Box("roots__root_e", "roots", 0.0F, 0.0F, 0.0F, 2.1F, -0.75F, -0.6F, 3.9F, 0.7F, 1.2F, 0.0F, 0.0F, 0.0F, 59, 22),
		new CavernCreatureSpecs.Box("roots__root_w", "roots", 0.0F, 0.0F, 0.0F, -6.0F, -0.75F, -0.6F, 3.9F, 0.7F, 1.2F, 0.0F, 0.0F, 0.0F, 71, 22),
		new CavernCreatureSpecs.Box("body", null, 0.0F, 24.0F, 0.0F, -1.1F, -19.25F, -1.1F, 2.2F, 18.75F, 2.2F, 0.0F, 0.0F, 0.0F, 0, 0),
		new CavernCreatureSpecs.Box("leaf_0", "body", -0.9F, -11.0F, 0.0F, -10.0F, -0.5F, -1.6F, 10.0F, 1.0F, 3.2F, 0.0F, 0.0F, 0.4F, 210, 0),
		new CavernCreatureSpecs.Box("leaf_0__tip", "leaf_0", 0.0F, 0.0F, 0.0F, -11.4F, -1.4F, -1.1F, 2.0F, 1.2F, 2.2F, 0.0F, 0.0F, 0.0F, 39, 22),
		new CavernCreatureSpecs.Box("leaf_1", "body", 0.9F, -11.0F, 0.0F, 0.0F, -0.5F, -1.6F, 10.0F, 1.0F, 3.2F, 0.0F, 0.0F, -0.4F, 0, 22),
		new CavernCreatureSpecs.Box("leaf_1__tip", "leaf_1", 0.0F, 0.0F, 0.0F, 9.4F, -1.4F, -1.1F, 2.0F, 1.2F, 2.2F, 0.0F, 0.0F, 0.0F, 49, 22),
		new CavernCreatureSpecs.Box("head", null, 0.0F, 5.0F, 0.0F, -5.5F, -10.5F, -5.0F, 11.0F, 10.5F, 10.0F, 0.0F, 0.0F, 0.0F, 10, 0),
		new CavernCreatureSpecs.Box("head__side_l", "head", 0.0F, 0.0F, 0.0F, -6.1F, -9.0F, -3.8F, 0.7F, 7.5F, 7.6F, 0.0F, 0.0F, 0.0F, 53, 0),
		new CavernCreatureSpecs.Box("head__side_r", "head", 0.0F, 0.0F, 0.0F, 5.4F, -9.0F, -3.8F, 0.7F, 7.5F, 7.6F, 0.0F, 0.0F, 0.0F, 71, 0),
		new CavernCreatureSpecs.Box("head__cup", "head", 0.0F, 0.0F, 0.0F, -3.8F, -0.4F, -3.4F, 7.6F, 1.6F, 6.8F, 0.0F, 0.0F, 0.0F, 89, 0),
		new CavernCreatureSpecs.Box("head__tip0", "head", 0.0F, 0.0F, 0.0F, -5.2F, -13.0F, -4.7F, 2.6F, 3.0F, 2.6F, 0.0F, 0.0F, 0.0F, 138, 0),
		new CavernCreatureSpecs.Box("head__tip1", "head", 0.0F, 0.0F, 0.0F, 2.6F, -13.0F, -4.7F, 2.6F, 3.0F, 2.6F, 0.0F, 0.0F, 0.0F, 150, 0),
		new CavernCreatureSpecs.Box("head__tip2", "head", 0.0F, 0.0F, 0.0F, -5.2F, -13.0F, 2.1F, 2.6F, 3.0F, 2.6F, 0.0F, 0.0F, 0.0F, 162, 0),
		new CavernCreatureSpecs.Box("head__tip3", "head", 0.0F, 0.0F, 0.0F, 2.6F, -13.0F, 2.1F, 2.6F, 3.0F, 2.6F, 0.0F, 0.0F, 0.0F, 174, 0),
		new CavernCreatureSpecs.Box("head__tipmid", "head", 0.0F, 0.0F, 0.0F, -1.3F, -12.0F, -4.8F, 2.6F, 2.0F, 2.2F, 0.0F, 0.0F, 0.0F, 28, 22)});

	/**
	 * Twenty-one boxes under two top-level parts, head and tendrils, which share the first triple
	 * (0, 13, 0). The head is a 13-unit cube centred by its -6.5 offsets. head__slab (15 by 9 by
	 * 15) crosses it and reaches 1.0 past it sideways, and head__col (9 by 15.2 by 9) reaches 1.1
	 * past it above and below. The twelve 1.8-unit nubs are parented to head, head__slab or
	 * head__col. The tendrils plate spans 5.5 to 6.7 on the second axis. Its four strands all
	 * start at 6.5, inside that span, with lengths 4.0, 3.2, 3.6 and 2.8.
	 */
	public static final CavernCreatureSpecs.Spec SPOREBLOAT = new CavernCreatureSpecs.Spec("sporebloat", 256, 256, new CavernCreatureSpecs.Box[]{
		new CavernCreatureSpecs.Box("head", null, 0.0F, 13.0F, 0.0F, -6.5F, -6.5F, -6.5F, 13.0F, 13.0F, 13.0F, 0.0F, 0.0F, 0.0F, 0, 0),
		new CavernCreatureSpecs.Box("head__slab", "head", 0.0F, 0.0F, 0.0F, -7.5F, -4.5F, -7.5F, 15.0F, 9.0F, 15.0F, 0.0F, 0.0F, 0.0F, 90, 0),
		new CavernCreatureSpecs.Box("head__col", "head", 0.0F, 0.0F, 0.0F, -4.5F, -7.6F, -4.5F, 9.0F, 15.2F, 9.0F, 0.0F, 0.0F, 0.0F, 53, 0),
		new CavernCreatureSpecs.Box("head__skull", "head__slab", 0.0F, 0.0F, 0.0F, -1.0F, -2.0F, -8.1F, 7.0F, 6.0F, 0.7F, 0.0F, 0.0F, 0.0F, 180, 0),
		new CavernCreatureSpecs.Box("head__nub0", "head__slab", 0.0F, 0.0F, 0.0F, 7.1F, -2.9F, -3.9F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 205, 0),
		new CavernCreatureSpecs.Box("head__nub1", "head__slab", 0.0F, 0.0F, 0.0F, -8.9F, 0.1F, 1.1F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 214, 0),
		new CavernCreatureSpecs.Box("head__nub2", "head__slab", 0.0F, 0.0F, 0.0F, 1.1F, -2.9F, 7.1F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 223, 0),
		new CavernCreatureSpecs.Box("head__nub3", "head__slab", 0.0F, 0.0F, 0.0F, -3.9F, 0.1F, 7.1F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 232, 0),
		new CavernCreatureSpecs.Box("head__nub4", "head", 0.0F, 0.0F, 0.0F, -6.4F, -6.9F, -1.9F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 241, 0),
		new CavernCreatureSpecs.Box("head__nub5", "head", 0.0F, 0.0F, 0.0F, 4.1F, -7.1F, 0.6F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 0, 27),
		new CavernCreatureSpecs.Box("head__nub6", "head__col", 0.0F, 0.0F, 0.0F, -0.9F, -9.1F, 2.1F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 9, 27),
		new CavernCreatureSpecs.Box("head__nub7", "head", 0.0F, 0.0F, 0.0F, -5.9F, 4.3F, -5.9F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 18, 27),
		new CavernCreatureSpecs.Box("head__nub8", "head", 0.0F, 0.0F, 0.0F, 4.1F, 4.5F, 3.1F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 27, 27),
		new CavernCreatureSpecs.Box("head__nub9", "head__slab", 0.0F, 0.0F, 0.0F, -6.9F, 2.1F, -8.7F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 36, 27),
		new CavernCreatureSpecs.Box("head__nub10", "head__slab", 0.0F, 0.0F, 0.0F, -4.9F, -5.4F, -8.8F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 45, 27),
		new CavernCreatureSpecs.Box("head__nub11", "head__slab", 0.0F, 0.0F, 0.0F, 7.0F, 2.1F, 4.1F, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F, 0.0F, 54, 27),
		new CavernCreatureSpecs.Box("tendrils", null, 0.0F, 13.0F, 0.0F, -3.7F, 5.5F, -3.3F, 7.4F, 1.2F, 6.6F, 0.0F, 0.0F, 0.0F, 151, 0),
		new CavernCreatureSpecs.Box("tendrils__t0", "tendrils", 0.0F, 0.0F, 0.0F, -3.5F, 6.5F, -3.0F, 0.6F, 4.0F, 0.6F, 0.0F, 0.0F, 0.0F, 197, 0),
		new CavernCreatureSpecs.Box("tendrils__t1", "tendrils", 0.0F, 0.0F, 0.0F, 3.0F, 6.5F, -2.5F, 0.6F, 3.2F, 0.6F, 0.0F, 0.0F, 0.0F, 63, 27),
		new CavernCreatureSpecs.Box("tendrils__t2", "tendrils", 0.0F, 0.0F, 0.0F, -2.5F, 6.5F, 3.0F, 0.6F, 3.6F, 0.6F, 0.0F, 0.0F, 0.0F, 201, 0),
		new CavernCreatureSpecs.Box("tendrils__t3", "tendrils", 0.0F, 0.0F, 0.0F, 2.5F, 6.5F, 2.5F, 0.6F, 2.8F, 0.6F, 0.0F, 0.0F, 0.0F, 67, 27)});
}
