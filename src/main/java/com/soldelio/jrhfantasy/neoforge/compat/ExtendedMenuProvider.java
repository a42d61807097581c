package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Fabric's extended menu provider: a MenuProvider that also supplies opening data for the client. */
public interface ExtendedMenuProvider<D> extends MenuProvider {
	/**
	 * Called from writeClientSideData with the same player; the result is encoded by the menu
	 * type's codec.
	 */
	D getScreenOpeningData(ServerPlayer player);

	// Writes the opening data with the menu type's stream codec when the menu is an ExtendedMenuType.
	@SuppressWarnings("unchecked")
	default void writeClientSideData(ServerPlayer player, AbstractContainerMenu menu, RegistryFriendlyByteBuf buf) {
		// Writes nothing for other menu types. The unchecked cast assumes the type's codec reads
		// this provider's D.
		if (menu.getType() instanceof ExtendedMenuType<?, ?> extendedType) {
			((ExtendedMenuType<AbstractContainerMenu, D>) extendedType)
				.getStreamCodec().encode(buf, getScreenOpeningData(player));
		}
	}
}
