package com.soldelio.jrhfantasy.umbra;

/**
 * Box-model layouts of the cavern creatures, read by {@link CavernCreatureClient.BoxModel}: one
 * {@link Spec} per creature, a list of {@link Box}es in parent-first order. Parts named
 * {@code leg_*} and {@code arm_*} swing with the walk and a part named {@code head} follows the
 * view. Units are model pixels (16 to a block, y 24 at the feet).
 */
public final class CavernCreatureSpecs {

	private CavernCreatureSpecs() {}

	/**
	 * A creature's model: its name (the registry path, also the texture and layer name), the
	 * texture size and the boxes.
	 */
	public record Spec(String name, int texW, int texH, Box[] boxes) {}

	/**
	 * One box: its part name and the parent part's name (null for a root part), the part's pivot
	 * (px, py, pz, relative to the parent), the box's corner (x, y, z) and size (w, h, d) relative
	 * to the pivot, the part's rotation in radians (rx, ry, rz) and the texture offset (u, v).
	 */
	public record Box(String name, String parent, float px, float py, float pz,
					  float x, float y, float z, float w, float h, float d,
					  float rx, float ry, float rz, int u, int v) {}

	/** Tuberling: a squat tuber on two stubby legs, a sprout on its head. */
	public static final Spec TUBERLING = new Spec("tuberling", 64, 64, new Box[]{
		new Box("leg_0", null, -2.0F, 20.0F, 0.0F, -1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0, 0),
		new Box("leg_1", null, 2.0F, 20.0F, 0.0F, -1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F, 0.0F, 0.0F, 0.0F, 8, 0),
		new Box("body", null, 0.0F, 20.0F, 0.0F, -4.5F, -9.0F, -4.0F, 9.0F, 9.0F, 8.0F, 0.0F, 0.0F, 0.0F, 16, 0),
		new Box("head", null, 0.0F, 11.0F, 0.0F, -3.0F, -5.0F, -3.0F, 6.0F, 5.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0, 17),
		new Box("head__sprout", "head", 0.0F, 0.0F, 0.0F, -0.5F, -8.0F, -0.5F, 1.0F, 3.0F, 1.0F, 0.0F, 0.0F, 0.0F, 24, 17),
		new Box("head__leaf", "head", 0.0F, -7.0F, 0.0F, 0.0F, -1.0F, -0.5F, 3.0F, 1.0F, 1.0F, 0.0F, 0.0F, -0.4F, 28, 17),
		new Box("arm_0", null, -4.5F, 13.0F, 0.0F, -2.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F, 36, 17),
		new Box("arm_1", null, 4.5F, 13.0F, 0.0F, 0.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F, 44, 17)});

	/** Wailcap: a mushroom on legs whose wide cap hides a wailing mouth. */
	public static final Spec WAILCAP = new Spec("wailcap", 64, 64, new Box[]{
		new Box("leg_0", null, -1.2F, 19.0F, 0.0F, -1.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0, 0),
		new Box("leg_1", null, 1.2F, 19.0F, 0.0F, -1.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F, 0.0F, 0.0F, 0.0F, 8, 0),
		new Box("body", null, 0.0F, 19.0F, 0.0F, -2.5F, -9.0F, -2.5F, 5.0F, 9.0F, 5.0F, 0.0F, 0.0F, 0.0F, 16, 0),
		new Box("head", null, 0.0F, 10.0F, 0.0F, -5.0F, -6.0F, -5.0F, 10.0F, 6.0F, 10.0F, 0.0F, 0.0F, 0.0F, 0, 14),
		new Box("head__gills", "head", 0.0F, 0.0F, 0.0F, -4.5F, -0.5F, -4.5F, 9.0F, 1.0F, 9.0F, 0.0F, 0.0F, 0.0F, 0, 30),
		new Box("head__mouth", "head", 0.0F, 0.0F, 0.0F, -2.0F, -3.0F, -5.5F, 4.0F, 2.0F, 1.0F, 0.0F, 0.0F, 0.0F, 36, 30),
		new Box("arm_0", null, -2.5F, 11.0F, 0.0F, -1.5F, 0.0F, -0.75F, 1.5F, 6.0F, 1.5F, 0.0F, 0.0F, 0.0F, 46, 30),
		new Box("arm_1", null, 2.5F, 11.0F, 0.0F, 0.0F, 0.0F, -0.75F, 1.5F, 6.0F, 1.5F, 0.0F, 0.0F, 0.0F, 52, 30)});

