package com.soldelio.jrhfantasy.beast.client.duck;

import net.minecraft.resources.Identifier;

/**
 * Duck interface giving a living entity a place to carry the skin texture
 * it is wearing on its head.
 */
public interface WornHeadSkinHolder {
	Identifier jrhfantasy$getWornHeadSkin();

	/**
	 * The jrhfantasy$ prefix keeps these from colliding with the host class's own methods.
	 */
	void jrhfantasy$setWornHeadSkin(Identifier texture);
}
