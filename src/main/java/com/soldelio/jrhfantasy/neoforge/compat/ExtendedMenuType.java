/*
 * A menu type whose menus need an opening value D, built by one factory on both sides. The server
 * passes D directly to create. The client decodes D from the buffer with the same codec that
 * ExtendedMenuProvider.writeClientSideData obtains through getStreamCodec to encode it. Because
 * one codec does both jobs, the written and the read bytes stay in step.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Fabric's extended menu type wrapping a {@code StreamCodec}-read {@code D}; open it directly. */
public class ExtendedMenuType<T extends AbstractContainerMenu, D> extends MenuType<T> {
	private final ExtendedFactory<T, D> factory;
	private final StreamCodec<? super RegistryFriendlyByteBuf, D> codec;

	public ExtendedMenuType(ExtendedFactory<T, D> factory,
							StreamCodec<? super RegistryFriendlyByteBuf, D> codec) {
		// The vanilla factory always throws, so a menu of this type can only be built through one
		// of the create overloads that supply D.
		super((id, inv) -> { throw new UnsupportedOperationException("ExtendedMenuType needs its opening data"); },
			FeatureFlags.VANILLA_SET);
		this.factory = factory;
		this.codec = codec;
	}

	/** Open the menu on the server with known opening data. */
	public T create(int syncId, Inventory inventory, D data) {
		return factory.create(syncId, inventory, data);
	}

	@Override
	public T create(int syncId, Inventory inventory, RegistryFriendlyByteBuf buf) {
		// This reads exactly the bytes that writeClientSideData encoded with this codec; any
		// mismatch between the two sides corrupts the decoded data.
		return factory.create(syncId, inventory, codec.decode(buf));
	}

	public StreamCodec<? super RegistryFriendlyByteBuf, D> getStreamCodec() {
		return codec;
	}

	@FunctionalInterface
	public interface ExtendedFactory<T extends AbstractContainerMenu, D> {
		T create(int syncId, Inventory inventory, D data);
	}
}