	/** Shardspitter: a four-legged crawler with laser crystals growing from its back. */
	public static final Spec SHARDSPITTER = new Spec("shardspitter", 64, 64, new Box[]{
		new Box("leg_0", null, -3.0F, 14.0F, -3.5F, -1.0F, 0.0F, -1.0F, 2.0F, 10.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0, 0),
		new Box("leg_1", null, 3.0F, 14.0F, -3.5F, -1.0F, 0.0F, -1.0F, 2.0F, 10.0F, 2.0F, 0.0F, 0.0F, 0.0F, 8, 0),
		new Box("leg_2", null, -3.0F, 14.0F, 3.5F, -1.0F, 0.0F, -1.0F, 2.0F, 10.0F, 2.0F, 0.0F, 0.0F, 0.0F, 16, 0),
		new Box("leg_3", null, 3.0F, 14.0F, 3.5F, -1.0F, 0.0F, -1.0F, 2.0F, 10.0F, 2.0F, 0.0F, 0.0F, 0.0F, 24, 0),
		new Box("body", null, 0.0F, 14.0F, 0.0F, -4.5F, -6.0F, -5.0F, 9.0F, 6.0F, 10.0F, 0.0F, 0.0F, 0.0F, 0, 12),
		new Box("body__crystal_0", "body", -2.0F, -6.0F, 0.0F, -1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F, 0.0F, 0.0F, 0.3F, 38, 12),
		new Box("body__crystal_1", "body", 2.0F, -6.0F, 2.0F, -1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F, 0.0F, 0.0F, -0.3F, 46, 12),
		new Box("body__crystal_2", "body", 0.0F, -6.0F, -2.5F, -1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F, -0.3F, 0.0F, 0.0F, 54, 12),
		new Box("head", null, 0.0F, 10.0F, -5.0F, -3.0F, -4.0F, -6.0F, 6.0F, 5.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0, 28),
		new Box("head__snout", "head", 0.0F, 0.0F, 0.0F, -1.5F, -2.0F, -8.0F, 3.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F, 24, 28)});

	/** Glass Shambler: a hulking brute of fused shadeglass with long, heavy arms. */
	public static final Spec GLASS_SHAMBLER = new Spec("glass_shambler", 128, 128, new Box[]{
		new Box("leg_0", null, -5.0F, 8.0F, 0.0F, -3.0F, 0.0F, -3.0F, 6.0F, 16.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0, 0),
		new Box("leg_1", null, 5.0F, 8.0F, 0.0F, -3.0F, 0.0F, -3.0F, 6.0F, 16.0F, 6.0F, 0.0F, 0.0F, 0.0F, 24, 0),
		new Box("body", null, 0.0F, 8.0F, 0.0F, -10.0F, -20.0F, -6.0F, 20.0F, 20.0F, 12.0F, 0.0F, 0.0F, 0.0F, 48, 0),
		new Box("body__shard_0", "body", 0.0F, 0.0F, 0.0F, -6.0F, -25.0F, -2.0F, 4.0F, 5.0F, 4.0F, 0.0F, 0.0F, 0.0F, 112, 0),
		new Box("body__shard_1", "body", 0.0F, 0.0F, 0.0F, 3.0F, -24.0F, -1.0F, 3.0F, 4.0F, 3.0F, 0.0F, 0.0F, 0.0F, 0, 32),
		new Box("head", null, 0.0F, -12.0F, -2.0F, -4.0F, -6.0F, -5.0F, 8.0F, 6.0F, 8.0F, 0.0F, 0.0F, 0.0F, 12, 32),
		new Box("arm_0", null, -11.0F, -9.0F, 0.0F, -5.0F, -2.0F, -3.0F, 5.0F, 24.0F, 6.0F, 0.0F, 0.0F, 0.0F, 44, 32),
		new Box("am0__fist", "arm_0", 0.0F, 0.0F, 0.0F, -5.5F, 22.0F, -3.5F, 6.0F, 5.0F, 7.0F, 0.0F, 0.0F, 0.0F, 66, 32),
		new Box("arm_1", null, 11.0F, -9.0F, 0.0F, 0.0F, -2.0F, -3.0F, 5.0F, 24.0F, 6.0F, 0.0F, 0.0F, 0.0F, 92, 32),
		new Box("am1__fist", "arm_1", 0.0F, 0.0F, 0.0F, -0.5F, 22.0F, -3.5F, 6.0F, 5.0F, 7.0F, 0.0F, 0.0F, 0.0F, 0, 62)});

	/** Lurkvine: hangs from the ceiling, a mouth at its lower end and two grasping tendrils. */
	public static final Spec LURKVINE = new Spec("lurkvine", 64, 64, new Box[]{
		new Box("body", null, 0.0F, 8.0F, 0.0F, -2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, 0.0F, 0.0F, 0.0F, 0, 0),
		new Box("body__leaf_0", "body", 0.0F, 0.0F, 0.0F, 2.0F, 3.0F, -0.25F, 3.0F, 2.0F, 0.5F, 0.0F, 0.0F, 0.0F, 16, 0),
		new Box("body__leaf_1", "body", 0.0F, 0.0F, 0.0F, -5.0F, 7.0F, -0.25F, 3.0F, 2.0F, 0.5F, 0.0F, 0.0F, 0.0F, 23, 0),
		new Box("head", null, 0.0F, 20.0F, 0.0F, -3.0F, 0.0F, -3.0F, 6.0F, 4.0F, 6.0F, 0.0F, 0.0F, 0.0F, 30, 0),
		new Box("head__jaw", "head", 0.0F, 0.0F, 0.0F, -2.0F, 4.0F, -2.0F, 4.0F, 1.0F, 4.0F, 0.0F, 0.0F, 0.0F, 0, 16),
		new Box("arm_0", null, -2.0F, 10.0F, 0.0F, -6.0F, 0.0F, -0.5F, 6.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.5F, 16, 16),
		new Box("arm_1", null, 2.0F, 10.0F, 0.0F, 0.0F, 0.0F, -0.5F, 6.0F, 1.0F, 1.0F, 0.0F, 0.0F, -0.5F, 30, 16)});
}
